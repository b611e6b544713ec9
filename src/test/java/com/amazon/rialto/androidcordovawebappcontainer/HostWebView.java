package com.amazon.rialto.androidcordovawebappcontainer;

import android.net.http.SslCertificate;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps the URLs loaded into the host web view and a certificate for its page. */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
    public static final List<String> loadedUrls = new ArrayList<>();
    public static SslCertificate certificate;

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
