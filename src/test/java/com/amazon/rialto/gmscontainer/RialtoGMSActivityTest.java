package com.amazon.rialto.gmscontainer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.WebappContainerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RialtoGMSActivityTest {

    /** As on a device where this container is installed as the news app. */
    public static class NewsApplication extends WebappContainerApplication {
        @Override
        public String getPackageName() {
            return "com.amazon.webapps.gms.news";
        }
    }

    private static WebView finishPage() {
        WebView hostView = Containers.hostView(Containers.launch(RialtoGMSActivity.class));
        Containers.loadPage(hostView, "https://news.example/");
        return hostView;
    }

    @Test
    @Config(application = NewsApplication.class)
    public void aListedAppGetsItsScriptAndUserAgent() {
        WebView hostView = finishPage();
        assertTrue(shadowOf(hostView).getLastLoadedUrl().contains("'https://scripts.example/js/gms-google-news.js'"));
        assertTrue(hostView.getSettings().getUserAgentString().startsWith("User Agent: Mozilla/5.0 (Linux; U; Android 2.3;"));
    }

    @Test
    public void thisAppGetsNeither() {
        WebView hostView = finishPage();
        assertFalse(shadowOf(hostView).getLastLoadedUrl().contains("scripts.example"));
        assertFalse(hostView.getSettings().getUserAgentString().startsWith("User Agent:"));
    }
}
