/*
 * Stand-in for the web view SDK's AmazonCookieSyncManager (see AmazonWebView): keeps the cookie store in step with storage, handed on to the host's CookieSyncManager.
 */
package com.amazon.android.webkit;

import android.content.Context;
import android.webkit.CookieSyncManager;

@SuppressWarnings("deprecation")
public class AmazonCookieSyncManager {
    private final CookieSyncManager manager;

    public AmazonCookieSyncManager(Context context) {
        this.manager = CookieSyncManager.createInstance(context);
    }

    public void sync() {
        manager.sync();
    }

    public void startSync() {
        manager.startSync();
    }

    public void stopSync() {
        manager.stopSync();
    }
}
