/*
 * Handles SSL error messages from the web view by showing an UntrustedConnectionDialog. That
 * dialog either proceeds at once, if the user earlier chose not to be asked again, or asks the
 * user whether to continue. Any exception while unpacking or showing is logged, and the message
 * then goes on to the base plugin.
 */
package com.amazon.atlas.cordova.plugins;

import android.net.http.SslError;
import android.util.Log;

import com.amazon.android.webkit.AmazonSslErrorHandler;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;

/**
 * Show a system dialog to user when the device detects an invalid certificate for an HTTPS web page.
 */
public class SslDialogFeature extends CordovaPlugin {

    private static final String TAG = "SslDialogExtra";

    @Override
    public Object onMessage(String id, Object data) {
        if (id.equals("onReceivedSslError")) {
            if (data != null && data instanceof JSONObject) {
                     try {
                         JSONObject jsonObj = (JSONObject) data;
                         AmazonSslErrorHandler handler = (AmazonSslErrorHandler) jsonObj.get("handler");
                         SslError error = (SslError) jsonObj.get("error");
                         // onReceivedSslError always returns true, so a well-formed error never
                         // reaches super.onMessage.
                         return onReceivedSslError(handler, error);
                     }catch (Exception e) {
                         Log.e(TAG, Log.getStackTraceString(e));
                     }
            }
        }
        return super.onMessage(id, data);
    }

    private boolean onReceivedSslError(AmazonSslErrorHandler handler, SslError error) {
        Log.e(TAG, "onReceivedSslError");
        // A null error throws here; the exception is caught and logged in onMessage.
        Log.d(TAG, error.toString());

        // The handler's proceed or cancel is left to the dialog.
        UntrustedConnectionDialog untrustedConnectionDialog = new UntrustedConnectionDialog(this.cordova, handler);
        untrustedConnectionDialog.showDialog();
        return true;
    }
}
