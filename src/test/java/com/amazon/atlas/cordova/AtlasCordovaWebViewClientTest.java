package com.amazon.atlas.cordova;

import static com.amazon.rialto.androidcordovawebappcontainer.Containers.hostView;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtlasCordovaWebViewClientTest {

    @Test
    public void unhandledBackAndMenuKeyUpsGoBackAndOpenTheOptionsMenu() {
        RialtoAndroidCordovaWebappContainer activity = Containers.launch(RialtoAndroidCordovaWebappContainer.class);
        WebView hostView = hostView(activity);
        WebViewClient client = shadowOf(hostView).getWebViewClient();

        client.onUnhandledKeyEvent(hostView, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        client.onUnhandledKeyEvent(hostView, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(activity).getOptionsMenu());
        assertFalse(activity.isFinishing());

        client.onUnhandledKeyEvent(hostView, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertNotNull(shadowOf(activity).getOptionsMenu());
        assertFalse(activity.isFinishing());

        client.onUnhandledKeyEvent(hostView, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
