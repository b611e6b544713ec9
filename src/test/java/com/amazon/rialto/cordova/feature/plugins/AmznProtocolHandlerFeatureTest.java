/*
 * Checks how the container's web view client routes links. The client claims an amzn: URL (returns
 * true) and starts an ACTION_VIEW intent with the same URI. For an https URL it returns false, so
 * the web view loads the page itself, and no activity is started.
 */
package com.amazon.rialto.cordova.feature.plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmznProtocolHandlerFeatureTest {

    @Test
    public void amznLinksOpenOutsideTheWebViewAndHttpsLinksLoadInIt() {
        RialtoAndroidCordovaWebappContainer activity = Containers.launch(RialtoAndroidCordovaWebappContainer.class);
        WebView hostView = Containers.hostView(activity);
        WebViewClient client = shadowOf(hostView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(hostView, "amzn://apps/android?p=com.example"));
        // getNextStartedActivity takes the intent off Robolectric's queue, so the null check below
        // sees only what the https link started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("amzn://apps/android?p=com.example"), intent.getData());

        assertFalse(client.shouldOverrideUrlLoading(hostView, "https://example.com/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
