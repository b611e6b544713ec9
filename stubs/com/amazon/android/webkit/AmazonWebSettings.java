/*
 * Stand-in for the web view SDK's AmazonWebSettings (see AmazonWebView): the web view's settings, handed on to the host's WebSettings.
 */
package com.amazon.android.webkit;

import android.webkit.WebSettings;

@SuppressWarnings("deprecation")
public class AmazonWebSettings {
    private final WebSettings settings;

    AmazonWebSettings(WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        settings.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setSaveFormData(boolean save) {
        settings.setSaveFormData(save);
    }

    public void setSavePassword(boolean save) {
        settings.setSavePassword(save);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        settings.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
        settings.setAppCacheEnabled(flag);
    }

    public void setAppCachePath(String appCachePath) {
        settings.setAppCachePath(appCachePath);
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {
        settings.setAppCacheMaxSize(appCacheMaxSize);
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public void setDatabasePath(String databasePath) {
        settings.setDatabasePath(databasePath);
    }

    public void setGeolocationDatabasePath(String databasePath) {
        settings.setGeolocationDatabasePath(databasePath);
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public void setGeolocationEnabled(boolean flag) {
        settings.setGeolocationEnabled(flag);
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }
}
