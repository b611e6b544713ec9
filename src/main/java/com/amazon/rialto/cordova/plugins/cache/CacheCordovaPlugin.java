/*
 * Exposes six WebView clearing actions to Javascript through Cordova. initialize wraps the
 * activity and web view in a cache manager. execute then maps each action name to a method that
 * posts the matching manager call to the UI thread, so no action works before initialize has run.
 */
package com.amazon.rialto.cordova.plugins.cache;

import android.util.Log;

import com.amazon.rialto.androidcordovacommon.util.RialtoWebViewCacheManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The Cache Cordova Plugin is responsible for deleting various pieces of useful but perhaps sensitive data from the webview
 * when called.
 */
public class CacheCordovaPlugin extends CordovaPlugin {
    public static final String TAG = "CacheCordovaPlugin";
    /**
     * Null until initialize runs; every clear method dereferences it inside its posted Runnable,
     * so a call made earlier fails there.
     */
    private RialtoWebViewCacheManager mWebViewCacheManager = null; 

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The CordovaInterface passed in must itself be a CordovaActivity, otherwise this cast
        // throws ClassCastException and no manager is created.
        mWebViewCacheManager = new RialtoWebViewCacheManager((CordovaActivity) cordova, webView);
    }

    /*
     * Process a call from Javascript. Unknown actions return false and any failure is only logged.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            // Matching is exact and case sensitive, so "ClearAppCache" falls to the final branch
            // and returns false; no action reads args.
            if (action.equals("clearAppCache")) {
                clearAppCache();
            } else if (action.equals("clearFormData")) {
                clearFormData();
            } else if (action.equals("clearHistory")) {
                clearHistory();
            } else if (action.equals("clearAllCookies")) {
                clearAllCookies();
            } else if (action.equals("clearExpiredCookies")) {
                clearExpiredCookies();
            } else if (action.equals("clearSessionCookies")) {
                clearSessionCookies();
            } else {
                return false;
            }
            // Only the six known actions get here, because the unknown-action branch returns
            // before this call.
            callbackContext.success();
        } catch (Throwable t) {
            Log.e(TAG, "Caught exception while running action : " + action, t);
        }
        // A known action is answered with success once its clear is posted, before it has run.
        return true;
    }

    public void clearAppCache() {
        // runOnUiThread queues the Runnable when called from another thread and runs it at once
        // when already on the UI thread, where Android expects WebView work to happen; the other
        // five methods use the same pattern.
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mWebViewCacheManager.clearAppCache();
            }
        });
    }

    public void clearFormData() {
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mWebViewCacheManager.clearFormData();
            }
        });
    }

    public void clearHistory() {
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mWebViewCacheManager.clearHistory();
            }
        });
    }

    public void clearAllCookies() {
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mWebViewCacheManager.clearAllCookies();
            }
        });
    }

    public void clearExpiredCookies() {
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mWebViewCacheManager.clearExpiredCookies();
            }
        });
    }
    /**
     * Repeated calls queue separate Runnables on the UI thread's message queue, where they run in
     * the order they were posted.
     */
    public void clearSessionCookies() {
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mWebViewCacheManager.clearSessionCookies();
            }
        });
    }
}
