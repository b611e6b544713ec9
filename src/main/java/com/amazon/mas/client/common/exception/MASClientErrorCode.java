/*
 * Pairs a required error code string with a JSON metadata object; MASClientException carries one
 * so handlers can read the code and its details.
 */
package com.amazon.mas.client.common.exception;

import com.amazon.assertion.Assert;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Encapsulation of an error code and optional metadata.
 */
public class MASClientErrorCode implements Serializable {

    private static final long serialVersionUID = 3777093171235957333L;

    private final String code;
    private final JSONObject metadata;

    public MASClientErrorCode(final String code) {
        this(code, null);
    }

    public MASClientErrorCode(final String code, final JSONObject metadata) {
        // Checks the code with Assert.notNull before storing it; metadata gets no such check,
        // since null is replaced by an empty JSONObject and getMetadata never returns null.
        Assert.notNull("code", code);
        this.code = code;
        if (metadata == null)
            this.metadata = new JSONObject();
        else
            this.metadata = metadata;
    }

    public String getCode() {
        return code;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        // Code "E1" with no metadata prints code:E1 metadata:{}.
        return String.format("code:%s metadata:%s", code, metadata.toString());
    }
}
