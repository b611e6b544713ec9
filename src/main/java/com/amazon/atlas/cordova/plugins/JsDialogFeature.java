/*
 * Shows native Android dialogs for the page's JavaScript alert, confirm, prompt and before-unload
 * requests, chosen by message id. Each handler takes the message text and a result object out of a
 * JSONObject and builds a dialog through buildStandardJSDialog. That helper wires OK to confirm,
 * and Cancel, the back key or an outside tap to cancel; the handler then shows the dialog and
 * returns true. Malformed data, including a result of the wrong type, is logged and yields false.
 */
package com.amazon.atlas.cordova.plugins;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.EditText;

import com.amazon.android.webkit.AmazonJsPromptResult;
import com.amazon.android.webkit.AmazonJsResult;
import com.amazon.atlas.cordova.DeviceInfo;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

/**
 * This class implements AmazonChromeClient JavaScript dialogs support.
 */
public class JsDialogFeature extends CordovaPlugin {

    // Logging tag used by this class
    private static final String TAG = "JsDialog";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    /**
     * JsDialog Implementation
     */
    @Override
    public Object onMessage(final String id, final Object data) {

        // Each id maps to one handler, and its boolean becomes the reply; unknown ids fall through
        // to the base class.
        if (id.equals("onJsAlert")) {
            return onJsAlert(data);
        } else if (id.equals("onJsBeforeUnload")) {
            return onJsBeforeUnload(data);
        } else if (id.equals("onJsConfirm")) {
            return onJsConfirm(data);
        } else if (id.equals("onJsPrompt")) {
            return onJsPrompt(data) ;
        }

        return super.onMessage(id, data);
    }

    private boolean onJsAlert(final Object data) {

        if (data instanceof JSONObject) {
            try {
                String message = ((JSONObject) data).getString("message");
                // Read as Object and cast on the next line. A value that is not an AmazonJsResult
                // throws ClassCastException, which the broad catch turns into false.
                Object result = ((JSONObject) data).get("result");

                AlertDialog.Builder dlg = buildStandardJSDialog(message, (AmazonJsResult) result);
                // Clearing the standard Cancel button leaves the alert with only OK; closing it by
                // back or an outside tap still cancels through the cancel listener.
                dlg.setNegativeButton(null, null);
                dlg.show();
                return true;

            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        return false;
    }

    private boolean onJsBeforeUnload(final Object data) {

        if (data instanceof JSONObject) {
            try {
                String message = ((JSONObject) data).getString("message");
                AmazonJsResult result = (AmazonJsResult) ((JSONObject) data).get("result");

                // Don't display dialog box if the activity is already finishing
                if (!cordova.getActivity().isFinishing()) {
                    AlertDialog.Builder builder = buildStandardJSDialog(message, result);
                    builder.show();
                } else {
                    // The result is cancelled directly, so the request is still answered when no
                    // dialog is shown.
                    result.cancel();
                }

                // Returns true in both branches: the request counts as handled whether a dialog
                // appeared or the result was cancelled.
                return true;

            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        return false;
    }

    private boolean onJsConfirm(final Object data) {

        if (data instanceof JSONObject) {
            try {
                String message = ((JSONObject) data).getString("message");
                AmazonJsResult result = (AmazonJsResult) ((JSONObject) data).get("result");

                AlertDialog.Builder builder = buildStandardJSDialog(message, result);

                builder.show();
                return true;

            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        return false;
    }

    private boolean onJsPrompt(final Object data) {

        if (data instanceof JSONObject) {
            try {
                String message = ((JSONObject) data).getString("message");
                // getString throws if "defaultValue" is absent, so such a prompt falls into the
                // catch and returns false.
                String defaultValue = ((JSONObject) data).getString("defaultValue");
                final AmazonJsPromptResult result = (AmazonJsPromptResult) ((JSONObject) data).get("result");

                final AlertDialog.Builder builder = buildStandardJSDialog(message, result);

                // Add text data for editable text-box of prompt
                final EditText textField = new EditText(cordova.getActivity());
                textField.setText(defaultValue);    // prepare the dialog's editable text field
                // Selecting the default text lets the first keystroke replace it.
                textField.selectAll();
                builder.setView(textField);

                // Replace standard dialog pos button action to ensure prompt result is grabbed
                builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirms with the typed text instead of the plain confirm() set by the
                        // shared builder, so the page receives the field's value.
                        result.confirm(textField.getText().toString());
                    }
                });

                builder.show();
                return true;

            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        return false;
    }


    /**
     * Helper method to return standard JS Dialog back
     * @param message JS Message for alert
     * @param result  JS Result to confirm/cancel once confirmed by user
     * @return the configured AlertDialog.Builder
     */
    @SuppressLint("NewApi")
    private AlertDialog.Builder buildStandardJSDialog(final String message, final AmazonJsResult result) {
        AlertDialog.Builder builder = null;
        // Fire TV on Honeycomb or later gets the Holo light theme. The two-argument constructor
        // exists only from that API level, so the version check guards it and the NewApi
        // suppression covers it.
        if(DeviceInfo.isAmazonFireTV() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(cordova.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        }
        else {
            builder = new AlertDialog.Builder(cordova.getActivity());
        }

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                result.cancel();
            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                result.confirm();
            }
        });

        // The back key, or a tap outside the dialog (allowed by setCancelable(true) below),
        // cancels the result, so every way of closing the dialog answers it.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });

        try {
            // The title is the application's label; if the package lookup fails, the dialog is
            // shown with no title.
            PackageManager packageManager = cordova.getActivity().getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    cordova.getActivity().getPackageName(), 0);
            CharSequence applicationName = packageManager.getApplicationLabel(applicationInfo);
            if (applicationName != null) {
                builder.setTitle(applicationName.toString());
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG,"Application package name not found exception",ex);
        }

        builder.setMessage(message);
        builder.setCancelable(true);

        // Callers may still replace buttons or add a view before show(), as onJsAlert and
        // onJsPrompt do.
        return builder;
    }

}
