package com.amazon.atlas.cordova.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.atlas.cordova.R;

import org.apache.cordova.CordovaInterface;

/**
 * Abstract class which may be implemented in order to
 * show a dialog to user when the device detects an insecure
 * resource or certificate for an HTTPS web page.
 */
public abstract class SecurityWarningDialog {

    private final static String TAG = "SecurityWarningDialog";
    protected final Activity mActivityContext;
    private final AmazonSslErrorHandler mHandler;
    protected final CheckboxController mCheckboxListener;

    /**
     * Constructor method for implementers who won't use an Ssl resource handler
     * @param checkboxKey preference key storing whether the dialog should be skipped
     */
    public SecurityWarningDialog(CordovaInterface cordova, String checkboxKey) {
        this(cordova, checkboxKey, null);
    }

    /**
     * Constructor method for implementers which pass an SslErrorHandler.
     * The handler is proceeded if showing the dialog is skipped.
     * @param checkboxKey preference key storing whether the dialog should be skipped
     * @param handler an SslErrorHandler whose 'proceed' is triggered when the dialog is skipped
     */
    public SecurityWarningDialog(CordovaInterface cordova, String checkboxKey, AmazonSslErrorHandler handler) {
        mActivityContext = cordova.getActivity();
        mCheckboxListener = new CheckboxController(mActivityContext, checkboxKey);
        mHandler = handler;
    }

    /**
     * Method to show a dialog if needed to the user
     */
    public void showDialog() {
        // 'Do not show this dialog again' checkbox value is retrieved.
        boolean dontShowAgain = mCheckboxListener.getUserSelectedValue();
        if (dontShowAgain) {
            Log.v(TAG, "dialog showing skipped, because user previously selected so");
            if (mHandler != null) {
                mHandler.proceed();
            }
        } else {
            AlertDialog.Builder builder = createDialogBuilder();
            builder.create().show();
        }
    }

    /**
     * Creates the dialog builder with the 'don't ask again' checkbox view.
     * Implementors override this to set title text, message description and
     * positive + negative buttons.
     * @return a Dialog builder
     */
    protected AlertDialog.Builder createDialogBuilder() {
        View dontShowAgainView = View.inflate(mActivityContext, R.layout.security_warning_dialog, null);
        CheckBox checkBox = (CheckBox) dontShowAgainView.findViewById(R.id.checkbox);
        checkBox.setText(mActivityContext.getString(R.string.dont_ask_again));
        checkBox.setOnCheckedChangeListener(mCheckboxListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivityContext);
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setView(dontShowAgainView);

        return builder;
    }

    /**
     * Helper inner class for interacting with the 'dont show me again check' box
     */
    protected static class CheckboxController implements CompoundButton.OnCheckedChangeListener {
        private String mStorageKey;
        private SharedPreferences mPreferences;

        CheckboxController(Activity activityContext, String storageKey) {
            mStorageKey = storageKey;
            mPreferences = activityContext.getPreferences(Context.MODE_PRIVATE);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.v(TAG, "checked value for " +  mStorageKey  + isChecked);
            updateShowDialogPreference(isChecked);
        }

        public boolean getUserSelectedValue() {
            return mPreferences.getBoolean(mStorageKey, false);
        }

        public void updateShowDialogPreference(boolean dontShowAgain) {
            mPreferences.edit().putBoolean(mStorageKey, dontShowAgain).commit();
        }
    }
}
