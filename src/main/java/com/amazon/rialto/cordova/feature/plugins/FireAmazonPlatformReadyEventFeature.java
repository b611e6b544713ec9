/*
 * Cordova plugin whose execute, for any action name, passes the activity and the first argument to
 * GetMetaData and returns that object's JSON string to the JavaScript caller through success.
 */
package com.amazon.rialto.cordova.feature.plugins;

import android.util.Log;

import com.amazon.rialto.androidcordovacommon.util.GetMetaData;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;

public class FireAmazonPlatformReadyEventFeature extends CordovaPlugin {
    private static String TAG = "FireAmazonPlatformReadyEventFeature";

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        boolean retval = false;
        try {
            GetMetaData getManifestMetadata = new GetMetaData(this.cordova.getActivity(), args.getString(0));
            callbackContext.success(getManifestMetadata.getMetaDataJSONString());
            retval = true;
        } catch(Exception e) {
            callbackContext.error(e.getMessage());
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return retval;
    }
}
