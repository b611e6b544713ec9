package com.amazon.atlas.cordova.plugins;

import android.net.Uri;
import android.text.TextUtils;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * Injects cordova.js into a finished page when the page has not already requested it.
 */
public class LoadJSPluginFeature extends CordovaPlugin{
    // Logging tag used by this class
    private static final String TAG = "LoadJSPluginFeature";

    /**
     * Built once in initialize; onPageFinished skips injection while it is null.
     */
    private Uri webAssetUri;
    private boolean bootstrapJsLoaded = false;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        webAssetUri = new Uri.Builder().scheme("amzn-wa").authority("webasset")
                .appendPath("cordova.js").build();
    }

    @Override
    public Object onMessage(final String id, final Object data) {
        if ("onPageFinished".equals(id) && data instanceof String) {
            onPageFinished((String) data);
        }
        if ("onPageStarted".equals(id) && data instanceof String) {
            bootstrapJsLoaded = false;
        }
        return super.onMessage(id, data);
    }

    @Override
    public Uri remapUri(Uri uri) {
        if (uri.equals(webAssetUri)) {
            bootstrapJsLoaded = true;
        }
        // Returns null so the request is not remapped here and other plugins can map it.
        return null;
    }

    private void onPageFinished(String url) {
        // Empty URLs and about:blank are skipped, so blank placeholder pages get no script.
        if (!TextUtils.isEmpty(url) && !url.equals("about:blank")) {
            if (!bootstrapJsLoaded && webAssetUri != null) {
                String injectJs = String.format("javascript:(function() { "
                                + "var script=document.createElement('script');"
                                + "  script.setAttribute('type','text/javascript');"
                                + "  script.setAttribute('src', '%s');" + " document.body.appendChild(script); })();",
                        webAssetUri.toString());
                webView.loadUrl(injectJs);
            }
        }
    }
}
