/*
 * Stand-in for the web view SDK's stock Android factory (see com.amazon.android.webkit.AmazonWebView):
 * every web view it makes holds a real android.webkit.WebView. Stock Android reports no developer
 * tools and has no WebRTC media device settings.
 */
package com.amazon.android.webkit.android;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.amazon.android.webkit.AmazonCacheManager;
import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonCookieSyncManager;
import com.amazon.android.webkit.AmazonHistoryManager;
import com.amazon.android.webkit.AmazonMediaDeviceSettings;
import com.amazon.android.webkit.AmazonWebKitCapabilities;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewDatabase;

import java.util.List;

public class AndroidWebKitFactory implements AmazonWebKitFactory {
    private final AmazonCookieManager cookieManager = new AmazonCookieManager();
    private final AmazonCacheManager cacheManager = new AmazonCacheManager();
    private final AmazonHistoryManager historyManager = new AmazonHistoryManager();
    private Context context;

    @Override
    public boolean isRenderProcess(Context context) {
        return false;
    }

    /**
     * Nothing native is loaded: the engine is the host's own.
     */
    @Override
    public void setNativeLibraryPackage(String packageName) {
    }

    @Override
    public void setWebRtcEnabled(boolean enabled) {
    }

    @Override
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The engine's command-line options have no counterpart in the host web view.
     */
    @Override
    public void initialize(Context context, List<String> options) {
        initialize(context);
    }

    @Override
    public void initializeWebView(AmazonWebView webView, int backgroundColor, boolean privateBrowsing, Bundle extraData) {
        WebView hostView = new WebView(webView.getContext());
        hostView.setBackgroundColor(backgroundColor);
        webView.attachWebView(hostView);
    }

    @Override
    public AmazonWebKitCapabilities getWebKitCapabilities() {
        return new AmazonWebKitCapabilities(false);
    }

    /**
     * The host engine serves its developer tools itself once web contents debugging is on.
     */
    @Override
    public void enableDeveloperToolsTcp(int port) {
        WebView.setWebContentsDebuggingEnabled(true);
    }

    @Override
    public void enableDeveloperToolsUnix(String socketName) {
        WebView.setWebContentsDebuggingEnabled(true);
    }

    @Override
    public void disableDeveloperTools() {
        WebView.setWebContentsDebuggingEnabled(false);
    }

    @Override
    public AmazonCookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public AmazonCookieSyncManager getCookieSyncManager() {
        return new AmazonCookieSyncManager(context);
    }

    @Override
    public AmazonCacheManager getCacheManager() {
        return cacheManager;
    }

    @Override
    public AmazonHistoryManager getHistoryManager() {
        return historyManager;
    }

    @Override
    public AmazonWebViewDatabase getWebViewDatabase(Context context) {
        return new AmazonWebViewDatabase(context);
    }

    @Override
    public AmazonMediaDeviceSettings getMediaDeviceSettings() {
        throw new UnsupportedOperationException("No WebRTC media devices in the stock Android web view");
    }
}
