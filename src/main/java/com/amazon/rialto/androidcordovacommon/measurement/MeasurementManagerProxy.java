/*
 * Turns RialtoEvent objects into availability-SDK Measurements and sends them through the platform
 * MeasurementManager. The constructor gets the manager, records the package name and content id,
 * and registers this client id as the only one supported. putEvent translates an event, adds
 * device build data and the EGL version, then calls putMeasurement. Each measurement carries the
 * client id and version, a timestamp, the package name, the event's own metadata when it has any,
 * and the content id when one was found.
 */
package com.amazon.rialto.androidcordovacommon.measurement;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amazon.rialto.androidcordovacommon.util.RialtoContentIdRetriever;
import com.amazon.sdk.availability.Measurement;
import com.amazon.sdk.availability.MeasurementManager;
import com.amazon.sdk.availability.MeasurementManagerFactory;

import java.util.Date;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasurementManagerProxy {
    protected static final String TAG = "MeasurementManagerProxy";
    protected final Context ctx;
    /**
     * May be null, and translateToMeasurement then leaves out the contentId entry.
     */
    protected final String kiwiContentId;
    protected final MeasurementManager manager;
    protected final RialtoEventFactory eventFactory;
    protected final String packageName;
    protected final String clientId;
    protected final String clientVersion;

    public MeasurementManagerProxy(Context ctx, String clientId, String clientVersion) {
        this.manager = MeasurementManagerFactory.getMeasurementManager();
        this.ctx = ctx;
        this.clientId = clientId;
        this.clientVersion = clientVersion;
        this.packageName = ctx.getPackageName();
        this.kiwiContentId = RialtoContentIdRetriever.getAmazonContentId(ctx, this.packageName);
        // Uses only manager, ctx and clientId, all set above, so it is safe to call before
        // eventFactory is assigned.
        setIdentityInformation();
        this.eventFactory = new RialtoEventFactory();
    }

    public RialtoEventFactory getEventFactory() {
        return this.eventFactory;
    }

    protected void setIdentityInformation() {
        String[] supportedClientIds = {this.clientId};
        // All identity fields except the supported client id list are passed as null.
        this.manager.setIdentityInformation(this.ctx, null, null, null, null, null, supportedClientIds);
    }

    public void putEvent(RialtoEvent event) {
        Measurement measurement = translateToMeasurement(event);
        // A null translation is logged with the event's class and the event is dropped without
        // being sent.
        if (measurement == null) {
            Log.e(TAG, String.format("failed to translate %s to a Measurement", event.getClass()));
            return;
        }
        attachDeviceMetadata(measurement);
        this.manager.putMeasurement(this.ctx, measurement);
    }

    protected Measurement translateToMeasurement(RialtoEvent event) {
        // The timestamp is the wall-clock time in milliseconds when the event is translated, not
        // when it occurred.
        Measurement measurement = new Measurement().setClientId(this.clientId).setClientVersion(this.clientVersion).setMeasurementName(event.getMeasurementName()).setMeasurementTimestamp(new Date().getTime()).setMeasurementValueNumber(event.getMeasurementValueNumber());
        measurement.setMetadata("packageName", this.packageName);
        if (event.hasMetadata()) {
            // The event sets its own key; a crash report, for example, stores its JSON string
            // under "crashReport".
            measurement.setMetadata(event.getMeasurementMetadataKey(), event.getMeasurementMetadata());
        }
        if (this.kiwiContentId != null) {
            measurement.setMetadata("contentId", this.kiwiContentId);
        }
        return measurement;
    }

    protected void attachDeviceMetadata(Measurement measurement) {
        JSONObject deviceMetadata = new JSONObject();
        try {
            JSONObject build = new JSONObject();
            build.put("VERSION.SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
            build.put("MANUFACTURER", Build.MANUFACTURER);
            build.put("MODEL", Build.MODEL);
            build.put("DISPLAY", Build.DISPLAY);
            build.put("DEVICE", Build.DEVICE);
            build.put("FINGERPRINT", Build.FINGERPRINT);
            build.put("CPU_ABI", Build.CPU_ABI);
            build.put("CPU_ABI2", Build.CPU_ABI2);
            build.put("BOARD", Build.BOARD);
            build.put("BOOTLOADER", Build.BOOTLOADER);
            build.put("BRAND", Build.BRAND);
            deviceMetadata.put("Build", build);
            deviceMetadata.put("OpenGLEsVersion", getOpenGlEsVersion());
        } catch (JSONException e) {
            // Whatever was added before the failure is still attached below, possibly an empty
            // "{}".
            Log.e(TAG, "error attaching device metadata.  " + e);
        }
        measurement.setMetadata("deviceMetadata", deviceMetadata.toString());
        // Make, model and SDK level are also stored as separate top-level entries besides the
        // nested Build object.
        measurement.setMetadata("deviceMake", Build.MANUFACTURER);
        measurement.setMetadata("deviceModel", Build.MODEL);
        measurement.setMetadata("deviceOs", String.valueOf(Build.VERSION.SDK_INT));
    }

    // Returns the EGL version as "0x" + major and minor in four hex digits each, or null.
    protected static String getOpenGlEsVersion() {
        EGL10 egl = null;
        EGLDisplay display = null;
        String glVersion = null;
        try {
            try {
                egl = (EGL10) EGLContext.getEGL();
                if (egl == null) {
                    Log.w(TAG, "Null EGL returned!");
                    if (egl != null && 0 != 0) {
                        egl.eglTerminate(null);
                    }
                } else {
                    display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                    if (display == null) {
                        Log.w(TAG, "Null EGLDisplay returned!");
                        if (egl != null && display != null) {
                            egl.eglTerminate(display);
                        }
                    } else {
                        // eglInitialize fills index 0 with the major and index 1 with the minor
                        // version; major 1 and minor 4 give "0x00010004".
                        int[] version = new int[2];
                        egl.eglInitialize(display, version);
                        glVersion = String.format("0x%04x%04x", version[0], version[1]);
                        // The display is terminated after the version is read, so each call starts
                        // a fresh EGL session.
                        if (egl != null && display != null) {
                            egl.eglTerminate(display);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception caught when detecting Open GL ES version", e);
                if (egl != null && display != null) {
                    egl.eglTerminate(display);
                }
                Log.w(TAG, "Could not detect Open GL ES version");
            }
            // Still null when EGL or the display is unavailable or an exception was caught.
            return glVersion;
        } catch (Throwable t) {
            if (egl != null && display != null) {
                egl.eglTerminate(display);
            }
            throw t;
        }
    }
}
