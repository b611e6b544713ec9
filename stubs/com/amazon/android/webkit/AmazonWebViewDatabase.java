/*
 * Stand-in for the web view SDK's AmazonWebViewDatabase (see AmazonWebView): saved form data and passwords, handed on to the host's WebViewDatabase.
 */
package com.amazon.android.webkit;

import android.content.Context;
import android.webkit.WebViewDatabase;

@SuppressWarnings("deprecation")
public class AmazonWebViewDatabase {
    private final WebViewDatabase database;

    public AmazonWebViewDatabase(Context context) {
        this.database = WebViewDatabase.getInstance(context);
    }

    public void clearFormData() {
        database.clearFormData();
    }

    public void clearUsernamePassword() {
        database.clearUsernamePassword();
    }

    public void clearHttpAuthUsernamePassword() {
        database.clearHttpAuthUsernamePassword();
    }
}
