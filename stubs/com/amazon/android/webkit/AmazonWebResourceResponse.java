/*
 * Stand-in for the web view SDK's AmazonWebResourceResponse (see AmazonWebView): a response that answers a request instead of the network.
 */
package com.amazon.android.webkit;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

public class AmazonWebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public AmazonWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    WebResourceResponse toHostResponse() {
        return new WebResourceResponse(mimeType, encoding, data);
    }
}
