/*
 * Specializes the security warning dialog for untrusted certificates, with its own preference key
 * and with buttons wired to the SSL error handler. The base showDialog decides whether to skip the
 * dialog and proceed, or to build it through this override. The positive "close" button cancels
 * the load, clears the skip preference and finishes the activity. The negative button proceeds to
 * the site.
 */
package com.amazon.atlas.cordova.plugins;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.atlas.cordova.R;

import org.apache.cordova.CordovaInterface;

/**
 * Helper class for displaying SSL warnings to the user.
 */
public class UntrustedConnectionDialog extends SecurityWarningDialog {

    private final static String TAG = "UntrustedConnectionDialog";
    /**
     * Kept separately because the base class's handler field is private and cannot be reached from
     * the button listeners.
     */
    private final AmazonSslErrorHandler mHandler;
    /**
     * Stores the "don't ask again" choice for this dialog only.
     */
    private static final String UNTRUSTED_CONN_CHECKBOX_KEY = "atlas_untrusted_conn_checkbox";

    public UntrustedConnectionDialog(CordovaInterface cordova, AmazonSslErrorHandler handler) {
        super(cordova, UNTRUSTED_CONN_CHECKBOX_KEY, handler);
        mHandler = handler;
    }

    @Override
    protected AlertDialog.Builder createDialogBuilder() {
        DialogInterface.OnClickListener onProceedListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // User wants to proceed with site.
                mHandler.proceed();
            }
        };
        // Resetting the preference first means a checked box is not kept when the user closes, so
        // only choices to proceed can skip the dialog later.
        DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing clears any stored request to skip this dialog.
                mCheckboxListener.updateShowDialogPreference(false);

                // User wants to cancel loading site.
                mHandler.cancel();
                // Finishing the hosting activity leaves the site entirely rather than showing a
                // blank page.
                mActivityContext.finish();
            }
        };
        // The base builder already holds the checkbox view and is not cancelable, so the user must
        // press one of the two buttons.
        AlertDialog.Builder builder = super.createDialogBuilder();
        builder.setTitle(R.string.untrusted_connection_dialog_title);
        builder.setMessage(R.string.untrusted_connection_dialog_message);
        builder.setPositiveButton(R.string.untrusted_connection_close, onCancelListener);
        builder.setNegativeButton(R.string.untrusted_connection_not_close, onProceedListener);

        return builder;
    }
}
