/*
 * Stand-in for the web view SDK's AmazonGeolocationPermissions (see AmazonWebView): the answer to a geolocation prompt.
 */
package com.amazon.android.webkit;

public class AmazonGeolocationPermissions {

    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
