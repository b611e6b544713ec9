package com.amazon.atlas.cordova.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.URLUtil;

import com.amazon.android.webkit.AmazonSslErrorHandler;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

/**
 * When user loads a fresh page, we need to collect ssl security info of it.
 * This feature handles the web view's page, resource and SSL error messages
 * in order to track the ssl security data of the loaded web page.
 */
public class SecurityInfoListenerFeature extends CordovaPlugin {

    public static final String TAG = "SecurityInfoListener";
    private static final String PREFS_NAME = "SharedPreferences_Security";
    private static final String PREFS_KEY_RESOURCES_SECURE = "ResourcesSecureKey";

    private static final String WEB_ASSET_SCHEMA_STR = "amzn-wa://";

    private SharedPreferences mSharedPreferences;
    private boolean mAllResourcesSecure;

    private SecurityInfo mSSLInfo;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        mSharedPreferences = webView.getContext().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mAllResourcesSecure = mSharedPreferences.getBoolean(PREFS_KEY_RESOURCES_SECURE, true);

        mSSLInfo = new SecurityInfo(webView);
        if (!mAllResourcesSecure) {
            mSSLInfo.setResourceSslState(SecurityInfo.ResourceSSLState.UNCACHED_SECURED);
        }
        super.initialize(cordova, webView);
    }

    @Override
    public Object onMessage(String id, Object data) {
        if (id.equals("onPageStarted")) {
            if (data != null && data instanceof String) {
                String url = (String) data;
                onPageStarted(url);
            }
        } else if (id.equals("onLoadResource")) {
            if (data != null && data instanceof String) {
                String resourceUrl = (String) data;
                onLoadResource(resourceUrl);
            }
        } else if (id.equals("onReceivedSslError")) {
            if (data != null && data instanceof JSONObject) {
                try {
                    JSONObject jsonObj = (JSONObject) data;
                    AmazonSslErrorHandler handler = (AmazonSslErrorHandler) jsonObj.get("handler");
                    SslError error = (SslError) jsonObj.get("error");
                    onReceivedSslError(handler, error);
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }

        return super.onMessage(id, data);
    }

    public SecurityInfo getSecurityInfo() {
        return mSSLInfo;
    }

    /**
     * Callback for handling start of page,
     * we invalidate our data and reset values
     * @param url the url to be loaded
     */
    private void onPageStarted(String url) {
        // Reset certificate validity for a new request.
        mSSLInfo.setCertificateValidity(true);

        if (!mAllResourcesSecure) {
            mSSLInfo.setResourceSslState(SecurityInfo.ResourceSSLState.UNCACHED_SECURED);
        }
    }

    /**
     * Callback for handling retrieval of individual resources
     * on the currently loading webpage. We set our resource state accordingly
     * and notify listeners of insecure resources on this page
     * @param url associated URL with the resource currently being loaded.
     */
    private void onLoadResource(String url) {
        if (!URLUtil.isHttpsUrl(url) && !URLUtil.isDataUrl(url)
                && !url.startsWith(WEB_ASSET_SCHEMA_STR)
                && !URLUtil.isAssetUrl(url) && !URLUtil.isFileUrl(url)) {
            if (mAllResourcesSecure) {
                mSharedPreferences.edit().putBoolean(
                        PREFS_KEY_RESOURCES_SECURE, false).apply();
                mAllResourcesSecure = false;
            }
            mSSLInfo.onInsecureResource(url);
        }
    }

    /**
     * Callback for handling the occurrence of an SSL Error
     * if one encountered, we flag this on our SecurityInfo object
     */
    private void onReceivedSslError(AmazonSslErrorHandler sslErrorHandler, SslError sslError) {
        mSSLInfo.setCertificateValidity(false);
    }
}
