/*
 * Checks that launching the container turns on web contents debugging, and that loading the start
 * page makes the app inject a script. The script fills the page's developerIpAddress element from
 * the devToolsHelp JavaScript interface. The test then calls that interface directly and checks
 * the reported address and the help dialog it shows. HostWebView records the debugging flag and
 * the loaded URLs.
 */
package com.amazon.atlas.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.HostWebView;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class AutoEnableChromeInspectFeatureTest {

    @Test
    public void debuggingIsOnAndThePageLearnsTheAddressAndHowToConnect() throws Exception {
        Networks.wifi("HomeNet");
        // The debugging flag and the URL list are static on the shadow, so they outlive a test;
        // they are reset before launch so that the assertions see only what this launch did.
        HostWebView.debugging = false;
        HostWebView.loadedUrls.clear();
        WebView hostView = Containers.hostView(Containers.launch(RialtoAndroidCordovaWebappContainer.class));
        assertTrue(HostWebView.debugging);

        Containers.loadPage(hostView, "file:///android_asset/www/index.html");
        // The script is searched for with contains rather than by position, because other loads
        // can follow it in the list.
        assertTrue(HostWebView.loadedUrls.contains("javascript:  (function() {"
                + "var ipEle = document.getElementById('developerIpAddress');"
                + "if (ipEle) {ipEle.innerHTML = devToolsHelp.getIpAddress();}})();"));

        // The object registered under devToolsHelp is the one the injected script calls for the
        // address.
        AutoEnableChromeInspectFeature.DevToolsHelp help = (AutoEnableChromeInspectFeature.DevToolsHelp)
                shadowOf(hostView).getJavascriptInterface("devToolsHelp");
        assertEquals("127.0.0.1", help.getIpAddress());
        help.display();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Dev tools enabled", dialog.getTitle().toString());
        assertEquals("1. Turn on ADB debugging in the developer options and connect the device to your computer."
                + "\n\n2. Open chrome://inspect in Chrome on your computer and pick this device (127.0.0.1).",
                dialog.getMessage().toString());
    }
}
