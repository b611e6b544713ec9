package com.amazon.mas.util;

import com.amazon.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private static Logger logger;

    static {
        logger = Logger.getLogger(JsonUtils.class);
    }

    private JsonUtils() {
    }

    /**
     * Entries whose key is blank are dropped; every other entry is copied as given. A null map
     * throws NullPointerException.
     */
    public static JSONObject toJsonMap(Map<String, String> headers) throws JSONException {
        JSONObject headersAsJson;
        headersAsJson = new JSONObject();
        for (Map.Entry<String, String> current : headers.entrySet()) {
            String key;
            String value;
            key = current.getKey();
            value = current.getValue();
            if (StringUtils.isBlank(key)) {
                continue;
            }
            headersAsJson.put(key, value);
        }
        return headersAsJson;
    }

    /**
     * A null array yields an empty list. JSON null entries are skipped, so the list can be shorter
     * than the array. Entries that are not numbers get optLong's default of 0. The result is
     * unmodifiable.
     */
    public static List<Long> toListOfLongs(JSONArray array) {
        final List<Long> result;

        if (array == null) {
            result = Collections.emptyList();
        } else {
            final List<Long> longValues;

            // Array length is an upper bound, since null entries are left out.
            longValues = new ArrayList<Long>(array.length());
            for (int i = 0; i < array.length(); i++) {
                if (array.isNull(i)) {
                    continue;
                }
                longValues.add(array.optLong(i));
            }
            result = Collections.unmodifiableList(longValues);
        }

        return result;
    }

    /**
     * Find the string in dataJson with the given key, and try to return its
     * value as a JSONObject.
     * 
     * @param dataJson
     *            - the base json to pull the value from
     * @param key
     *            - the key of the value to pull
     * @param defaultValue
     *            - the value to return if the key is not found
     * @return the JSONObject stored at the given key, or the value provided as defaultValue if something goes wrong
     */
    public static JSONObject optJsonObjectFromString(final JSONObject dataJson, final String key,
            final JSONObject defaultValue) {
        final String strValue;

        // optString returns an empty string for a missing key, so a missing key, an empty value
        // and a blank value all fall back to defaultValue. A null dataJson throws.
        strValue = dataJson.optString(key);
        if (!StringUtils.isBlank(strValue)) {
            try {
                // Only text that parses as a JSON object is returned; anything else falls through
                // to the default.
                return new JSONObject(strValue);
            } catch (final JSONException e) {
                logger.v("Error in optJsonFromString: " + e);
                // return the default result
            }
        }
        return defaultValue;
    }

    /**
     * Find the string in dataJson with the given key, and try to return its
     * value as a JSONArray.
     * 
     * @param dataJson
     *            - the base json to pull the value from
     * @param key
     *            - the key of the value to pull
     * @param defaultValue
     *            - the value to return if the key is not found
     * @return the JSONArray stored at the given key, or the value provided as defaultValue if something goes wrong
     */
    public static JSONArray optJsonArrayFromString(final JSONObject dataJson, final String key,
            final JSONArray defaultValue) {
        final String strValue;

        // Same rule as for objects: the value must be a string holding JSON array text.
        strValue = dataJson.optString(key);
        if (!StringUtils.isBlank(strValue)) {
            try {
                return new JSONArray(strValue);
            } catch (final JSONException e) {
                logger.v("Error in optJsonFromString: " + e);
                // return the default result
            }
        }
        return defaultValue;
    }
}
