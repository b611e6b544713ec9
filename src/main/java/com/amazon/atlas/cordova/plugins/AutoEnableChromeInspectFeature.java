/*
 * Turns on remote debugging of web content for every WebView in the process when the plugin
 * initializes, and exposes a DevToolsHelp object to page JavaScript under the name devToolsHelp.
 * After each page finishes loading, an injected script asks that object for the device's network
 * address and writes it into the element with id developerIpAddress, if the page has one. The same
 * object can show a dialog built from two instruction strings, the second filled with that
 * address.
 */
package com.amazon.atlas.cordova.plugins;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.amazon.atlas.cordova.R;
import com.amazon.atlas.cordova.Utils;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class AutoEnableChromeInspectFeature extends CordovaPlugin {

    private static final String TAG = "AutoEnableChromeInspectFeature";
    private static final String INJECT_IP_ADDRESS_SCRIPT =
            " (function() {" +
            "var ipEle = document.getElementById('developerIpAddress');" +
            "if (ipEle) {" +
            "ipEle.innerHTML = devToolsHelp.getIpAddress();" +
            "}" +
            "})();";

    private Activity mActivity;
    private Context mAppContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Log.d(TAG, "Enabling Web Content Debugging");
        // A static call, so it affects all WebViews in the app, not only the one this plugin is
        // attached to.
        WebView.setWebContentsDebuggingEnabled(true);
        mActivity = this.cordova.getActivity();
        mAppContext = mActivity.getApplicationContext();
        // Registered here so the name exists for pages loaded afterwards; the script injected on
        // onPageFinished calls devToolsHelp.getIpAddress().
        webView.addJavascriptInterface(new DevToolsHelp(), "devToolsHelp");
    }

    @Override
    public Object onMessage(String id, Object data) {
        if(id.equals("onPageFinished")) {
            // The javascript: URL runs the script in the current page; when the page has no
            // developerIpAddress element it does nothing.
            webView.loadUrl("javascript: " + INJECT_IP_ADDRESS_SCRIPT);
        }

        return super.onMessage(id, data);
    }

    public class DevToolsHelp {

        @JavascriptInterface
        public void display() {

            final String title =
                    String.format(mAppContext.getString(R.string.devtools_enabled_dialog_title));
            final String host = getIpAddress();

            final String step_1 = mAppContext.getString(R.string.devtools_enable_adb_instructions);
            final String step_2 =  String.format(mAppContext.getString(
                        R.string.devtools_chrome_inspect), host);

            final String dialog_message = String.format(
                    mAppContext.getString(R.string.devtools_usage_dialog_format), step_1, step_2);

            NotificationUtil.showDialog(mActivity, title, dialog_message);
        }

        @JavascriptInterface
        public String getIpAddress() {
            String host = "";
            // Wi-Fi is checked before Ethernet; with neither connected the empty string is
            // returned, so the page element is set to empty text.
            if (Utils.isWiFiConnected(mAppContext)) {
                host = Utils.getWifiConnectionIpAddress(mAppContext);
            } else if (Utils.isEthernetConnected(mAppContext)) {
                host = Utils.getEthernetConnectionIpAddress(mAppContext);
            }
            return host;
        }
    }
}
