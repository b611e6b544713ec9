/*
 * Stand-in for the web view SDK's AmazonWebBackForwardList (see AmazonWebView): the web view's history, read from the host's list.
 */
package com.amazon.android.webkit;

import android.webkit.WebBackForwardList;

public class AmazonWebBackForwardList {
    private final WebBackForwardList list;

    AmazonWebBackForwardList(WebBackForwardList list) {
        this.list = list;
    }

    public int getSize() {
        return list.getSize();
    }

    public AmazonWebHistoryItem getItemAtIndex(int index) {
        return new AmazonWebHistoryItem(list.getItemAtIndex(index).getUrl());
    }
}
