package com.amazon.sdk.availability;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One measurement of a client: its name, value and time, with free-form metadata by key.
 */
public class Measurement {
    private String clientId;
    private String clientVersion;
    private String measurementName;
    private long measurementTimestamp;
    private Number measurementValueNumber;
    private final Map<String, String> metadata = new LinkedHashMap<String, String>();

    public Measurement setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public Measurement setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public Measurement setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
        return this;
    }

    public Measurement setMeasurementTimestamp(long measurementTimestamp) {
        this.measurementTimestamp = measurementTimestamp;
        return this;
    }

    public Measurement setMeasurementValueNumber(Number measurementValueNumber) {
        this.measurementValueNumber = measurementValueNumber;
        return this;
    }

    /**
     * A later value for the same key replaces the earlier one.
     */
    public Measurement setMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    String getClientId() {
        return clientId;
    }

    /**
     * All fields, with the metadata as one nested object; null fields are left out.
     */
    JSONObject toJSON() throws JSONException {
        return new JSONObject()
                .put("clientId", clientId)
                .put("clientVersion", clientVersion)
                .put("measurementName", measurementName)
                .put("measurementTimestamp", measurementTimestamp)
                .put("measurementValueNumber", measurementValueNumber)
                .put("metadata", new JSONObject(metadata));
    }
}
