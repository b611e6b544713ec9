/*
 * Extends the Atlas Cordova activity so that each web view it creates carries a bridge marker in
 * its user agent, on top of the tablet compatibility and cache handling done on create. onCreate
 * runs the parent setup, applies the softkey fix and any Amazon theme, then clears the web view
 * cache if the app was updated. makeWebView tags the user agent through setUserAgent. Below SDK
 * 11, onMessage also pushes a metadata JSON object into the page after each finished load.
 */
package com.amazon.rialto.androidcordovacommon;

import android.os.Build;
import android.os.Bundle;

import com.amazon.android.webkit.AmazonWebSettings;
import com.amazon.atlas.cordova.AmazonTabletCompatibility;
import com.amazon.atlas.cordova.AtlasCordovaActivity;
import com.amazon.rialto.androidcordovacommon.util.AppUpdateCacheHelper;
import com.amazon.rialto.androidcordovacommon.util.GetMetaData;

import org.apache.cordova.CordovaWebView;

public class RialtoCordovaActivity extends AtlasCordovaActivity {
    public static final String BRIDGE_INTERFACE_VERSION = "2.0";
    public static final String BRIDGE_INTERFACE_VERSION_LEGACY = "1.0";
    public static final String BRIDGE_PROMPT_BASE = "AmazonWebAppPlatform";
    public static final String BRIDGE_USER_AGENT_ADDON = " AmazonWebAppPlatform/3.4.0;2.0";
    public static final String BRIDGE_USER_AGENT_ADDON_LEGACY = " AmazonWebAppPlatform/3.4.0;1.0";
    public static final String WRAPPER_VERSION = "3.4.0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmazonTabletCompatibility.fixSoftkeyBarOnGen5(this);
        int amazonThemeId = AmazonTabletCompatibility.getAmazonThemeResourceID(this);
        // A theme ID of zero or below means none was found, and the current theme is kept.
        if (amazonThemeId > 0) {
            setTheme(amazonThemeId);
        }
        AppUpdateCacheHelper cacheHelper = new AppUpdateCacheHelper(this);
        cacheHelper.clearWebViewCacheIfAppUpdated(this.appView);
    }

    @Override
    public CordovaWebView makeWebView() {
        CordovaWebView webView = super.makeWebView();
        // Runs once for each web view built here, so the suffix is added one time per view.
        setUserAgent(webView);
        return webView;
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Below SDK 11 the metadata is injected into the page after each finished page load; the
        // script falls back to dispatching a created event when DocumentEventHandler is absent.
        if ("onPageFinished".equals(id) && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // The metadata is rebuilt on every finished load rather than cached, so each page gets
            // a fresh copy.
            GetMetaData meta = new GetMetaData(this, WRAPPER_VERSION);
            String metaDataJSON = meta.getMetaDataJSONString();
            loadUrl("javascript: window._amazonRialtoMetaData = " + metaDataJSON + "; if(window.DocumentEventHandler && DocumentEventHandler.getDocumentEventHandler) { DocumentEventHandler.getDocumentEventHandler().fireDocumentEvent('amazonMetaDataReady'); } else { var e = document.createEvent('Events'); e.initEvent('amazonMetaDataReady', true, true); document.dispatchEvent(e); }");
        }
        // The message always goes on to the parent, whether or not metadata was injected.
        return super.onMessage(id, data);
    }

    private void setUserAgent(CordovaWebView cdvWebView) {
        AmazonWebSettings settings = cdvWebView.getSettings();
        String userAgent = settings.getUserAgentString();
        // Pages below Honeycomb get the legacy 1.0 bridge marker, and newer ones get 2.0; the page
        // can read which bridge it has from the user agent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            userAgent = userAgent + BRIDGE_USER_AGENT_ADDON_LEGACY;
        } else {
            userAgent = userAgent + BRIDGE_USER_AGENT_ADDON;
        }
        settings.setUserAgentString(userAgent);
    }
}
