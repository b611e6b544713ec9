/*
 * Stand-in for the web view SDK's AmazonMediaDeviceSettings (see AmazonWebView): the media devices of WebRTC, which the stock Android factory does not offer.
 */
package com.amazon.android.webkit;

public abstract class AmazonMediaDeviceSettings {

    /**
     * The answer to a media device prompt.
     */
    public interface Callback {
        void invoke(boolean allow, boolean retain);
    }

    public abstract void setOnMediaDeviceUpdateListener(AmazonOnMediaDeviceUpdateListener listener);

    public abstract void setDefaultMediaDevice(AmazonMediaDevice device, AmazonValueCallback<Boolean> callback);
}
