/*
 * Stand-in for the web view SDK's AmazonWebHistoryItem (see AmazonWebView): one entry of the web view's history.
 */
package com.amazon.android.webkit;

public class AmazonWebHistoryItem {
    private final String url;

    AmazonWebHistoryItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
