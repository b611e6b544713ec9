package com.amazon.mas.client.framework.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility methods that act on or return {@code Map}s.
 */
public final class Maps {

    /*
     * All methods in class are static.  No need to ever instantiate.
     */
    private Maps() {
    }

    /**
     * Returns a copy of the specified map of lists, in which every list is
     * copied as well.
     * 
     * @param originalMap
     *            The original map of lists object to create a copy.
     * 
     * @return A copy of the specified map. If <code>originalMap</code> is
     *         {@code null}, returns {@code null}.
     */
    public static <K, LV> Map<K, List<LV>> copyMapOfLists(final Map<K, List<LV>> originalMap) {
        Map<K, List<LV>> resultMap = null;

        if (originalMap == null) {
            return resultMap;
        }
        else {
            /*
             * Iterate over the entries of the map and put a copy of the list
             * associated with each key into the result, so that the lists of
             * the returned map are not shared with the original.
             */
            resultMap = new HashMap<K, List<LV>>();
            // The result is always a HashMap, whatever the original's type, so iteration order and
            // sorting are not kept. Only the lists are new; keys and elements are shared.
            for (final Map.Entry<K, List<LV>> entry : originalMap.entrySet()) {
                List<LV> newList = null;
                // A null list stays null in the copy rather than becoming an empty list.
                if (entry.getValue() != null) {
                    newList = new ArrayList<LV>(entry.getValue());
                }
                resultMap.put(entry.getKey(), newList);
            }
        }
        return resultMap;
    }
}
