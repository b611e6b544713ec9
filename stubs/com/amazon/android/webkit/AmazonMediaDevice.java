/*
 * Stand-in for the web view SDK's AmazonMediaDevice (see AmazonWebView): a camera or microphone of WebRTC.
 */
package com.amazon.android.webkit;

public interface AmazonMediaDevice {
    int getDeviceType();

    String getDeviceName();
}
