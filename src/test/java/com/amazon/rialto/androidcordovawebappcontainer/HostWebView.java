package com.amazon.rialto.androidcordovawebappcontainer;

import android.net.http.SslCertificate;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Keeps every URL loaded into the host web view (plugins may load theirs after the one a test looks
 * for), the process-wide web contents debugging switch, which Robolectric's web view ignores, and a
 * certificate for the page.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
    public static final List<String> loadedUrls = new ArrayList<>();
    public static boolean debugging;
    public static SslCertificate certificate;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }

    @Implementation
    protected void loadUrl(String url) {
        loadedUrls.add(url);
        super.loadUrl(url);
    }

    @Implementation
    protected SslCertificate getCertificate() {
        return certificate;
    }
}
