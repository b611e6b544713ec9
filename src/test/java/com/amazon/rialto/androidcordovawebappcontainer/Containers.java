package com.amazon.rialto.androidcordovawebappcontainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Robolectric;

/**
 * Starts container activities as the launcher does and finds the host web view they show.
 */
public final class Containers {
    /** The id Cordova gives the web view. */
    private static final int APP_VIEW_ID = 100;

    private Containers() {
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    public static WebView hostView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(APP_VIEW_ID)).getChildAt(0);
    }

    /**
     * Reports a page load to the web view's client as the host web view does.
     */
    public static void loadPage(WebView hostView, String url) {
        WebViewClient client = shadowOf(hostView).getWebViewClient();
        client.onPageStarted(hostView, url, null);
        client.onPageFinished(hostView, url);
    }
}
