package com.amazon.rialto.gmscontainer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.WebappContainerApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RialtoGMSActivityTest.RecordingShadowWebView.class)
public class RialtoGMSActivityTest {

    /** Keeps every URL loaded: plugins may load their own scripts after the activity's. */
    @Implements(WebView.class)
    public static class RecordingShadowWebView extends ShadowWebView {
        static final List<String> loaded = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    /** As on a device where this container is installed as the news app. */
    public static class NewsApplication extends WebappContainerApplication {
        @Override
        public String getPackageName() {
            return "com.amazon.webapps.gms.news";
        }
    }

    private static WebView finishPage() {
        RecordingShadowWebView.loaded.clear();
        WebView hostView = Containers.hostView(Containers.launch(RialtoGMSActivity.class));
        Containers.loadPage(hostView, "https://news.example/");
        return hostView;
    }

    @Test
    @Config(application = NewsApplication.class)
    public void aListedAppGetsItsScriptAndUserAgent() {
        WebView hostView = finishPage();
        assertTrue(RecordingShadowWebView.loaded.stream()
                .anyMatch(url -> url.contains("'https://scripts.example/js/gms-google-news.js'")));
        assertTrue(hostView.getSettings().getUserAgentString().startsWith("User Agent: Mozilla/5.0 (Linux; U; Android 2.3;"));
    }

    @Test
    public void thisAppGetsNeither() {
        WebView hostView = finishPage();
        assertFalse(RecordingShadowWebView.loaded.stream().anyMatch(url -> url.contains("scripts.example")));
        assertFalse(hostView.getSettings().getUserAgentString().startsWith("User Agent:"));
    }
}
