/*
 * Keeps the web view's cookie store synchronised: syncing runs between the activity's onStart and
 * onStop messages, and a sync is also forced each time a page finishes loading with a String URL.
 */
package com.amazon.atlas.cordova.plugins;

import com.amazon.android.webkit.AmazonCookieSyncManager;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * This class will handle managing syncing the cookies.
 */
public class CookieSyncFeature extends CordovaPlugin {

    private static final String TAG = "CookieSyncFeature";

    private AmazonCookieSyncManager mMgr;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The manager comes from the web engine factory held by the Cordova interface; the
        // handlers below all use it.
        mMgr = cordova.getFactory().getCookieSyncManager();
    }

    @Override
    public Object onMessage(String id, Object data) {
        if(id.equals("onPageFinished")){
            if(data != null && data instanceof String) {
                mMgr.sync();
            }
        } else if (id.equals("onStart")) {
            onStart();
        } else if (id.equals("onStop")) {
            onStop();
        }

        return super.onMessage(id, data);
    }
    private void onStop() {
        mMgr.stopSync();
    }

    private void onStart() {
        mMgr.startSync();
    }
}
