/*
 * Stand-in for the JSON classes of com.amazonaws.util.json: a thin replacement that hands on to
 * org.json. Nested objects and arrays come back as this package's types.
 */
package com.amazonaws.util.json;

public class JSONObject {
    final org.json.JSONObject json;

    public JSONObject() {
        this.json = new org.json.JSONObject();
    }

    public JSONObject(String source) throws JSONException {
        try {
            this.json = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public Object get(String key) throws JSONException {
        try {
            return wrap(json.get(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(String key) throws JSONException {
        try {
            return json.getString(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        try {
            return new JSONArray(json.getJSONArray(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject put(String key, Object value) throws JSONException {
        try {
            json.put(key, unwrap(value));
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /**
     * Each call wraps the same org.json value anew, so two gets of one key give distinct objects
     * that share their contents; the library's JSONObject returns the very object it stores.
     */
    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).json;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).json;
        }
        return value;
    }
}
