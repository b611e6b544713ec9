/*
 * Stand-in for the web view SDK's AmazonWebKitFactory (see AmazonWebView): builds and configures the web views and the managers that serve them all.
 */
package com.amazon.android.webkit;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public interface AmazonWebKitFactory {
    boolean isRenderProcess(Context context);

    void setNativeLibraryPackage(String packageName);

    void setWebRtcEnabled(boolean enabled);

    void initialize(Context context);

    void initialize(Context context, List<String> options);

    /**
     * Makes the view ready to load pages, with the given background colour.
     */
    void initializeWebView(AmazonWebView webView, int backgroundColor, boolean privateBrowsing, Bundle extraData);

    AmazonWebKitCapabilities getWebKitCapabilities();

    void enableDeveloperToolsTcp(int port);

    void enableDeveloperToolsUnix(String socketName);

    void disableDeveloperTools();

    AmazonCookieManager getCookieManager();

    AmazonCookieSyncManager getCookieSyncManager();

    AmazonCacheManager getCacheManager();

    AmazonHistoryManager getHistoryManager();

    AmazonWebViewDatabase getWebViewDatabase(Context context);

    /**
     * @throws UnsupportedOperationException where the engine has no WebRTC
     */
    AmazonMediaDeviceSettings getMediaDeviceSettings();
}
