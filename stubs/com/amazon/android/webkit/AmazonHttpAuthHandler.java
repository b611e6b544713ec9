/*
 * Stand-in for the web view SDK's AmazonHttpAuthHandler (see AmazonWebView): the answer to an HTTP authentication request, handed on to the host's HttpAuthHandler.
 */
package com.amazon.android.webkit;

import android.webkit.HttpAuthHandler;

public class AmazonHttpAuthHandler {
    private final HttpAuthHandler handler;

    AmazonHttpAuthHandler(HttpAuthHandler handler) {
        this.handler = handler;
    }

    public void proceed(String username, String password) {
        handler.proceed(username, password);
    }

    public void cancel() {
        handler.cancel();
    }
}
