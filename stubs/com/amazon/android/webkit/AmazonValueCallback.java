/*
 * Stand-in for the web view SDK's AmazonValueCallback (see AmazonWebView): a value handed back asynchronously.
 */
package com.amazon.android.webkit;

public interface AmazonValueCallback<T> {
    void onReceiveValue(T value);
}
