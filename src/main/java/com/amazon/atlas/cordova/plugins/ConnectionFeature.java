/*
 * Replaces the web view with an offline error view and a dialog when a page load fails, and
 * reloads once connectivity returns. Cordova lifecycle and page messages arrive through onMessage:
 * onReceivedError records the WebView error code and prepares a dialog, onPageFinished then shows
 * or hides the error view based on that code, and onPageStarted clears the code only after a
 * previous load has finished. Between onStart and onStop a broadcast receiver listens for
 * connectivity changes and either reloads the page, when the network is up and the error view is
 * visible, or rebuilds the dialog for the current state. The dialog's wording and buttons depend
 * on airplane mode and on the class of error code.
 */
package com.amazon.atlas.cordova.plugins;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.amazon.atlas.cordova.AmazonTabletCompatibility;
import com.amazon.atlas.cordova.R;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class ConnectionFeature extends CordovaPlugin {

    private static final String TAG = "ConnectionFeature";
    /**
     * Marks a load without errors; the WebViewClient error constants are negative, so zero never
     * matches a real error.
     */
    private static final int ERROR_NONE = 0;

    private Context mContext;
    private View mErrorView;
    private View mProgressBar;

    private AlertDialog mConnErrorDialog;
    private ConnectivityReceiver mConnReceiver;
    /**
     * Error code of the current page load, or ERROR_NONE; written by onReceivedError and
     * onPageStarted, read by onPageFinished and updateConnErrorDialog.
     */
    private int mPageErrorCode = ERROR_NONE;
    /**
     * Becomes true once onPageFinished has handled a real page, so a code recorded during a load
     * survives any further start events until that load has finished.
     */
    private boolean mIsPageLifecycleComplete = false;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        mContext = cordova.getActivity();
        // Requires the web view to already have a ViewGroup parent, since inflateSibling returns
        // null otherwise and the next line dereferences the result.
        mErrorView = inflateSibling(webView, R.layout.conn_error_view);
        mProgressBar = mErrorView.findViewById(R.id.reload_progress_spinner);
        AmazonTabletCompatibility.setProgressSpinnerStyle(mContext, mProgressBar);
        mConnReceiver = new ConnectivityReceiver();
        super.initialize(cordova, webView);
    }

    @Override
    public Object onMessage(String id, Object data) {

        if (id.equals("onStart")) {
            onStart();
        } else if (id.equals("onStop")) {
            onStop();
        } else if (id.equals("onReceivedError")) {
            if (data != null && data instanceof JSONObject) {
                try {
                    final JSONObject jsonObj = ((JSONObject) data);
                    // A missing key makes getInt or getString throw JSONException, which is caught
                    // below and logged, leaving the stored error code unchanged.
                    final int errorCode = jsonObj.getInt("errorCode");
                    final String description = jsonObj.getString("description");
                    final String url = jsonObj.getString("url");
                    Log.e(TAG, "onReceivedError - error code " + errorCode + " on URL: " + url);
                    onReceivedError(errorCode, description, url);
                } catch(Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        } else if (id.equals("onPageStarted")) {
            if (data != null && data instanceof String) {
                onPageStarted((String) data);
            }
        } else if (id.equals("onPageFinished")) {
            if (data != null && data instanceof String) {
                onPageFinished((String) data);
            }
        }

        return super.onMessage(id, data);
    }

    private void onStart() {
        // Only broadcasts from senders holding the BIND_DEVICE_ADMIN permission are delivered to
        // the receiver. Registration happens on each onStart and is undone in onStop.
        mContext.registerReceiver(mConnReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                Manifest.permission.BIND_DEVICE_ADMIN, null);

        // Check immediately if we're connected
        if (!reloadWebPageIfConnected()) {
            // When no reload starts (no connectivity, or the error view is hidden), the dialog is
            // rebuilt and shown again if the error view is still visible.
            updateConnErrorDialog();
            if (isConnErrorShowing()
                    && mConnErrorDialog != null
                    && !mConnErrorDialog.isShowing()) {
                mConnErrorDialog.show();
            }
        }
    }

    private void onStop() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is caught and logged so a stop without a matching start does not crash.
            mContext.unregisterReceiver(mConnReceiver);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void onReceivedError(int errorCode, String description, String failingUrl) {
        // Only the code is kept; description and failingUrl are not used. The dialog is prepared
        // now but shown only when onPageFinished calls showConnError.
        mPageErrorCode = errorCode;
        updateConnErrorDialog();
    }

    private void onPageStarted(String url) {
        // Example: load A fails, so the code is set; A finishes, the error view shows and the flag
        // becomes true; navigating to B then resets the code to ERROR_NONE, and B's finish hides
        // the error view unless B reports its own error.
        if (mIsPageLifecycleComplete) {
            mPageErrorCode = ERROR_NONE;
        }
        mIsPageLifecycleComplete = false;
    }

    private void onPageFinished(String url) {
        // After a reload started from the error view, its spinner and text are hidden when loading
        // ends, whatever the result.
        if (isConnErrorShowing()) {
            mProgressBar.setVisibility(View.GONE);
            mErrorView.findViewById(R.id.reload_progress_text).setVisibility(View.GONE);
        }
        // Skip empty page finished events ("about:blank").
        if (TextUtils.isEmpty(url) || !url.equals("about:blank")) {
            // Reached for any URL other than about:blank, including an empty one; the recorded
            // error code alone decides between the error view and the web view.
            if (mPageErrorCode != ERROR_NONE) {
                showConnError();
            } else {
                hideConnError();
            }
            // Marks the load done so the next onPageStarted clears the error code.
            mIsPageLifecycleComplete = true;
        }
    }

    /**
     * View.inflate with a parent appends the new layout to that parent, so the parent's last child
     * is the newly added view; when the parent is not a ViewGroup nothing is inflated and null is
     * returned.
     */
    private View inflateSibling(View child, int resource) {
        View inflatedSibling = null;
        if (child.getParent() instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) child.getParent();
            View.inflate(mContext, resource, parent);
            inflatedSibling = parent.getChildAt(parent.getChildCount() - 1);
        }
        return inflatedSibling;
    }

    /**
     * CONNECTING counts as connected, so a reload can start while the network is still coming up;
     * a missing manager or no active network gives false.
     */
    private boolean hasConnectivity() {
        boolean hasConnectivity = false;
        final ConnectivityManager connMgr = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            final NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
            if (netInfo != null) {
                switch (netInfo.getState()) {
                    case CONNECTED:
                    case CONNECTING:
                        hasConnectivity = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return hasConnectivity;
    }

    /**
     * A missing airplane-mode setting is read as 0, meaning off.
     */
    private boolean inAirplaneMode() {
        return (Settings.System.getInt(mContext.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
    }

    /**
     * Builds a new dialog only when none is showing, since a visible dialog is left unchanged;
     * passing 0 or null for a button omits that button. The result is stored in mConnErrorDialog
     * but not shown here.
     */
    private void configureConnErrorDialog(int negativeButtonTitle,
                                          DialogInterface.OnClickListener negativeButtonListener,
                                          int positiveButtonTitle,
                                          DialogInterface.OnClickListener positiveButtonListener,
                                          int primaryMessage,
                                          int secondaryMessage) {
        // If the dialog is not showing, create it. Otherwise, we can't modify the
        // existing dialog
        if (mConnErrorDialog == null || !mConnErrorDialog.isShowing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            if (negativeButtonTitle != 0 && negativeButtonListener != null) {
                builder.setNegativeButton(negativeButtonTitle, negativeButtonListener);
            }
            if (positiveButtonTitle != 0 && positiveButtonListener != null) {
                builder.setPositiveButton(positiveButtonTitle, positiveButtonListener);
            }

            // Call navigateBackOrCloseApp in the case that the user manually backs
            // out of the dialog
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Backing out of the dialog leaves the failed page, going back in history or
                    // closing the activity.
                    navigateBackOrCloseApp();
                }
            });

            builder.setTitle(mContext.getString(primaryMessage));
            builder.setMessage(mContext.getString(secondaryMessage));

            // Replaces any earlier dialog that was not showing.
            mConnErrorDialog = builder.create();
        }
    }

    /**
     * Reloads only when the network is up and the error view is visible; the return value tells
     * callers whether to fall back to updating the dialog.
     */
    private boolean reloadWebPageIfConnected() {
        boolean isReloading = false;
        if (hasConnectivity() && isConnErrorShowing()) {
            reloadWebPage();
            isReloading = true;
        }
        return isReloading;
    }

    /**
     * Airplane mode takes precedence over the error code; with neither, no dialog is configured
     * and any existing one stays as it is.
     */
    private void updateConnErrorDialog() {

        final DialogInterface.OnClickListener settingsClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startWirelessSettings();
                    }
                };
        final DialogInterface.OnClickListener reloadClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the reference first means the hideConnErrorDialog call inside
                        // reloadWebPage finds nothing to dismiss; the clicked AlertDialog button
                        // closes the dialog itself.
                        mConnErrorDialog = null;
                        reloadWebPage();
                    }
                };
        final DialogInterface.OnClickListener closeClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateBackOrCloseApp();
                    }
                };

        // In airplane mode the settings button is the negative one and close the positive one.
        if (inAirplaneMode()) {
                configureConnErrorDialog(
                        R.string.connection_settings, settingsClickListener,
                        R.string.conn_error_close, closeClickListener,
                        R.string.airplane_primary_message,
                        R.string.airplane_secondary_message);
        } else if (mPageErrorCode != ERROR_NONE) {
            // Example: ERROR_HOST_LOOKUP gets Reload and Settings buttons,
            // ERROR_FAILED_SSL_HANDSHAKE gets only Close, and any code not listed gets Reload and
            // Close.
            switch (mPageErrorCode) {
                // Connectivity error codes
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_IO:
                case WebViewClient.ERROR_TIMEOUT:
                    configureConnErrorDialog(
                            R.string.reload, reloadClickListener,
                            R.string.connection_settings, settingsClickListener,
                            R.string.conn_error_primary_message,
                            R.string.conn_error_secondary_message);
                    break;

                // Security errors cannot be fixed though user action
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                case WebViewClient.ERROR_AUTHENTICATION:
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                    configureConnErrorDialog(
                            0, null,
                            R.string.conn_error_close, closeClickListener,
                            R.string.security_error_primary_message,
                            R.string.security_error_secondary_message);
                    break;

                // Handle unknown errors
                default:
                    configureConnErrorDialog(
                            R.string.reload, reloadClickListener,
                            R.string.conn_error_close, closeClickListener,
                            R.string.unknown_error_primary_message,
                            R.string.unknown_error_secondary_message);
            }
        }
    }

    private void startWirelessSettings() {
        Log.d(TAG, "Starting wireless settings");
        final Intent wirelessSettings = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Opens the system wireless settings with flags for a new task and a task reset.
        wirelessSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mContext.startActivity(wirelessSettings);
    }

    /**
     * The error view's visibility is the one state that says whether the offline screen is up;
     * reload, page-finished and connectivity handling all branch on it.
     */
    private boolean isConnErrorShowing() {
        return mErrorView != null && mErrorView.getVisibility() == View.VISIBLE;
    }

    private void showConnError() {
        if (!isConnErrorShowing()) {
            Log.d(TAG, "Showing error page");
            mErrorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        // Shows whatever dialog updateConnErrorDialog last prepared; when none exists only the
        // error view appears.
        if (mConnErrorDialog != null && !mConnErrorDialog.isShowing()) {
            mConnErrorDialog.show();
        }
    }

    private void hideConnError() {
        if (isConnErrorShowing()) {
            Log.d(TAG, "Hiding error page");
            webView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            // The dialog is dismissed only when the error view was visible.
            hideConnErrorDialog();
        }
    }

    private void hideConnErrorDialog() {
        if (mConnErrorDialog != null && mConnErrorDialog.isShowing()) {
            mConnErrorDialog.dismiss();
            // Dropping the reference makes the next configureConnErrorDialog build a new dialog.
            mConnErrorDialog = null;
        }
    }

    /**
     * Shows the spinner and text, dismisses the dialog and reloads; onPageFinished hides the
     * spinner again. When the error view is not visible it only logs.
     */
    private void reloadWebPage() {
        if (isConnErrorShowing()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorView.findViewById(R.id.reload_progress_text).setVisibility(View.VISIBLE);
            hideConnErrorDialog();
            webView.reload();
        } else {
            Log.e(TAG, "Invalid call to reload web page while the offline view is not showing");
        }
    }

    /**
     * Registered in onStart and unregistered in onStop, so connectivity changes are handled only
     * between those two messages.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent i) {
            final String action = i.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Log.d(TAG, "Got connectivity event");
                // If we don't reload the page, update the dialog for the current state.
                if (!reloadWebPageIfConnected()) {
                    updateConnErrorDialog();
                }
            }
        }
    }

    /**
     * Goes back in the web view's history when possible; with no history it finishes the activity.
     * Used by the Close button and when the dialog is cancelled.
     */
    private void navigateBackOrCloseApp() {
        if (!webView.backHistory()) {
            cordova.getActivity().finish();
        }
    }
}
