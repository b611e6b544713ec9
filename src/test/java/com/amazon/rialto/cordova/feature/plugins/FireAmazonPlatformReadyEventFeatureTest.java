/*
 * Calls getMetaData through the Cordova bridge as the page would. With wrapper version "3.4.0" the
 * answer is a success with JSON that holds the package name and version "1.0.0" for three plugins.
 * An unknown version gives an empty plugins object, and a missing argument gives an error answer.
 */
package com.amazon.rialto.cordova.feature.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.PageBridge;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FireAmazonPlatformReadyEventFeatureTest {
    private static final String SERVICE = "FireAmazonPlatformReadyEventFeature";

    @Test
    public void thePageReadsThePluginVersionsOfItsWrapperVersion() throws Exception {
        WebView hostView = Containers.hostView(Containers.launch(RialtoAndroidCordovaWebappContainer.class));
        Containers.loadPage(hostView, "file:///android_asset/www/index.html");
        PageBridge page = new PageBridge(hostView);

        String answer = page.exec(SERVICE, "getMetaData", "[\"3.4.0\"]");
        assertTrue(answer, answer.startsWith("S01 " + SERVICE + "1 s"));
        // The JSON starts after the first " s". In "S01 FireAmazonPlatformReadyEventFeature1
        // s{...}" that is the space before the status marker, because the service name holds no "
        // s".
        JSONObject metaData = new JSONObject(answer.substring(answer.indexOf(" s") + 2));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), metaData.getString("packageName"));
        JSONObject plugins = metaData.getJSONObject("plugins");
        for (String feature : new String[] {"CacheCordovaPlugin", SERVICE, "AdvertisingIdPlugin"}) {
            assertEquals("1.0.0", plugins.getJSONObject(feature).getString("version"));
        }

        answer = page.exec(SERVICE, "getMetaData", "[\"9.9.9\"]");
        // An unknown wrapper version is not an error: the plugins object is present but empty.
        assertEquals(0, new JSONObject(answer.substring(answer.indexOf(" s") + 2)).getJSONObject("plugins").length());
        // F09 marks an error answer, here for an empty argument array.
        assertTrue(page.exec(SERVICE, "getMetaData", "[]").startsWith("F09 " + SERVICE + "1 s"));
    }
}
