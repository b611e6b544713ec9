/*
 * Stand-in for the JSON classes of com.amazonaws.util.json: a thin replacement that hands on to
 * org.json.
 */
package com.amazonaws.util.json;

public class JSONArray {
    final org.json.JSONArray json;

    JSONArray(org.json.JSONArray json) {
        this.json = json;
    }

    public int length() {
        return json.length();
    }

    public String getString(int index) throws JSONException {
        try {
            return json.getString(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
