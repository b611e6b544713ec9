package com.amazon.atlas.cordova.plugins;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Records the process-wide web contents debugging switch, which Robolectric's web view ignores,
 * and every URL loaded (other plugins may load theirs after the one a test looks for).
 */
@Implements(WebView.class)
public class RecordingShadowWebView extends ShadowWebView {
    static boolean debugging;
    static final List<String> loaded = new ArrayList<>();

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }

    @Implementation
    protected void loadUrl(String url) {
        loaded.add(url);
        super.loadUrl(url);
    }
}
