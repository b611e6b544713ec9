/*
 * Tests JSON conversion helpers: building an object from a string map, reading a JSON array as
 * longs, and parsing JSON text stored as a string value, with a default returned when parsing is
 * not possible.
 */
package com.amazon.mas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void mapDropsBlankKeys() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "text/html");
        // Keys that are only spaces, empty or null are dropped, leaving just Accept.
        headers.put(" ", "space");
        headers.put("", "empty");
        headers.put(null, "null");

        JSONObject json = JsonUtils.toJsonMap(headers);

        assertEquals(1, json.length());
        assertEquals("text/html", json.getString("Accept"));
    }

    @Test
    public void longsSkipNullsAndDefaultNonNumbersToZero() throws Exception {
        // Traced in order: 1 stays 1, null is skipped, "7" parses to 7, "x" becomes 0, and 2.9 is
        // cut to 2.
        List<Long> longs = JsonUtils.toListOfLongs(new JSONArray("[1, null, \"7\", \"x\", 2.9]"));

        assertEquals(List.of(1L, 7L, 0L, 2L), longs);
        // The returned list cannot be changed.
        assertThrows(UnsupportedOperationException.class, () -> longs.add(3L));
        // A null array gives an empty list, not null.
        assertTrue(JsonUtils.toListOfLongs(null).isEmpty());
    }

    @Test
    public void jsonHeldInStringsIsParsedElseTheDefaultIsReturned() throws Exception {
        // Every value here is a string that must itself be parsed.
        JSONObject data = new JSONObject().put("obj", "{\"a\":1}").put("arr", "[1,2]")
                .put("blank", "  ").put("bad", "{oops");
        JSONObject defaultObject = new JSONObject();
        JSONArray defaultArray = new JSONArray();

        assertEquals(1, JsonUtils.optJsonObjectFromString(data, "obj", defaultObject).getInt("a"));
        // A blank string and text that does not parse both return the default object itself.
        assertSame(defaultObject, JsonUtils.optJsonObjectFromString(data, "blank", defaultObject));
        assertSame(defaultObject, JsonUtils.optJsonObjectFromString(data, "bad", defaultObject));
        assertEquals(2, JsonUtils.optJsonArrayFromString(data, "arr", defaultArray).getInt(1));
        // Text holding an object is not an array, so the array default comes back.
        assertSame(defaultArray, JsonUtils.optJsonArrayFromString(data, "obj", defaultArray));
    }
}
