/*
 * Stand-in for the web view SDK's AmazonHistoryManager (see AmazonWebView): the engine's browsing history outside the web views.
 */
package com.amazon.android.webkit;

public class AmazonHistoryManager {

    /**
     * The stock Android engine keeps no history outside the web views, which clear their own.
     */
    public void clearHistory() {
    }
}
