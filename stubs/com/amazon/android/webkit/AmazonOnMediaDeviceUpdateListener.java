/*
 * Stand-in for the web view SDK's AmazonOnMediaDeviceUpdateListener (see AmazonWebView): told when the media devices change.
 */
package com.amazon.android.webkit;

import java.util.List;

public interface AmazonOnMediaDeviceUpdateListener {
    void onUpdateMediaDevices(List<AmazonMediaDevice> devices);
}
