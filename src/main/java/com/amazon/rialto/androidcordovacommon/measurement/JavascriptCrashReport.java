/*
 * Wraps one console message as a crash-report event with a fixed name and a value of 1. Its
 * metadata is a JSON object under the key "crashReport", holding the message level, a cut-down
 * message, the line number and the source id. The JSON is built on the first metadata request and
 * reused after that.
 */
package com.amazon.rialto.androidcordovacommon.measurement;

import com.amazon.android.webkit.AmazonConsoleMessage;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptCrashReport implements RialtoEvent {
    public static final List<String> CANONICAL_ERRORS = Arrays.asList("Uncaught TypeError", "Uncaught RangeError", "Uncaught ReferenceError", "Uncaught SyntaxError", "Uncaught WebAppBridgeError");
    protected static final String MEASUREMENT_NAME = "javascriptCrashReport";
    protected static final String METADATA_JSON_KEY = "crashReport";
    protected static final Integer MEASUREMENT_VALUE = 1;
    /**
     * Null until buildJSONObject first runs; after that it holds the cached result.
     */
    protected JSONObject jsonObject = null;
    protected final AmazonConsoleMessage consoleMessage;

    public JavascriptCrashReport(AmazonConsoleMessage consoleMessage) {
        this.consoleMessage = consoleMessage;
    }

    protected JSONObject buildJSONObject() {
        if (this.jsonObject == null) {
            JSONObject json = new JSONObject();
            try {
                json.put("messageLevel", this.consoleMessage.messageLevel());
                json.put("message", scrubCrashMessage(this.consoleMessage.message()));
                json.put("lineNumber", this.consoleMessage.lineNumber());
                json.put("sourceId", this.consoleMessage.sourceId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.jsonObject = json;
        }
        return this.jsonObject;
    }

    // Reduces a message to its canonical error prefix, if it has one.
    protected String scrubCrashMessage(String crashMessage) {
        for (String canonicalError : CANONICAL_ERRORS) {
            // Checks run in list order and the first match wins, so "Uncaught TypeError: x is
            // undefined" becomes "Uncaught TypeError", while a message matching no entry is
            // returned whole.
            if (crashMessage.startsWith(canonicalError)) {
                return canonicalError;
            }
        }
        return crashMessage;
    }

    @Override
    public String getMeasurementName() {
        return MEASUREMENT_NAME;
    }

    @Override
    public Integer getMeasurementValueNumber() {
        return MEASUREMENT_VALUE;
    }

    @Override
    public Boolean hasMetadata() {
        return true;
    }

    @Override
    public String getMeasurementMetadataKey() {
        return METADATA_JSON_KEY;
    }

    @Override
    public String getMeasurementMetadata() {
        return buildJSONObject().toString();
    }
}
