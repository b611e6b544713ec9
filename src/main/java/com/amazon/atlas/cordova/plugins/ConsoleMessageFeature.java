/*
 * Writes web page console messages to the Android log, tagging each with its level name, and
 * provides helpers that format a message as "text at source:line". Two message ids are handled:
 * one carrying an AmazonConsoleMessage and one carrying a JSONObject with message, lineNumber and
 * sourceID keys.
 */
package com.amazon.atlas.cordova.plugins;

import android.util.Log;

import com.amazon.android.webkit.AmazonConsoleMessage;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will handle JS console messages as appropriate.
 */
public class ConsoleMessageFeature extends CordovaPlugin {

    private static final String TAG = "ConsoleMessageFeature";
    /**
     * %s is filled with the level name; for example ERROR gives the tag WebConsole-ERROR.
     */
    private static final String JS_CONSOLE_TAG = "WebConsole-%s";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public Object onMessage(String id, Object data) {
        if(id.equals("onConsoleMessage")){
            if(data instanceof AmazonConsoleMessage) {
                final AmazonConsoleMessage m = (AmazonConsoleMessage) data;
                final String tag = String.format(JS_CONSOLE_TAG, m.messageLevel().name());
                // Errors are also logged at error level.
                if (m.messageLevel() == AmazonConsoleMessage.MessageLevel.ERROR) {
                    Log.e(tag, m.message());
                }

                if (m.message() != null && m.sourceId() != null) {
                    Log.d(tag, formatLogMessage(m.message(), m.sourceId(), m.lineNumber()));
                }

                // Only this branch passes the message on to the superclass; every other id, and
                // the JSON form, returns null.
                return super.onMessage(id, data);
            }
        } else if(id.equals("onConsoleMessage_OLD")){
            if(data instanceof JSONObject) {
                // The JSON form carries no level, so its tag is always WebConsole-debug.
                final String tag = String.format(JS_CONSOLE_TAG, "debug");
                try {
                    final String message = ((JSONObject) data).getString("message");
                    // A missing key throws JSONException, which is logged under this class's tag,
                    // and the message is dropped.
                    final int lineNumber = ((JSONObject) data).getInt("lineNumber");
                    final String sourceID = ((JSONObject) data).getString("sourceID");
                    if (message != null && sourceID != null){
                        Log.d(tag, formatLogMessage(message, sourceID, lineNumber));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }

        return null;
    }

    public static final String formatLogMessage(
            final String msg, final String sourceID, final int lineNumber) {
        // Example: ("x is undefined", "app.js", 12) gives "x is undefined at app.js:12".
        return msg + " at " + sourceID + ":" + lineNumber;
    }

    public static final String formatLogMessage(
            final AmazonConsoleMessage m) {
        return formatLogMessage(m.message(), m.sourceId(), m.lineNumber());
    }
}
