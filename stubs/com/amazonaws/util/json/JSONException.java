/*
 * Stand-in for the JSON classes of com.amazonaws.util.json: a thin replacement that hands on to
 * org.json. This checked exception is what its methods throw.
 */
package com.amazonaws.util.json;

public class JSONException extends Exception {
    private static final long serialVersionUID = 1L;

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
