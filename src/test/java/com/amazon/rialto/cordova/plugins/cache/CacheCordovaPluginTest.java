/*
 * Seeds a cache file, an HTTP auth entry and two cookies, then calls each CacheCordovaPlugin
 * action through the bridge and checks what it removed. clearAppCache answers OK, clears the web
 * view cache with disk files and deletes the file under cache/WebView. clearFormData also removes
 * HTTP auth data. Clearing session and expired cookies keeps the cookie with a future expiry, and
 * only clearAllCookies removes it.
 */
package com.amazon.rialto.cordova.plugins.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.PageBridge;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheCordovaPluginTest {
    private static final String SERVICE = "CacheCordovaPlugin";
    private static final String SITE = "https://example.com";

    @Test
    public void thePageClearsCacheFormDataHistoryAndCookies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stored version matches the app's, so the launch does not clear the cache itself and
        // the clear checked below comes from the plugin.
        app.getSharedPreferences("RialtoVersionPreferences", Context.MODE_PRIVATE).edit().putString("currentVersion", "1.0").commit();
        WebView hostView = Containers.hostView(Containers.launch(RialtoAndroidCordovaWebappContainer.class));
        Containers.loadPage(hostView, "file:///android_asset/www/index.html");
        PageBridge page = new PageBridge(hostView);
        // The file is placed under WebView below the cache dir, the folder that AmazonCacheManager
        // deletes.
        File cached = new File(app.getCacheDir(), "WebView/entry");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        WebViewDatabase database = WebViewDatabase.getInstance(app);
        database.setHttpAuthUsernamePassword("example.com", "realm", "user", "secret");
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(SITE, "session=1");
        // This cookie is neither a session cookie nor expired, so it survives the two narrower
        // clears, while "session=1", which has no expiry, goes.
        cookies.setCookie(SITE, "kept=1; Expires=Fri, 01 Jan 2100 00:00:00 GMT");

        assertEquals("S01 CacheCordovaPlugin1 sOK", page.exec(SERVICE, "clearAppCache", "[]"));
        assertTrue(shadowOf(hostView).didClearCacheIncludeDiskFiles());
        assertFalse(cached.exists());

        page.exec(SERVICE, "clearFormData", "[]");
        assertTrue(shadowOf(database).wasClearFormDataCalled());
        // clearFormData must also remove the stored HTTP auth entry.
        assertFalse(database.hasHttpAuthUsernamePassword());

        page.exec(SERVICE, "clearHistory", "[]");
        assertTrue(shadowOf(hostView).wasClearHistoryCalled());

        page.exec(SERVICE, "clearSessionCookies", "[]");
        page.exec(SERVICE, "clearExpiredCookies", "[]");
        assertEquals("kept=1", cookies.getCookie(SITE));
        page.exec(SERVICE, "clearAllCookies", "[]");
        assertNull(cookies.getCookie(SITE));
    }
}
