/*
 * Answers the web view's media-device permission prompt without showing any UI. onMessage takes
 * the origin and callback out of the JSON payload and passes them on.
 * onMediaDevicePermissionsShowPrompt then asks checkPermissions whether the app holds every
 * permission in REQUIRED_PERMISSIONS, and invokes the callback with that result. Messages with any
 * other id or payload type, and payloads that raise a JSONException, fall through to the base
 * plugin.
 */
package com.amazon.atlas.cordova.plugins;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amazon.android.webkit.AmazonMediaDeviceSettings;

import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers media device permission prompts from the web view.
 * This feature provides a pre-authorization mechanism for required permissions.
 */
public class MediaDeviceFeature extends CordovaPlugin {

    private static final String TAG = "MediaDeviceFeature";

    /**
     * All three must be granted for a true answer; the order only decides which missing permission
     * ends the check first.
     */
    private static final List<String> REQUIRED_PERMISSIONS = Arrays.asList(
            Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO
    );

    @Override
    public Object onMessage(String id, Object data) {
        if (id.equals("onMediaDevicePermissionsShowPrompt") && data instanceof JSONObject) {
            try {
                JSONObject jsonObj = (JSONObject) data;
                String origin = (String) jsonObj.get("origin");
                // The callback is a Java object stored in the JSONObject, not JSON data, so it is
                // cast directly.
                AmazonMediaDeviceSettings.Callback callback = (AmazonMediaDeviceSettings.Callback) jsonObj.get("callback");
                onMediaDevicePermissionsShowPrompt(origin, callback);
                // Returns true rather than deferring to super.onMessage once the prompt has been
                // answered.
                return true;
            } catch (JSONException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return super.onMessage(id, data);
    }

    private void onMediaDevicePermissionsShowPrompt(String origin,
                                                    AmazonMediaDeviceSettings.Callback callback) {
        // The first argument carries the permission result; the second is true in both branches.
        if (checkPermissions()) {
            callback.invoke(true, true);
        } else {
            callback.invoke(false, true);
        }
    }

    /**
     * Asks the PackageManager about this app's own package and stops at the first permission that
     * is not granted; e.g. CAMERA granted but MODIFY_AUDIO_SETTINGS denied returns false on the
     * second check.
     */
    private boolean checkPermissions() {
        Context context = cordova.getActivity().getApplicationContext();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (context.getPackageManager().checkPermission(permission, context.getPackageName())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
