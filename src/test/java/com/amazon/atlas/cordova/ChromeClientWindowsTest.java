package com.amazon.atlas.cordova;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChromeClientWindowsTest {

    @Test
    public void windowRequestsNoFeatureConsumesGetCordovasHandling() {
        Activity activity = Containers.launch(RialtoAndroidCordovaWebappContainer.class);
        WebView hostView = Containers.hostView(activity);
        WebChromeClient client = shadowOf(hostView).getWebChromeClient();
        Handler handler = new Handler(Looper.getMainLooper());
        WebView.WebViewTransport transport = hostView.new WebViewTransport();

        assertFalse(client.onCreateWindow(hostView, false, true, Message.obtain(handler, 1, transport)));
        client.onCloseWindow(hostView);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(transport.getWebView());
        assertFalse(handler.hasMessages(1));
        assertFalse(activity.isFinishing());
        assertSame(hostView, Containers.hostView(activity));
    }
}
