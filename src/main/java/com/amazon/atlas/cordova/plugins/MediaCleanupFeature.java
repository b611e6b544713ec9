/*
 * On Fire TV, exposes a "mediaCleaner" JavaScript object. After each page finishes loading, it
 * registers a document listener that calls the object's cleanup method whenever any media
 * element's metadata loads. cleanup then asks the runtime for a garbage collection.
 */
package com.amazon.atlas.cordova.plugins;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.amazon.atlas.cordova.DeviceInfo;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class MediaCleanupFeature extends CordovaPlugin{
    // Logging tag used by this class
    private static final String TAG = "MediaCleanupFeature";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        if (DeviceInfo.isAmazonFireTV()) {
            webView.addJavascriptInterface(new JSMediaCleaner(), "mediaCleaner");
        }
    }

    @Override
    public Object onMessage(final String id, final Object data) {
        // This creates a JS hook to call native code whenever media metadata has loaded.
        if (DeviceInfo.isAmazonFireTV() && id.equals("onPageFinished")) {
            // The listener is registered in the capture phase because loadedmetadata does not
            // bubble; capturing at the document catches it from every media element.
            webView.loadUrl("javascript: document.addEventListener('loadedmetadata', function() { mediaCleaner.cleanup(); }, true);");
        }
        return super.onMessage(id, data);
    }

    class JSMediaCleaner {
        @JavascriptInterface
        public void cleanup() {
          Log.d(TAG, "Calling system garbage collector to free media player objects");
          // System.gc is only a request, and the runtime may defer or skip it.
          System.gc();
        }
    }

}
