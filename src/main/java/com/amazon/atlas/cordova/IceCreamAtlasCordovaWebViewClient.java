package com.amazon.atlas.cordova;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;

import com.amazon.android.webkit.AmazonWebResourceResponse;
import com.amazon.android.webkit.AmazonWebView;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;

/**
 * This class extends AtlasCordovaWebViewClient in order to overload the shouldInterceptRequest
 * for API 11+.
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IceCreamAtlasCordovaWebViewClient extends AtlasCordovaWebViewClient {
    private static final String TAG = "IceCreamAtlasCordovaWebViewClient";

    public IceCreamAtlasCordovaWebViewClient(CordovaInterface cordova) {
        super(cordova);
    }

    public IceCreamAtlasCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }

    /**
     * shouldInterceptRequest that uses CordovaResourceApi to load remapped URIs.
     */
    @Override
    public AmazonWebResourceResponse shouldInterceptRequest(AmazonWebView view, String url)
    {
        // Returns null, letting the WebView load the URL itself, unless the URL is blocked or the
        // content is served here.
        try
        {
            // Check the URL whitelist
            if (url.startsWith("http:") || url.startsWith("https:"))
            {
                // Only http and https URLs are whitelist-checked. Other schemes skip this test.
                if (!Config.isUrlWhiteListed(url))
                {
                    LOG.w(TAG, "URL blocked by whitelist: " + url);
                    // A response with a null stream blocks the load as an empty page. Returning
                    // null here would let the WebView fetch the URL.
                    return new AmazonWebResourceResponse("text/plain", "UTF-8", null);
                }
            }

            // appView is set only by the two-argument constructor.
            CordovaResourceApi resourceApi = appView.getResourceApi();
            Uri origUri = Uri.parse(url);
            // Allow plugins to remap URIs
            Uri remappedUri = resourceApi.remapUri(origUri);

            // Serve the content ourselves when the URI was remapped or needs the asset URL fix
            final boolean needsToTranslateFileScheme = !origUri.equals(remappedUri) || needsSpecialsInAssetUrlFix(origUri);

            if (needsToTranslateFileScheme)
            {
                CordovaResourceApi.OpenForReadResult result = resourceApi.openForRead(remappedUri, true);
                // The charset is always UTF-8, whatever the file's real encoding.
                return new AmazonWebResourceResponse(result.mimeType, "UTF-8", result.inputStream);
            }
        } catch (IOException e) {
            // Log for all exception but file not found exceptions
            if (!(e instanceof FileNotFoundException)) {
                // A missing file is not logged, but it still gets the empty response, which acts
                // as a 404.
                LOG.e("IceCreamCordovaWebViewClient", "Error occurred while loading a file (returning a 404).", e);
            }

            return new AmazonWebResourceResponse("text/plain", "UTF-8", null);
        }

        // Let the browser fetch the URL
        return null;
    }

    /**
     * The android WebView does not handle decoding the percent encoding
     * properly when sending the AmazonWebResourceResponse.
     */
    private static boolean needsSpecialsInAssetUrlFix(Uri uri)
    {
        // Any asset URI with a query or fragment qualifies. A percent sign qualifies only on the
        // two Ice Cream Sandwich API levels.
        return (CordovaResourceApi.getUriType(uri) == CordovaResourceApi.URI_TYPE_ASSET)
               && (uri.getQuery() != null || uri.getFragment() != null || 
                  (uri.toString().contains("%") && (
                  (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) ||
                  (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1))));
    }
}
