/*
 * Checks how the container handles a failed page load. A host lookup error shows an error view in
 * place of the web view and opens a dialog. The dialog's buttons depend on the kind of error and
 * on airplane mode. A connectivity broadcast after the network returns reloads the page once and
 * dismisses the dialog. A later successful load hides the error view again.
 */
package com.amazon.atlas.cordova.plugins;

import static com.amazon.rialto.androidcordovawebappcontainer.Containers.hostView;
import static com.amazon.rialto.androidcordovawebappcontainer.Containers.launch;
import static com.amazon.rialto.androidcordovawebappcontainer.Containers.loadPage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.amazon.atlas.cordova.R;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectionFeatureTest {
    private static final String PAGE = "https://example.com/";

    /**
     * The failure is reported between start and finish, in the order the web view reports a
     * failing load. The latest dialog is returned so that its buttons can be checked.
     */
    private static AlertDialog failToLoad(WebView hostView, int errorCode) {
        WebViewClient client = shadowOf(hostView).getWebViewClient();
        client.onPageStarted(hostView, PAGE, null);
        client.onReceivedError(hostView, errorCode, "failed", PAGE);
        client.onPageFinished(hostView, PAGE);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * A null network means no active connection. The broadcast goes out and the main looper is
     * idled, so registered receivers run before the test checks the reload count.
     */
    private static void changeConnectivity(Activity activity, NetworkInfo network) {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the button's label only while it is visible; null means the dialog hides that
     * button.
     */
    private static String button(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        return button.getVisibility() == View.VISIBLE ? button.getText().toString() : null;
    }

    @Test
    public void aHostLookupErrorShowsTheErrorViewUntilTheNetworkIsBack() {
        Activity activity = launch(RialtoAndroidCordovaWebappContainer.class);
        WebView hostView = hostView(activity);
        // The error view is the parent of the reload progress text.
        View errorView = (View) activity.findViewById(R.id.reload_progress_text).getParent();
        AlertDialog dialog = failToLoad(hostView, WebViewClient.ERROR_HOST_LOOKUP);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.GONE, ((View) hostView.getParent()).getVisibility());
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.reload), button(dialog, AlertDialog.BUTTON_NEGATIVE));
        assertEquals(activity.getString(R.string.connection_settings), button(dialog, AlertDialog.BUTTON_POSITIVE));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BIND_DEVICE_ADMIN);
        // The network from launch is kept so that it can be restored after the connection drops.
        NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        changeConnectivity(activity, null);
        // Losing the network does not reload the page; only getting it back does, exactly once.
        assertEquals(0, shadowOf(hostView).getReloadInvocations());
        changeConnectivity(activity, network);
        assertEquals(1, shadowOf(hostView).getReloadInvocations());
        assertFalse(dialog.isShowing());

        loadPage(hostView, PAGE);
        assertEquals(View.GONE, errorView.getVisibility());
    }

    /**
     * An SSL handshake failure offers only close, as the positive button, with the negative button
     * hidden. With airplane mode on, a host lookup failure offers connection settings as the
     * negative button and close as the positive one.
     */
    @Test
    public void aSecurityErrorOffersCloseOnlyAndAirplaneModeOffersSettingsAndClose() {
        Activity activity = launch(RialtoAndroidCordovaWebappContainer.class);
        WebView hostView = hostView(activity);
        AlertDialog dialog = failToLoad(hostView, WebViewClient.ERROR_FAILED_SSL_HANDSHAKE);
        assertEquals(activity.getString(R.string.conn_error_close), button(dialog, AlertDialog.BUTTON_POSITIVE));
        assertNull(button(dialog, AlertDialog.BUTTON_NEGATIVE));

        // A successful load is reported between the two failures, so the second failure starts
        // from a page that loaded.
        loadPage(hostView, PAGE);
        // Android reads this name from Global; Robolectric keeps it in System.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        dialog = failToLoad(hostView, WebViewClient.ERROR_HOST_LOOKUP);
        assertEquals(activity.getString(R.string.connection_settings), button(dialog, AlertDialog.BUTTON_NEGATIVE));
        assertEquals(activity.getString(R.string.conn_error_close), button(dialog, AlertDialog.BUTTON_POSITIVE));
    }
}
