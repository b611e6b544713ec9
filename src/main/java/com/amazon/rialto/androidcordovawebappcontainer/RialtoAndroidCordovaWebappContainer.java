/*
 * Activity that, once the base Cordova activity has been created, removes the MENU and SEARCH soft
 * keys and loads the start URL from the Cordova config, but only if the web view does not already
 * show a URL.
 */
package com.amazon.rialto.androidcordovawebappcontainer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.atlas.cordova.AmazonTabletCompatibility;
import com.amazon.rialto.androidcordovacommon.RialtoCordovaActivity;

import org.apache.cordova.Config;

public class RialtoAndroidCordovaWebappContainer extends RialtoCordovaActivity {

    /**
     * used to print out log messages
     */
    private static final String TAG = "RialtoAndroidCordovaWebappContainer";

    private static final String MENU_SOFTKEY = "MENU";
    private static final String SEARCH_SOFTKEY = "SEARCH";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmazonTabletCompatibility.removeSoftKey(this, MENU_SOFTKEY);
        AmazonTabletCompatibility.removeSoftKey(this, SEARCH_SOFTKEY);

        // A null web view or a null or empty URL leads to loading the start URL; a non-empty URL
        // is left as is and only logged.
        if (this.appView != null && !TextUtils.isEmpty(this.appView.getUrl())) {
            Log.d(TAG, "Webview is already loaded with url : " + this.appView.getUrl());
        } else {
            String url = Config.getStartUrl();
            Log.d(TAG, "Loading webview with url : " + url);
            super.loadUrl(url);
        }

    }
}
