package com.amazon.rialto.cordova.feature.plugins;

import com.amazon.atlas.cordova.Utils;

import org.apache.cordova.CordovaPlugin;

/**
 * Opens amzn:// URLs in the browser.
 */
public class AmznProtocolHandlerFeature extends CordovaPlugin {

    /**
     * This plugin's name, for logging.
     */
    private static final String TAG = "AmznProtocolHandler";

    /**
     * The prefix for amzn: URLs.
     */
    private static final String AMZN_PROTOCOL_PREFIX = "amzn://";

    @Override
    public boolean onOverrideUrlLoading(String url) {
        boolean result = false;

        if (url.startsWith(AMZN_PROTOCOL_PREFIX)) {
            Utils.launchInBrowser(cordova.getActivity(), url, TAG);
            result = true;
        }

        return result;
    }
}
