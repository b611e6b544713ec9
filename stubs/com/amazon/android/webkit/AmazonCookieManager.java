/*
 * Stand-in for the web view SDK's AmazonCookieManager (see AmazonWebView): the cookies of all web views, handed on to the host's CookieManager.
 */
package com.amazon.android.webkit;

import android.webkit.CookieManager;

public class AmazonCookieManager {

    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public void removeAllCookie() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    @SuppressWarnings("deprecation")
    public void removeExpiredCookie() {
        CookieManager.getInstance().removeExpiredCookie();
    }

    public void removeSessionCookie() {
        CookieManager.getInstance().removeSessionCookies(null);
    }
}
