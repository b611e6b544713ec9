package com.amazon.rialto.androidcordovawebappcontainer;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * Calls plugins as the page's cordova.js does: it opens the bridge with the gap_init prompt, then
 * calls exec on the bridge object Cordova adds to the web view, which answers with the queued
 * messages for the page.
 */
public final class PageBridge {
    private final Object nativeApi;
    private final int secret;

    public PageBridge(WebView hostView) {
        JsPromptResult init = new JsPromptResult(result -> { });
        shadowOf(hostView).getWebChromeClient()
                .onJsPrompt(hostView, "file:///android_asset/www/index.html", "", "gap_init:0", init);
        secret = Integer.parseInt(init.getStringResult());
        nativeApi = shadowOf(hostView).getJavascriptInterface("_cordovaNative");
    }

    /**
     * Returns the answer as the page reads it, without its length: "S01 Service1 s..." for a success
     * with a string, "F09 Service1 s..." for an error, or null when nothing is sent back.
     */
    public String exec(String service, String action, String args) throws Exception {
        Method exec = nativeApi.getClass()
                .getMethod("exec", int.class, String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        String messages = (String) exec.invoke(nativeApi, secret, service, action, service + "1", args);
        return messages == null ? null : messages.substring(messages.indexOf(' ') + 1);
    }
}
