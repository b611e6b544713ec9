/*
 * Drives the WebChromeClient that the container installs on its host web view, calling its
 * callbacks directly as the engine would. Each test launches a fresh activity in the @Before
 * method. The answers list records, in order, what the result objects, permission callbacks and
 * prompts report, and the assertions compare against it. The tests cover console logging,
 * JavaScript dialogs, the bridge prompt, geolocation, media permissions and the file chooser with
 * its capture intents.
 */
package com.amazon.atlas.cordova.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChromeClientFeaturesTest {

    private RialtoAndroidCordovaWebappContainer activity;
    private WebView hostView;
    private WebChromeClient client;
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void launch() {
        activity = Containers.launch(RialtoAndroidCordovaWebappContainer.class);
        hostView = Containers.hostView(activity);
        client = shadowOf(hostView).getWebChromeClient();
    }

    /**
     * Each result records "confirmed-flag:string". An OK on an alert gives "true:null", and a
     * prompt confirmed with typed text gives "true:Ada". The confirm cancelled in the dialog test
     * adds no entry here and is checked with wasCancelled instead.
     */
    private JsPromptResult result() {
        return new JsPromptResult(r -> answers.add(r.getResult() + ":" + ((JsPromptResult) r).getStringResult()));
    }

    /**
     * Returns the first message logged under the tag at exactly the given level, or null when
     * there is none.
     */
    private static String logged(String tag, int level) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == level) {
                return item.msg;
            }
        }
        return null;
    }

    /**
     * Every console message is logged at debug level as "message at source:line" under
     * "WebConsole-" plus its level. An ERROR message is also logged at error level with only its
     * text; a LOG message is not.
     */
    @Test
    public void consoleMessagesAreLoggedByLevel() {
        client.onConsoleMessage(new ConsoleMessage("hello", "file:///a.js", 3, ConsoleMessage.MessageLevel.LOG));
        client.onConsoleMessage(new ConsoleMessage("broken", "file:///b.js", 7, ConsoleMessage.MessageLevel.ERROR));

        assertEquals("hello at file:///a.js:3", logged("WebConsole-LOG", Log.DEBUG));
        assertNull(logged("WebConsole-LOG", Log.ERROR));
        assertEquals("broken at file:///b.js:7", logged("WebConsole-ERROR", Log.DEBUG));
        assertEquals("broken", logged("WebConsole-ERROR", Log.ERROR));
    }

    /**
     * The main looper is idled after the click, so that work the click posts runs before the test
     * goes on.
     */
    private void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Web App", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each dialog must be titled "Web App". The confirm is answered with the negative button, and
     * the prompt is confirmed with typed text in place of its "anon" default.
     */
    @Test
    public void jsDialogsAreTitledWithTheAppAndAnswerTheirResult() {
        assertTrue(client.onJsAlert(hostView, "file:///", "hi", result()));
        click(AlertDialog.BUTTON_POSITIVE);
        JsResult confirm = result();
        assertTrue(client.onJsConfirm(hostView, "file:///", "sure?", confirm));
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(client.onJsPrompt(hostView, "file:///", "name?", "anon", result()));
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Ada");
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(client.onJsBeforeUnload(hostView, "file:///", "leave?", result()));
        click(AlertDialog.BUTTON_POSITIVE);

        assertTrue(shadowOf(confirm).wasCancelled());
        assertEquals(Arrays.asList("true:null", "true:Ada", "true:null"), answers);
    }

    /**
     * A prompt whose default starts with gap_init is the bridge handshake. It is answered at once
     * with a number and shows no dialog; PageBridge parses that answer as an integer. After
     * finish(), a before-unload request is cancelled without a dialog.
     */
    @Test
    public void bridgePromptsAndBeforeUnloadWhileFinishingShowNoDialog() {
        assertTrue(client.onJsPrompt(hostView, "file:///android_asset/www/index.html", "", "gap_init:2", result()));
        activity.finish();
        JsResult unload = result();
        assertTrue(client.onJsBeforeUnload(hostView, "file:///", "leave?", unload));

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The pattern allows a minus sign because the answer is any integer.
        assertTrue(answers.get(0).matches("true:-?\\d+"));
        assertTrue(shadowOf(unload).wasCancelled());
    }

    /**
     * The geolocation callback is called within onGeolocationPermissionsShowPrompt itself,
     * allowing the origin but with retain false.
     */
    @Test
    public void geolocationIsGrantedWithoutRetaining() {
        client.onGeolocationPermissionsShowPrompt("https://maps.example",
                (origin, allow, retain) -> answers.add(origin + ":" + allow + ":" + retain));

        assertEquals(Arrays.asList("https://maps.example:true:false"), answers);
    }

    /**
     * The request asks only for video capture; grant records the first granted resource, and deny
     * records "deny".
     */
    private void requestMedia() {
        client.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://meet.example"); }
            @Override public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { answers.add("grant " + resources[0]); }
            @Override public void deny() { answers.add("deny"); }
        });
    }

    /**
     * The same video-only request is granted while the app declares RECORD_AUDIO and denied once
     * that entry is gone. The entry is set to null rather than removed, so the array keeps its
     * length; if RECORD_AUDIO were not declared, indexOf would give -1 and the store would throw.
     */
    @Test
    public void mediaDevicesAreAllowedOnlyWithTheirPermissions() {
        requestMedia();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        info.requestedPermissions[Arrays.asList(info.requestedPermissions)
                .indexOf(Manifest.permission.RECORD_AUDIO)] = null;
        requestMedia();

        assertEquals(Arrays.asList("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, "deny"), answers);
    }

    /**
     * createIntent returns null, so the client builds the chooser intent itself from the accept
     * type. onShowFileChooser must return true, or the page would not wait for the callback.
     */
    private ValueCallbackRecorder chooseFile(String acceptType) {
        ValueCallbackRecorder callback = new ValueCallbackRecorder();
        assertTrue(client.onShowFileChooser(hostView, callback, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {acceptType}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        }));
        return callback;
    }

    /**
     * Every value delivered is kept, null included, so a test can check both how many arrive and
     * what they are.
     */
    private static class ValueCallbackRecorder implements android.webkit.ValueCallback<Uri[]> {
        final List<Uri[]> values = new ArrayList<>();

        @Override
        public void onReceiveValue(Uri[] value) {
            values.add(value);
        }
    }

    @Test
    public void aFileInputOpensAChooserWithTheMatchingCaptureApps() {
        for (String action : new String[] {MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "com.example.camera";
            // The class name is set to the action, so the offered capture intent's component shows
            // which one it is.
            camera.activityInfo.name = action;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
        }
        ValueCallbackRecorder callback = chooseFile("image/*");

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        Parcelable[] capture = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, capture.length);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) capture[0]).getComponent().getClassName());
        assertTrue(((Intent) capture[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(".jpg"));

        Uri picked = Uri.parse("content://media/external/images/1");
        // receiveResult delivers the result to the activity for the chooser it started.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, callback.values.get(0));
    }

    @Test
    public void aCancelledChooserGivesThePageNull() {
        ValueCallbackRecorder callback = chooseFile("");
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("*/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(1, callback.values.size());
        assertNull(callback.values.get(0));
    }

    /**
     * When the camera sends back no usable intent, the page receives the Uri of the file the
     * capture wrote. Each pass opens a new chooser with a new callback.
     */
    @Test
    public void aCaptureThatReturnsNoDataGivesThePageTheCapturedFile() throws Exception {
        // Camera apps answer with no intent, or with one that has neither action nor data.
        for (Intent answer : new Intent[] {null, new Intent()}) {
            ValueCallbackRecorder callback = chooseFile("video/mp4");
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The output Uri is read after chooseFile, since opening the chooser is what fills the
            // map.
            Uri video = FileChooserUtils.fileChooserOutputUriMap.get(FileChooserUtils.ExtraIntentInfo.VIDEO_CAPTURE);
            // One byte is written so that the capture file exists with content, as after a
            // recording.
            Files.write(new File(video.getPath()).toPath(), new byte[] {1});

            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, answer);
            assertArrayEquals(new Uri[] {video}, callback.values.get(0));
        }
    }
}
