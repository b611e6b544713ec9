/*
 * Checks what the GMS activity does when a page finishes loading. When the package name is one it
 * lists, here the news app, it loads a javascript URL that names that app's script and sets an
 * Android 2.3 user agent. Under the test app's own package it does neither.
 */
package com.amazon.rialto.gmscontainer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.HostWebView;
import com.amazon.rialto.androidcordovawebappcontainer.WebappContainerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * HostWebView records every loadUrl call for both tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class RialtoGMSActivityTest {

    /** As on a device where this container is installed as the news app. */
    public static class NewsApplication extends WebappContainerApplication {
        /**
         * Only the package name is overridden, and that alone selects the news entry.
         */
        @Override
        public String getPackageName() {
            return "com.amazon.webapps.gms.news";
        }
    }

    private static WebView finishPage() {
        // loadedUrls is static, so it is cleared to stop loads from an earlier test being counted.
        HostWebView.loadedUrls.clear();
        WebView hostView = Containers.hostView(Containers.launch(RialtoGMSActivity.class));
        Containers.loadPage(hostView, "https://news.example/");
        return hostView;
    }

    @Test
    @Config(application = NewsApplication.class)
    public void aListedAppGetsItsScriptAndUserAgent() {
        WebView hostView = finishPage();
        // The script URL appears quoted inside the javascript: URL that was loaded.
        assertTrue(HostWebView.loadedUrls.stream().anyMatch(url -> url.contains("'https://scripts.example/js/gms-google-news.js'")));
        assertTrue(hostView.getSettings().getUserAgentString().startsWith("Mozilla/5.0 (Linux; U; Android 2.3;"));
    }

    @Test
    public void thisAppGetsNeither() {
        WebView hostView = finishPage();
        assertFalse(HostWebView.loadedUrls.stream().anyMatch(url -> url.contains("scripts.example")));
        assertFalse(hostView.getSettings().getUserAgentString().contains("Android 2.3;"));
    }
}
