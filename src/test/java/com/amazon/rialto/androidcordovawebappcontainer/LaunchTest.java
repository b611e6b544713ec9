/*
 * Launches the web app container under Robolectric and checks what start-up does to the host web
 * view. It checks the start page, the user agent and the factory the container chooses. It checks
 * that a page already loaded is kept, and that the metadata script is sent after a page load below
 * SDK 11. It also checks the cache clear, which runs once for each app version name stored in
 * shared preferences. Containers.launch builds the activity and hostView takes the WebView inside
 * Cordova's view.
 */
package com.amazon.rialto.androidcordovawebappcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.amazon.rialto.androidcordovawebappcontainer.Containers.hostView;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.amazon.android.webkit.android.AndroidWebKitFactory;
import com.amazon.rialto.androidcordovacommon.RialtoCordovaActivity;
import com.amazon.webview.impl.webviewext.AndroidWebKitFactoryExt;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static WebView launch() {
        return hostView(Containers.launch(RialtoAndroidCordovaWebappContainer.class));
    }

    @Test
    public void launchLoadsTheStartPageOnTheStockFactory() {
        RialtoAndroidCordovaWebappContainer activity = Containers.launch(RialtoAndroidCordovaWebappContainer.class);
        WebView hostView = hostView(activity);

        // The start page is the bundled asset www/index.html.
        assertEquals("file:///android_asset/www/index.html", shadowOf(hostView).getLastLoadedUrl());
        // Cordova appends its own token after the container's bridge token.
        assertTrue(hostView.getSettings().getUserAgentString()
                .contains(RialtoCordovaActivity.BRIDGE_USER_AGENT_ADDON + " cordova-amazon-fireos/"));
        // Null means that, after the launch, no object is registered on the web view under
        // searchBoxJavaBridge_.
        assertNull(shadowOf(hostView).getJavascriptInterface("searchBoxJavaBridge_"));
        // Both checks are needed to tell the stock factory apart from AndroidWebKitFactoryExt.
        assertTrue(activity.getFactory() instanceof AndroidWebKitFactory);
        assertFalse(activity.getFactory() instanceof AndroidWebKitFactoryExt);
        // What the README's run command shows.
        System.out.println("Loaded URL: " + shadowOf(hostView).getLastLoadedUrl());
        System.out.println("User agent: " + hostView.getSettings().getUserAgentString());
    }

    /**
     * Loads a URL into the inner WebView before makeWebView hands the web view back, so the
     * container starts with a page already showing.
     */
    public static class PreloadedContainer extends RialtoAndroidCordovaWebappContainer {
        @Override
        public CordovaWebView makeWebView() {
            // Child 0 of the CordovaWebView is the host WebView, the same lookup that
            // Containers.hostView makes.
            CordovaWebView webView = super.makeWebView();
            ((WebView) webView.getChildAt(0)).loadUrl("https://example.com/restored");
            return webView;
        }
    }

    @Test
    public void aPageAlreadyLoadedIsKept() {
        WebView hostView = hostView(Containers.launch(PreloadedContainer.class));
        // The launch must not replace the page that is already loaded with the start page.
        assertEquals("https://example.com/restored", shadowOf(hostView).getLastLoadedUrl());
    }

    /**
     * The HostWebView shadow records every loadUrl call, so the metadata script can be found even
     * when plugins load other URLs after it.
     */
    @Test
    @Config(shadows = HostWebView.class)
    public void belowSdk11AFinishedPageGetsTheMetadataAndItsEvent() {
        WebView hostView = launch();
        // loadedUrls is static and already holds the launch's loads, so it is cleared and the
        // search below sees only loads from this page load.
        HostWebView.loadedUrls.clear();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 10 only around the page load, so the container takes its below-11
        // branch. The finally block restores the real level for later code even if the load
        // throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
        try {
            Containers.loadPage(hostView, "https://example.com/");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // get() throws when no loaded URL starts with the metadata assignment, and that fails the
        // test.
        String script = HostWebView.loadedUrls.stream()
                .filter(url -> url.startsWith("javascript: window._amazonRialtoMetaData = ")).findFirst().get();
        // The handler may be undeclared, and dispatchEvent takes an event, not its name.
        assertTrue(script.contains("if(window.DocumentEventHandler && "));
        // The event named amazonMetaDataReady must be created and initialised as an Event before
        // it is dispatched.
        assertTrue(script.contains("var e = document.createEvent('Events'); e.initEvent('amazonMetaDataReady', true, true); document.dispatchEvent(e);"));
    }

    /**
     * First launch with no stored version: the cache is cleared with disk files and "1.0" is
     * stored. A second launch with the same version does not clear. After the version name becomes
     * "2.0", the next launch clears again.
     */
    @Test
    public void theCacheIsClearedOnceForEachAppVersion() {
        assertTrue(shadowOf(launch()).didClearCacheIncludeDiskFiles());
        assertEquals("1.0", RuntimeEnvironment.getApplication()
                .getSharedPreferences("RialtoVersionPreferences", Context.MODE_PRIVATE).getString("currentVersion", null));

        // The preferences already hold "1.0" from the first launch, so this launch finds the
        // version unchanged.
        assertFalse(shadowOf(launch()).wasClearCacheCalled());

        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // This changes the version name that the container reads at its next launch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).versionName = "2.0";
        assertTrue(shadowOf(launch()).wasClearCacheCalled());
    }
}
