/*
 * Answers the web view's geolocation permission prompt. For an
 * "onGeolocationPermissionsShowPrompt" message that carries an origin and a permissions callback,
 * it grants location access to that origin for this request only. On Amazon devices it first reads
 * the secure location-providers setting, and when no provider is enabled it shows a dialog
 * offering to turn location services on. The permission is granted whether or not that dialog is
 * shown.
 */
package com.amazon.atlas.cordova.plugins;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.atlas.cordova.AmazonTabletCompatibility;
import com.amazon.atlas.cordova.DeviceInfo;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocationFeature extends CordovaPlugin{

  // Logging tag used by this class
  private static final String TAG = "GeoLocationFeature";

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
  }

  /**
   * GeoLocationFeature implementation
   */
  @Override
  public Object onMessage(final String id, final Object data) {
    if (id.equals("onGeolocationPermissionsShowPrompt")) {

      if (data instanceof JSONObject) {
        try {
          // A missing "origin" or "callback" key throws JSONException, which goes to the catch
          // below.
          String origin = ((JSONObject) data).getString("origin");

          Object callback = ((JSONObject) data).get("callback");
          if (callback instanceof AmazonGeolocationPermissions.Callback) {
            AmazonGeolocationPermissions.Callback permissionsCallback = (AmazonGeolocationPermissions.Callback) callback;

            // On Amazon devices, offer to turn on location services
            // before granting the permission.
            if (DeviceInfo.isAmazonDevice()) {
              Context context = webView.getContext();
              // only show AmazonLBSDialog if geolocation is off
              String locationProvidersAllowed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
              // The setting lists the enabled providers as a string, so null or empty means none
              // are on. For example, "" shows the dialog while "gps" skips it.
              if(locationProvidersAllowed == null || locationProvidersAllowed.isEmpty()) {
                AmazonTabletCompatibility.showAmazonLBSDialog(context);
              }
            }

            // Grant the permission to the origin without retaining it.
            permissionsCallback.invoke(origin, true, false);

            return true;
          }
        } catch (JSONException e) {
          Log.e(TAG, Log.getStackTraceString(e));
        }
      }
    }

    // Any other message, and a prompt whose data does not match, returns null instead of the base
    // class result.
    return null;
  }
}
