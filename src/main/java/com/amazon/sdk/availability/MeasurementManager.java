package com.amazon.sdk.availability;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the measurements of the supported clients until they are uploaded: each accepted
 * measurement is appended as one JSON line to the pending-upload file in the app's files dir.
 */
public class MeasurementManager {
    private static final String TAG = "MeasurementManager";
    static final String PENDING_UPLOAD_FILE_NAME = "measurements_pending_upload";

    private JSONObject identity = new JSONObject();
    private Set<String> supportedClientIds = Collections.emptySet();

    MeasurementManager() {
    }

    /**
     * Records who the measurements come from; only measurements of the supported client ids are
     * accepted afterwards. Null fields are left out of the identity.
     */
    public synchronized void setIdentityInformation(Context context, String customerId, String deviceId,
            String deviceType, String marketplaceId, String appVersion, String[] supportedClientIds) {
        JSONObject newIdentity = new JSONObject();
        try {
            newIdentity.put("packageName", context.getPackageName())
                    .put("customerId", customerId)
                    .put("deviceId", deviceId)
                    .put("deviceType", deviceType)
                    .put("marketplaceId", marketplaceId)
                    .put("appVersion", appVersion);
        } catch (JSONException e) {
            Log.e(TAG, "could not record identity", e);
        }
        this.identity = newIdentity;
        this.supportedClientIds = new HashSet<String>(Arrays.asList(supportedClientIds));
    }

    /**
     * @return whether the measurement was accepted and stored
     */
    public synchronized boolean putMeasurement(Context context, Measurement measurement) {
        if (measurement == null || !supportedClientIds.contains(measurement.getClientId())) {
            Log.w(TAG, "dropping a measurement of an unsupported client");
            return false;
        }
        File pending = new File(context.getFilesDir(), PENDING_UPLOAD_FILE_NAME);
        try (OutputStream out = new FileOutputStream(pending, true)) {
            String line = measurement.toJSON().put("identity", identity).toString() + "\n";
            out.write(line.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "could not store a measurement", e);
            return false;
        }
    }
}
