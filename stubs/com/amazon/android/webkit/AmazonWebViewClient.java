/*
 * Stand-in for the web view SDK's AmazonWebViewClient (see AmazonWebView): the callbacks the view forwards from the host web view, with the stock defaults.
 */
package com.amazon.android.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

public class AmazonWebViewClient {
    /** The host web view's error codes, which the view forwards as they are. */
    public static final int ERROR_HOST_LOOKUP = WebViewClient.ERROR_HOST_LOOKUP;
    public static final int ERROR_UNSUPPORTED_SCHEME = WebViewClient.ERROR_UNSUPPORTED_SCHEME;

    public boolean shouldOverrideUrlLoading(AmazonWebView view, String url) {
        return false;
    }

    public void onPageStarted(AmazonWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(AmazonWebView view, String url) {
    }

    public void onLoadResource(AmazonWebView view, String url) {
    }

    public AmazonWebResourceResponse shouldInterceptRequest(AmazonWebView view, String url) {
        return null;
    }

    public void onReceivedError(AmazonWebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedSslError(AmazonWebView view, AmazonSslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public void onReceivedHttpAuthRequest(AmazonWebView view, AmazonHttpAuthHandler handler, String host, String realm) {
        handler.cancel();
    }

    public void onUnhandledKeyEvent(AmazonWebView view, KeyEvent event) {
    }
}
