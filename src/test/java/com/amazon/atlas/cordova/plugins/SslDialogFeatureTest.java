/*
 * Tests the dialog shown for an untrusted server certificate and what follows from the user's
 * answer. reportSslError feeds an untrusted-certificate SslError to the WebView client with a
 * Handler that records proceed or cancel. answer sets the dialog's checkbox before clicking a
 * button. Proceeding with the box ticked is remembered, so later errors proceed without a dialog.
 * After that the security info reports the certificate as invalid and the page's resources as
 * insecure, and saves this in shared preferences.
 */
package com.amazon.atlas.cordova.plugins;

import static com.amazon.rialto.androidcordovawebappcontainer.Containers.hostView;
import static com.amazon.rialto.androidcordovawebappcontainer.Containers.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.amazon.atlas.cordova.R;
import com.amazon.rialto.androidcordovawebappcontainer.HostWebView;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import java.util.Date;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class SslDialogFeatureTest {
    /**
     * Used in every reported error and, in the second test, as HostWebView.certificate.
     */
    private static final SslCertificate CERTIFICATE =
            new SslCertificate("CN=example.com", "CN=Unknown CA", new Date(), new Date());

    /**
     * Records the client's decision; answer stays null until proceed or cancel is called.
     */
    private static class Handler extends SslErrorHandler {
        String answer;

        @Override
        public void proceed() {
            answer = "proceed";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    private static Handler reportSslError(WebView hostView) {
        Handler handler = new Handler();
        shadowOf(hostView).getWebViewClient()
                .onReceivedSslError(hostView, handler, new SslError(SslError.SSL_UNTRUSTED, CERTIFICATE, "https://example.com/"));
        return handler;
    }

    private static AlertDialog answer(boolean dontAskAgain, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CheckBox box = shadowOf(dialog).getView().findViewById(R.id.checkbox);
        // The dialog's custom view holds the checkbox, whose label is checked before it is used.
        assertEquals(dialog.getContext().getString(R.string.dont_ask_again), box.getText().toString());
        box.setChecked(dontAskAgain);
        dialog.getButton(button).performClick();
        // Idles the main looper so work posted by the button handler, such as finishing the
        // activity, has run.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void closingTheUntrustedConnectionDialogCancelsAndFinishes() {
        Activity activity = launch(RialtoAndroidCordovaWebappContainer.class);
        Handler handler = reportSslError(hostView(activity));
        // The positive button with the box ticked cancels the load and finishes the activity.
        answer(true, AlertDialog.BUTTON_POSITIVE);
        assertEquals("cancel", handler.answer);
        assertTrue(activity.isFinishing());
        // In a new activity the error is left unanswered, so a ticked close is not applied
        // automatically later.
        assertNull(reportSslError(hostView(launch(RialtoAndroidCordovaWebappContainer.class))).answer);
    }

    @Test
    public void afterDontAskAgainErrorsProceedSilentlyAndThePageIsReportedInsecure() {
        Activity activity = launch(RialtoAndroidCordovaWebappContainer.class);
        WebView hostView = hostView(activity);
        // Set before the info is fetched so the page has a certificate and starts out valid.
        HostWebView.certificate = CERTIFICATE;
        SecurityInfo info = ((SecurityInfoListenerFeature) ((CordovaWebView) hostView.getParent())
                .pluginManager.getPlugin("SecurityInfoListenerFeature")).getSecurityInfo();
        assertTrue(info.isCertificateValid());

        Handler first = reportSslError(hostView);
        // The negative button with the box ticked proceeds and is remembered.
        AlertDialog dialog = answer(true, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("proceed", first.answer);
        assertEquals("proceed", reportSslError(hostView).answer);
        // The second error proceeded at once and the latest dialog is still the first, so no new
        // dialog was shown.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(info.isCertificateValid());
        // Cleared so the static value does not reach later tests.
        HostWebView.certificate = null;

        assertEquals(SecurityInfo.ResourceSSLState.ALL_SECURED, info.getResourceSslState());
        // Loading a plain http resource moves the resource state from ALL_SECURED to INSECURE.
        shadowOf(hostView).getWebViewClient().onLoadResource(hostView, "http://example.com/image.png");
        assertEquals(SecurityInfo.ResourceSSLState.INSECURE, info.getResourceSslState());
        // The insecure state is also saved; with true as the default, the key must exist and hold
        // false.
        assertFalse(activity.getSharedPreferences("SharedPreferences_Security", Context.MODE_PRIVATE).getBoolean("ResourcesSecureKey", true));
    }
}
