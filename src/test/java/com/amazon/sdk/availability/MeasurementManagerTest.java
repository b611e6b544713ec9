/*
 * Checks that a manager whose supported clients are only "html5" keeps that client's measurement
 * and rejects another client's. The kept one returns true and is written as one JSON line to the
 * pending-upload file; the rejected one returns false and writes nothing.
 */
package com.amazon.sdk.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasurementManagerTest {

    @Test
    public void keepsOnlyTheSupportedClientsMeasurements() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MeasurementManager manager = MeasurementManagerFactory.getMeasurementManager();
        // Only the last argument is set: the ids of the clients whose measurements are kept.
        manager.setIdentityInformation(context, null, null, null, null, null, new String[] {"html5"});

        // Each setter returns the Measurement, so the fields are set in one chain.
        assertTrue(manager.putMeasurement(context, new Measurement().setClientId("html5")
                .setMeasurementName("javascriptCrashReport").setMeasurementValueNumber(1)
                .setMetadata("crashReport", "Uncaught TypeError")));
        assertFalse(manager.putMeasurement(context, new Measurement().setClientId("other")
                .setMeasurementName("ignored")));

        File pending = new File(context.getFilesDir(), MeasurementManager.PENDING_UPLOAD_FILE_NAME);
        List<String> lines = Files.readAllLines(pending.toPath(), StandardCharsets.UTF_8);
        // A single line shows that the measurement from the "other" client was not written.
        assertEquals(1, lines.size());
        JSONObject line = new JSONObject(lines.get(0));
        assertEquals("javascriptCrashReport", line.getString("measurementName"));
        assertEquals(1, line.getInt("measurementValueNumber"));
        assertEquals("Uncaught TypeError", line.getJSONObject("metadata").getString("crashReport"));
    }
}
