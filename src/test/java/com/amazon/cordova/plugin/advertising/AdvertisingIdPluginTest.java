/*
 * Checks that a Cordova page can read the advertising ID and the limit-ad-tracking flag from
 * secure settings. Each assertion compares the raw reply the page bridge returns, which uses
 * Cordova's native-to-JS message encoding: S or F for success or failure, the keep-callback flag,
 * the status, the callback id, then the payload with s marking a string and n a number.
 */
package com.amazon.cordova.plugin.advertising;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.provider.Settings;
import android.webkit.WebView;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.PageBridge;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdPluginTest {

    /**
     * Starts the web app container, loads the bundled index page into its web view and wraps that
     * view so plugin actions can be run from the page.
     */
    private static PageBridge openPage() {
        WebView hostView = Containers.hostView(Containers.launch(RialtoAndroidCordovaWebappContainer.class));
        Containers.loadPage(hostView, "file:///android_asset/www/index.html");
        return new PageBridge(hostView);
    }

    @Test
    public void thePageReadsTheAdvertisingSettings() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Both settings are written before the page opens.
        Settings.Secure.putString(resolver, "advertising_id", "ad-123");
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 1);
        PageBridge page = openPage();

        // S01 is success, no kept callback and status 1; the string payload is the stored ID.
        assertEquals("S01 AdvertisingIdPlugin1 sad-123", page.exec("AdvertisingIdPlugin", "getAdvertisingId", "[]"));
        assertEquals("S01 AdvertisingIdPlugin1 n1",
                page.exec("AdvertisingIdPlugin", "getLimitAdTrackingPreference", "[]"));
    }

    @Test
    public void unsetSettingsAndOtherActionsAnswerErrors() throws Exception {
        PageBridge page = openPage();

        // With neither setting written, each read fails with status 9 and a message naming the
        // missing key, while an action the plugin does not know fails with status 7.
        assertEquals("F09 AdvertisingIdPlugin1 sError retreiving advertising_id",
                page.exec("AdvertisingIdPlugin", "getAdvertisingId", "[]"));
        assertEquals("F09 AdvertisingIdPlugin1 sError retreiving limit_ad_tracking",
                page.exec("AdvertisingIdPlugin", "getLimitAdTrackingPreference", "[]"));
        assertEquals("F07 AdvertisingIdPlugin1 sInvalid action",
                page.exec("AdvertisingIdPlugin", "setAdvertisingId", "[]"));
    }
}
