/*
 * Stand-in for the web view SDK's AmazonCacheManager (see AmazonWebView): the HTTP cache the web views share on disk.
 */
package com.amazon.android.webkit;

import android.content.Context;

import java.io.File;

public class AmazonCacheManager {
    /** Where the host engine keeps its HTTP cache, below the app's cache dir. */
    static final String CACHE_DIR_NAME = "WebView";

    /**
     * Deletes the engine's cache files; without includeDiskFiles there is nothing else to drop.
     */
    public void clearCache(Context context, boolean includeDiskFiles) {
        if (includeDiskFiles) {
            delete(new File(context.getCacheDir(), CACHE_DIR_NAME));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
