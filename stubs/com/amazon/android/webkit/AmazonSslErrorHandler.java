/*
 * Stand-in for the web view SDK's AmazonSslErrorHandler (see AmazonWebView): the answer to an SSL error, handed on to the host's SslErrorHandler.
 */
package com.amazon.android.webkit;

import android.webkit.SslErrorHandler;

public class AmazonSslErrorHandler {
    private final SslErrorHandler handler;

    AmazonSslErrorHandler(SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
