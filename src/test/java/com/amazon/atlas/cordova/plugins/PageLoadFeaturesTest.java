/*
 * Tests the WebView client's work around page loads. It intercepts blocked plain-http URLs and
 * serves web assets from the APK. It injects cordova.js into finished pages that did not fetch it,
 * adds the media cleaner bridge on particular devices, and syncs cookies. HostWebView keeps every
 * loaded URL, javascript: ones included, in a static list. The CookieSync shadow records
 * CookieSyncManager calls the same way, and forget clears both lists before each test.
 */
package com.amazon.atlas.cordova.plugins;

import static com.amazon.rialto.androidcordovawebappcontainer.Containers.hostView;
import static com.amazon.rialto.androidcordovawebappcontainer.Containers.launch;
import static com.amazon.rialto.androidcordovawebappcontainer.Containers.loadPage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.atlas.cordova.Constants;
import com.amazon.rialto.androidcordovawebappcontainer.HostWebView;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostWebView.class, PageLoadFeaturesTest.CookieSync.class})
public class PageLoadFeaturesTest {
    private static final String PAGE = "https://example.com/";
    // The script tag the client loads into a finished page, pointing at the cordova.js web asset.
    private static final String INJECT_CORDOVA_JS =
            String.format(Constants.INJECTED_SCRIPT_TAG_JS, "amzn-wa://webasset/cordova.js");
    // The exact javascript: URL counted below; Collections.frequency needs the text to match
    // character for character.
    private static final String MEDIA_LISTENER =
            "javascript: document.addEventListener('loadedmetadata', function() { mediaCleaner.cleanup(); }, true);";

    // Replaces CookieSyncManager so the order of start, sync and stop calls can be checked.
    @Implements(CookieSyncManager.class)
    public static class CookieSync {
        /**
         * Static because the shadowed instances are not reachable from the test; cleared in forget
         * before each test.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static CookieSyncManager createInstance(Context context) {
            // Returns a bare shadowed instance, which routes later calls into the recording
            // methods below.
            return Shadow.newInstanceOf(CookieSyncManager.class);
        }

        @Implementation
        protected void sync() {
            calls.add("sync");
        }

        @Implementation
        protected void startSync() {
            calls.add("start");
        }

        @Implementation
        protected void stopSync() {
            calls.add("stop");
        }
    }

    @Before
    public void forget() {
        HostWebView.loadedUrls.clear();
        CookieSync.calls.clear();
    }

    @Test
    public void blockedUrlsGetEmptyResponsesAndWebAssetsComeFromTheAssets() throws IOException {
        RialtoAndroidCordovaWebappContainer activity = launch(RialtoAndroidCordovaWebappContainer.class);
        WebView hostView = hostView(activity);
        WebViewClient client = shadowOf(hostView).getWebViewClient();
        // Plain http gets a response with no data, while the https URL below returns null so the
        // WebView loads it itself.
        assertNull(client.shouldInterceptRequest(hostView, "http://example.com/app.js").getData());
        assertNull(client.shouldInterceptRequest(hostView, "https://example.com/app.js"));

        assertArrayEquals(activity.getAssets().open("www/cordova.js").readAllBytes(),
                client.shouldInterceptRequest(hostView, "amzn-wa://webasset/cordova.js").getData().readAllBytes());
        assertEquals(Uri.parse("file:///android_asset/www/plugins/camera/camera.js"),
                ((CordovaWebView) hostView.getParent()).getResourceApi()
                        .remapUri(Uri.parse("amzn-wa://webasset/plugins/camera/camera.js")));
    }

    @Test
    public void aFinishedPageGetsCordovaJsUnlessItAskedForIt() {
        WebView hostView = hostView(launch(RialtoAndroidCordovaWebappContainer.class));
        WebViewClient client = shadowOf(hostView).getWebViewClient();
        // The page never asked for cordova.js, so finishing it injects the script tag.
        loadPage(hostView, PAGE);
        assertTrue(HostWebView.loadedUrls.contains(INJECT_CORDOVA_JS));

        // A second load where the page itself requests cordova.js between start and finish; no
        // second injection happens, so the count stays at 1.
        client.onPageStarted(hostView, PAGE, null);
        client.shouldInterceptRequest(hostView, "amzn-wa://webasset/cordova.js");
        client.onPageFinished(hostView, PAGE);
        assertEquals(1, Collections.frequency(HostWebView.loadedUrls, INJECT_CORDOVA_JS));
    }

    @Test
    public void onFireTvTheMediaCleanerIsAddedAndFinishedPagesGetItsListener() {
        // Build fields are static and seen by later tests, so they are saved here and restored in
        // finally.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "AFTMM");
        try {
            WebView fireTv = hostView(launch(RialtoAndroidCordovaWebappContainer.class));
            assertNotNull(shadowOf(fireTv).getJavascriptInterface("mediaCleaner"));
            loadPage(fireTv, PAGE);
            // A single load adds the listener exactly once.
            assertEquals(1, Collections.frequency(HostWebView.loadedUrls, MEDIA_LISTENER));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
            ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        }

        // loadedUrls is not cleared between the two launches, so a count still at 1 after this
        // load shows the restored device adds no listener and no bridge.
        WebView other = hostView(launch(RialtoAndroidCordovaWebappContainer.class));
        assertNull(shadowOf(other).getJavascriptInterface("mediaCleaner"));
        loadPage(other, PAGE);
        assertEquals(1, Collections.frequency(HostWebView.loadedUrls, MEDIA_LISTENER));
    }

    @Test
    public void cookiesSyncWhileStartedAndAfterEachFinishedPage() {
        ActivityController<?> controller = Robolectric.buildActivity(RialtoAndroidCordovaWebappContainer.class).setup();
        loadPage(hostView(controller.get()), PAGE);
        controller.pause().stop();
        // The launch records start, the finished page adds one sync, and pause and stop together
        // add a single stop.
        assertEquals(Arrays.asList("start", "sync", "stop"), CookieSync.calls);
    }
}
