package com.amazon.atlas.cordova.plugins;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * Plugin to support Hosted Plugins
 *
 * Mapping Hosted Plugin URIs to asset paths
 * For example, map:
 *   amzn-wa://webasset/foo.js                aka.. amzn-wa://webasset/foo.js (host://authority/path)
 * to:
 *   file:///android_asset/www/foo.js         aka.. file://localhost/path      (scheme://host/path)
 */
public class HostedPluginFeature extends CordovaPlugin {

    // Logging tag used by this class
    private static final String TAG = "HostedPluginFeature";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public Uri remapUri(Uri uri) {

        if ("amzn-wa".equals(uri.getScheme()) && "webasset".equals(uri.getAuthority())) {

            if (uri.getPath() != null && uri.getPath().endsWith(".js")) {

                try {
                    URI nURI = new URI(uri.toString()).normalize();
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme("file");
                    builder.authority("");
                    builder.appendEncodedPath("android_asset");
                    builder.appendEncodedPath("www");
                    if (!TextUtils.isEmpty(nURI.getPath())) {
                        // Already encoded, so the slashes of a path in a subdirectory stay.
                        builder.appendEncodedPath(nURI.getRawPath().substring(1));
                    }
                    if (!TextUtils.isEmpty(nURI.getQuery())) {
                        builder.query(nURI.getQuery());
                    }
                    if (!TextUtils.isEmpty(nURI.getFragment())) {
                        builder.fragment(nURI.getFragment());
                    }
                    return builder.build();
                } catch (URISyntaxException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
        return super.remapUri(uri);
    }
}
