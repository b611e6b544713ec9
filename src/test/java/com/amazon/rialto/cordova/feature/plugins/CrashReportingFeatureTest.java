/*
 * Checks that a console message reported to the web chrome client is written as a
 * javascriptCrashReport measurement to measurements_pending_upload. The test first builds an app
 * archive whose entry names give the content id, then runs AsyncTask work inline so the write
 * finishes at once. Of the two error messages sent, only the uncaught one is recorded, with the
 * device, package and content id in its metadata.
 */
package com.amazon.rialto.cordova.feature.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingFeatureTest {

    @Test
    public void aJavascriptCrashIsRecordedWithTheContentIdAndOtherMessagesAreNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "app.apk");
        // Writes a zip with two empty entries that carry the content id prefix. Only the top-level
        // entry gives "B00X"; the one under assets/ must not be used.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[] {"assets/com.amazon.content.id.NESTED", "com.amazon.content.id.B00X"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.closeEntry();
            }
        }
        // Points the app's publicSourceDir at this zip, so code that reads the installed archive
        // opens it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.publicSourceDir = apk.getPath();
        // AsyncTask work now runs on the calling thread, so the measurement is on disk when
        // onConsoleMessage returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Activity activity = Containers.launch(RialtoAndroidCordovaWebappContainer.class);
        WebChromeClient client = shadowOf(Containers.hostView(activity)).getWebChromeClient();
        // Contains "TypeError" but is not an uncaught error, so nothing may be recorded for it.
        client.onConsoleMessage(new ConsoleMessage("TypeError is a word", "file:///a.js", 1,
                ConsoleMessage.MessageLevel.ERROR));
        client.onConsoleMessage(new ConsoleMessage("Uncaught TypeError: x is undefined", "file:///a.js", 9,
                ConsoleMessage.MessageLevel.ERROR));

        // Each line holds one JSON measurement, and a single line shows that the first message was
        // dropped.
        List<String> lines = Files.readAllLines(new File(activity.getFilesDir(), "measurements_pending_upload").toPath());
        assertEquals(1, lines.size());
        JSONObject measurement = new JSONObject(lines.get(0));
        assertEquals("html5", measurement.getString("clientId"));
        assertEquals("javascriptCrashReport", measurement.getString("measurementName"));
        JSONObject metadata = measurement.getJSONObject("metadata");
        // crashReport and deviceMetadata are JSON stored as strings inside metadata, so each one
        // is parsed a second time.
        JSONObject report = new JSONObject(metadata.getString("crashReport"));
        assertEquals("Uncaught TypeError", report.getString("message"));
        assertEquals(9, report.getInt("lineNumber"));
        assertEquals(app.getPackageName(), metadata.getString("packageName"));
        assertEquals("B00X", metadata.getString("contentId"));
        assertTrue(new JSONObject(metadata.getString("deviceMetadata")).getJSONObject("Build").has("MODEL"));
    }
}
