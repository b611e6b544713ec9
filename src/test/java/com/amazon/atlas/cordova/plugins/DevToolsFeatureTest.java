/*
 * Checks the notifications and the options menu that turn WebView remote debugging on and off. A
 * WebView package is installed before launch so the activity uses the extended factory.
 * HostWebView.debugging, a static flag on the shadow, records what the activity last asked for.
 * Tests read and tap three notifications, with ids TCP, UNIX and STOP: starting either mode posts
 * STOP with a mode-specific title, and stopping removes it and posts both start entries again.
 * Taps replay the notification's content intent through pause, newIntent and resume, as a user tap
 * would.
 */
package com.amazon.atlas.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.Menu;

import com.amazon.rialto.androidcordovawebappcontainer.HostWebView;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;
import com.amazon.webview.impl.webviewext.AndroidWebKitFactoryExt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class DevToolsFeatureTest {
    /**
     * Notification ids of the three entries; the tests only read and tap them.
     */
    private static final int TCP = 771;
    private static final int UNIX = 772;
    private static final int STOP = 773;

    private final ActivityController<RialtoAndroidCordovaWebappContainer> controller =
            Robolectric.buildActivity(RialtoAndroidCordovaWebappContainer.class);

    @Before
    public void installWebViewPackage() throws Exception {
        PackageInfo webView = new PackageInfo();
        // With this package installed, launch expects the activity's factory to be
        // AndroidWebKitFactoryExt.
        webView.packageName = "com.amazon.webview";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(webView);
        // Wi-Fi is on by default because the TCP start names the network in its dialog.
        Networks.wifi("HomeNet");
    }

    private RialtoAndroidCordovaWebappContainer launch() {
        RialtoAndroidCordovaWebappContainer activity = controller.setup().get();
        assertTrue(activity.getFactory() instanceof AndroidWebKitFactoryExt);
        // Reset after setup because the static flag may keep a value from startup or an earlier
        // test, and each test asserts starting from false.
        HostWebView.debugging = false;
        return activity;
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification notification(int id) {
        return shadowOf(manager()).getNotification(id);
    }

    private static String title(int id) {
        // Gives null rather than an empty string for an absent notification, so assertNull can
        // check that STOP was removed.
        return notification(id) == null ? null : shadowOf(notification(id)).getContentTitle().toString();
    }

    private void tap(int id) {
        Notification notification = notification(id);
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager().cancel(id);
        }
        controller.pause().newIntent(shadowOf(notification.contentIntent).getSavedIntent()).resume();
    }

    private static void assertDialog(String title, String message) {
        // Reads the latest dialog the activity showed; without one, shadowOf gets null and the
        // test fails.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(title, dialog.getTitle().toString());
        assertEquals(message, dialog.getMessage().toString());
    }

    @Test
    public void tcpStartOnWifiEnablesDevToolsOnPort9222AndShowsHowToConnect() {
        launch();
        assertEquals("Dev tools over Wi-Fi", title(TCP));
        assertEquals("Dev tools over USB", title(UNIX));

        tap(TCP);
        assertTrue(HostWebView.debugging);
        assertEquals("Dev tools enabled", title(STOP));
        // The UNIX entry stays while TCP dev tools are on; only the STOP entry is new.
        assertEquals("Dev tools over USB", title(UNIX));
        assertDialog("Dev tools enabled", "1. Connect your computer to the Wi-Fi network HomeNet.\n\n"
                + "2. Open http://127.0.0.1:9222 in a browser on your computer.");
    }

    @Test
    public void tcpStartWithoutNetworkSaysWhyAndOffersItAgain() {
        launch();
        // The network drops after launch, so the TCP entry is already posted but the tap finds no
        // network.
        Networks.none();
        tap(TCP);
        assertFalse(HostWebView.debugging);
        // The failed start posts no STOP entry and reposts the TCP entry so it can be tried again.
        assertNull(title(STOP));
        assertEquals("Dev tools over Wi-Fi", title(TCP));
        assertDialog("Dev tools not enabled", "Connect the device to a network to use dev tools over TCP.");
    }

    @Test
    public void unixStartEnablesDebuggingAndStopDisablesIt() {
        launch();
        tap(UNIX);
        assertTrue(HostWebView.debugging);
        assertEquals("Dev tools over USB enabled", title(STOP));

        tap(STOP);
        assertFalse(HostWebView.debugging);
        // Stopping shows a toast and restores both start entries.
        assertEquals("Dev tools disabled for Web App", ShadowToast.getTextOfLatestToast());
        assertNull(title(STOP));
        assertEquals("Dev tools over Wi-Fi", title(TCP));
        assertEquals("Dev tools over USB", title(UNIX));
    }

    @Test
    public void onFireTvTheOptionsMenuTurnsTcpDevToolsOnAndOff() {
        // With this manufacturer and model the options menu gets a single item that toggles TCP
        // dev tools.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("AFTMM");
        RialtoAndroidCordovaWebappContainer activity = launch();
        Menu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        assertEquals("Enable dev tools over Wi-Fi", menu.getItem(0).getTitle().toString());

        // Selecting the item flips debugging and renames the same item without another
        // onPrepareOptionsMenu call.
        activity.onOptionsItemSelected(menu.getItem(0));
        assertTrue(HostWebView.debugging);
        assertEquals("Disable dev tools over Wi-Fi", menu.getItem(0).getTitle().toString());

        activity.onOptionsItemSelected(menu.getItem(0));
        assertFalse(HostWebView.debugging);
        // Preparing the menu again after disabling keeps exactly one item instead of adding a
        // second.
        activity.onPrepareOptionsMenu(menu);
        assertEquals(1, menu.size());
        assertEquals("Enable dev tools over Wi-Fi", menu.getItem(0).getTitle().toString());
    }

    @Test
    public void onFireTvATcpStartFromTheNotificationBeforeAnyMenuShowsTheDisableItem() {
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("AFTMM");
        RialtoAndroidCordovaWebappContainer activity = launch();
        // Started from the notification before the menu was ever prepared, so the menu must take
        // the current debugging state when it is first built.
        tap(TCP);
        assertTrue(HostWebView.debugging);

        Menu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        assertEquals("Disable dev tools over Wi-Fi", menu.getItem(0).getTitle().toString());
    }
}
