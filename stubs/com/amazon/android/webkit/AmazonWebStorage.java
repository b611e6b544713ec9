/*
 * Stand-in for the web view SDK's AmazonWebStorage (see AmazonWebView): the answer to a storage quota request.
 */
package com.amazon.android.webkit;

public class AmazonWebStorage {

    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}
