/*
 * Tailors the Cordova web app container to the app's own Android package name. makeWebView puts a
 * substitute user agent on the new web view for two of the seven known packages. On each
 * "onPageFinished" message, onMessage loads a javascript: URL that appends a script element
 * pointing at that package's script. Packages outside the seven constants get neither change, and
 * every message still reaches the parent container.
 */
package com.amazon.rialto.gmscontainer;

import android.os.Bundle;
import android.util.Log;

import com.amazon.android.webkit.AmazonWebSettings;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import org.apache.cordova.CordovaWebView;

/**
 * A wrapper on top of the basic Rialto runtime that injects a package specific script into
 * loaded pages and, for some packages, overrides the web view's user agent.
 */
public class RialtoGMSActivity extends RialtoAndroidCordovaWebappContainer {
    private static final String TAG = "RialtoGMSActivity";

    /**
     * Each constant is compared with equals against the application context's package name, so
     * only an exact match selects the paired script URL or user agent below.
     */
    private static final String GOOGLE_MAIL_PACKAGE_NAME = "com.amazon.webapps.gms.mail";
    private static final String GOOGLE_NEWS_PACKAGE_NAME = "com.amazon.webapps.gms.news";
    private static final String GOOGLE_TRANSLATE_PACKAGE_NAME = "com.amazon.webapps.gms.translate";
    private static final String GOOGLE_SEARCH_PACKAGE_NAME = "com.amazon.webapps.gms.search";
    private static final String GOOGLE_KEEP_PACKAGE_NAME = "com.amazon.webapps.gms.keep";
    private static final String GOOGLE_CALENDAR_PACKAGE_NAME = "com.amazon.webapps.gms.calendar";
    private static final String GOOGLE_DRIVE_PACKAGE_NAME = "com.amazon.webapps.gms.drive";

    /**
     * injectScript places each URL inside a single-quoted Javascript string, so a URL must not
     * contain a single quote.
     */
    private static final String GOOGLE_MAIL_JAVASCRIPT_URL =
            "https://scripts.example/js/gms-google-mail.js";
    private static final String GOOGLE_NEWS_JAVASCRIPT_URL =
            "https://scripts.example/js/gms-google-news.js";
    private static final String GOOGLE_TRANSLATE_JAVASCRIPT_URL =
            "https://scripts.example/js/gms-google-translate.js";
    private static final String GOOGLE_SEARCH_JAVASCRIPT_URL =
            "https://scripts.example/js/gms-google-search.js";
    private static final String GOOGLE_KEEP_JAVASCRIPT_URL =
            "https://scripts.example/js/gms-google-keep.js";
    private static final String GOOGLE_CALENDAR_JAVASCRIPT_URL =
        "https://scripts.example/js/gms-google-calendar.js";
    private static final String GOOGLE_DRIVE_JAVASCRIPT_URL =
        "https://scripts.example/js/gms-google-drive.js";
    /**
     * Only the news and calendar packages have a user agent override; the other five keep the web
     * view's default string.
     */
    private static final String GOOGLE_NEWS_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3; en-us) "
            + "AppleWebKit/999+ (KHTML, like Gecko) Safari/999.9";
    private static final String GOOGLE_CALENDAR_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 1.6) AppleWebKit/528.5+ (KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1";


    /**
     * Called when the RialtoActivity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "Instantiating GMS Activity");
        super.onCreate(savedInstanceState);
    }

    /**
     * Handles the "onPageFinished" event by injecting the script that belongs to this package.
     */
    @Override
    public Object onMessage(String id, Object data) {
        // Other message ids skip this block and go straight to the parent. The parent is called
        // for every id, so injection adds to its handling rather than replacing it.
        if ("onPageFinished".equals(id)) {

            // Read on each page finish. For "com.amazon.webapps.gms.keep" the chain reaches the
            // fifth branch and injects the keep script, while an unlisted package is logged and
            // passed on.
            String androidPackageName = getApplicationContext().getPackageName();
            if (androidPackageName.equals(GOOGLE_MAIL_PACKAGE_NAME)) {
                injectScript(GOOGLE_MAIL_JAVASCRIPT_URL);
            }
            else if (androidPackageName.equals(GOOGLE_NEWS_PACKAGE_NAME)) {
                injectScript(GOOGLE_NEWS_JAVASCRIPT_URL);
            }
            else if (androidPackageName.equals(GOOGLE_TRANSLATE_PACKAGE_NAME)) {
                injectScript(GOOGLE_TRANSLATE_JAVASCRIPT_URL);
            }
            else if (androidPackageName.equals(GOOGLE_SEARCH_PACKAGE_NAME)) {
                injectScript(GOOGLE_SEARCH_JAVASCRIPT_URL);
            }
            else if (androidPackageName.equals(GOOGLE_KEEP_PACKAGE_NAME)) {
                injectScript(GOOGLE_KEEP_JAVASCRIPT_URL);
            }
            else if (androidPackageName.equals(GOOGLE_CALENDAR_PACKAGE_NAME)) {
                injectScript(GOOGLE_CALENDAR_JAVASCRIPT_URL);
            }
            else if (androidPackageName.equals(GOOGLE_DRIVE_PACKAGE_NAME)) {
                injectScript(GOOGLE_DRIVE_JAVASCRIPT_URL);
            }
            else {
               Log.d(TAG, "Android package name is " + androidPackageName + " Not applying GMS JS.");
               return super.onMessage(id, data);
            }
        }
       // Injection runs on every finished page, so each navigation or reload appends a fresh
       // script element to the new document.
       return super.onMessage(id, data);
    }

    /*
     * Sets the package specific user agent on the web view as soon as it is created.
     */
    @Override
    public CordovaWebView makeWebView() {
        // The parent must build the view first. The user agent is then set before this method
        // returns the view, so requests the view makes afterwards carry the override.
        CordovaWebView cordovaWebView = super.makeWebView();
        setUserAgent(cordovaWebView);
        return cordovaWebView;
    }

    private void setUserAgent(CordovaWebView webView) {

        AmazonWebSettings amazonWebSettings = webView.getSettings();
        String androidPackageName = getApplicationContext().getPackageName();
        if (androidPackageName.equals(GOOGLE_NEWS_PACKAGE_NAME)) {
            amazonWebSettings.setUserAgentString(GOOGLE_NEWS_USER_AGENT);
        }
        else if (androidPackageName.equals(GOOGLE_CALENDAR_PACKAGE_NAME)) {
            amazonWebSettings.setUserAgentString(GOOGLE_CALENDAR_USER_AGENT);
        }
        else {
            Log.d(TAG, "Android package name is " + androidPackageName + " Not applying GMS User agent.");
        }
    }

    private void injectScript(String javascriptURL) {
        // This runs in the loaded page's own Javascript context and declares a global
        // rialto_gms_script there. The empty onload and onerror handlers mean a script that fails
        // to load produces no callback to the app.
        loadUrl("javascript:var rialto_gms_script = document.createElement('script');"
                + "rialto_gms_script.src = '"
                + javascriptURL
                + "';"
                + "rialto_gms_script.onload = function() {};"
                + "rialto_gms_script.onerror = function() {};"
                + "document.head.appendChild(rialto_gms_script);");
    }
}
