/*
 * Exposes two Cordova actions that read the device's advertising identifier and its
 * limit-ad-tracking flag from Android secure settings and report them through the callback
 * context. execute dispatches on the action name to a private reader, which calls either success
 * or error once; an unknown action returns false, leaving the callback untouched.
 */
package com.amazon.cordova.plugin.advertising;

import android.provider.Settings;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class AdvertisingIdPlugin extends CordovaPlugin {
	
	private static final String GET_AD_ID_ACTION = "getAdvertisingId";
	private static final String GET_AD_TRACKING_ACTION = "getLimitAdTrackingPreference";
	
	private static final String AD_ID_KEY = "advertising_id";
	private static final String AD_TRACKING_KEY = "limit_ad_tracking";
	
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    	boolean result = false;
    	
    	if(action.equals(GET_AD_ID_ACTION)) {
    		getAmazonAdvertisingId(callbackContext);
    		result = true;
    	}
    	else if(action.equals(GET_AD_TRACKING_ACTION)){
    		getLimitAdTrackingPreference(callbackContext);
    		result = true;
    	}
    	return result;
    }
    
    private void getLimitAdTrackingPreference(CallbackContext callbackContext){
    	int limitAdTracking = -1;
    	try {
    		// The flag is read as an int; when the key is absent getInt throws
    		// SettingNotFoundException and the error callback fires instead, so the -1 starting
    		// value is never sent.
    		limitAdTracking = Settings.Secure.getInt(this.cordova.getActivity().getApplicationContext().getContentResolver(), AD_TRACKING_KEY);
    		callbackContext.success(limitAdTracking);
    	} catch (Settings.SettingNotFoundException e) {
    		callbackContext.error("Error retreiving limit_ad_tracking");
    	}
    }
    
    private void getAmazonAdvertisingId(CallbackContext callbackContext){
    	String advertisingId = Settings.Secure.getString(this.cordova.getActivity().getApplicationContext().getContentResolver(), AD_ID_KEY);
    	// getString yields null for a missing key; the early return keeps success from firing as
    	// well.
    	if(advertisingId == null){
    		callbackContext.error("Error retreiving advertising_id");
    		return;
    	}
    	callbackContext.success(advertisingId);
    }
}
