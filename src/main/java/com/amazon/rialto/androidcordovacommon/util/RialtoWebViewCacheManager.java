package com.amazon.rialto.androidcordovacommon.util;

import android.util.Log;

import com.amazon.android.webkit.AmazonCacheManager;
import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonHistoryManager;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewDatabase;

import org.apache.cordova.CordovaActivity;

// ----------------------------------------------------------------------
/**
 * Manages a web view's cache.
 *
 * This class gives you an interface for performing cache related functions, such as
 * clearing the cache, clearing form data, clearing history and clearing cookies.
 */
public class RialtoWebViewCacheManager {
    public static final String TAG = "RialtoWebViewCacheManager";

    private final CordovaActivity mActivity;
    private final AmazonWebView mWebView;

    public RialtoWebViewCacheManager(CordovaActivity activity, AmazonWebView webView) {
        mWebView = webView;
        mActivity = activity;
    }

    // ----------------------------------------------------------------------
    /**
     * Clears the cache of the webview associated with this cache manager.
     */
    public void clearAppCache() {
        Log.i(TAG, "Clearing web view app cache");
        // The cache clear is posted to the UI thread, so it runs after this method returns. The
        // factory cache clear below runs right away on the calling thread, so the two clears
        // finish in no fixed order.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Clearing web view app cache -- android");
                // Passing true removes the cache's disk files as well as the in-memory cache.
                mWebView.clearCache(true /* include disk files */);
            }
        });

        AmazonCacheManager cm = mActivity.getFactory().getCacheManager();
        cm.clearCache(mActivity, true);
    }

    // ----------------------------------------------------------------------
    /**
     * Delete all form data and passwords.
     */
    public void clearFormData() {
        Log.i(TAG, "clearing form data");

        // These three clears run on the calling thread. Unlike the web view calls in this class,
        // nothing here is posted to the UI thread.
        AmazonWebViewDatabase db = mActivity.getFactory().getWebViewDatabase(mActivity);
        db.clearFormData();
        db.clearUsernamePassword();
        db.clearHttpAuthUsernamePassword();
    }

    // ----------------------------------------------------------------------
    /**
     * Delete the webview's history.
     */
    public void clearHistory() {
        Log.i(TAG, "clearing browser history");
        // As in clearAppCache, the web view's own history is cleared later on the UI thread. The
        // factory history manager is cleared immediately.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.i(TAG, "Clearing webview history -- android");
                mWebView.clearHistory();
            }
        });

        AmazonHistoryManager hm = mActivity.getFactory().getHistoryManager();
        hm.clearHistory();
    }

    // ----------------------------------------------------------------------
    /**
     * Remove all cookies from the browser.
     */
    public void clearAllCookies() {

        Log.i(TAG, "clearing all cookies");
        // Cookies go through the factory's cookie manager, not mWebView, so this call does not
        // touch the UI thread.
        AmazonCookieManager cm = mActivity.getFactory().getCookieManager();
        cm.removeAllCookie();
    }

    // ----------------------------------------------------------------------
    /**
     * Clear expired cookies only.
     */
    public void clearExpiredCookies() {

        Log.i(TAG, "clearing expired cookies");
        AmazonCookieManager cm = mActivity.getFactory().getCookieManager();
        cm.removeExpiredCookie();
    }

    // ----------------------------------------------------------------------
    /**
     * Clear session cookies only.
     */
    public void clearSessionCookies() {

        Log.i(TAG, "clearing session cookies");
        AmazonCookieManager cm = mActivity.getFactory().getCookieManager();
        cm.removeSessionCookie();
    }
};
