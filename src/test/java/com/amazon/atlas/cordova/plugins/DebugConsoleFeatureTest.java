package com.amazon.atlas.cordova.plugins;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.atlas.cordova.R;
import com.amazon.rialto.androidcordovawebappcontainer.Containers;
import com.amazon.rialto.androidcordovawebappcontainer.HostWebView;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class DebugConsoleFeatureTest {
    /**
     * Built once per test instance; launch calls setup on it, and tap and stopServer reuse it so
     * every intent reaches the same activity.
     */
    private final ActivityController<RialtoAndroidCordovaWebappContainer> controller =
            Robolectric.buildActivity(RialtoAndroidCordovaWebappContainer.class);
    /**
     * Stays null when a test never calls launch, which tells stopServer that no stop intent is
     * needed.
     */
    private WebView hostView;

    @Before
    public void joinWifi() throws Exception {
        // loadedUrls is static on the shadow, so it is cleared to keep URLs from an earlier test
        // out of the contains check in the POST test.
        HostWebView.loadedUrls.clear();
        // Wi-Fi is connected before launch because the server will not start without an active
        // Wi-Fi network, as withoutWifiTheServerDoesNotStart shows; that test switches it off
        // again itself.
        Networks.wifi("HomeNet");
    }

    private void launch() {
        hostView = Containers.hostView(controller.setup().get());
    }

    @After
    public void stopServer() throws InterruptedException {
        if (hostView != null) {
            controller.newIntent(new Intent(DebugServer.ACTION_STOP_DEBUG_SERVER));
        }
        // Runs after every test, so a server left running fails here rather than breaking the next
        // test's bind to port 8126.
        await(DebugConsoleFeatureTest::closed);
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification notification() {
        // Returns null while nothing is posted under this id, which title turns into an empty
        // string.
        return shadowOf(manager()).getNotification(42);
    }

    private static String title() {
        return notification() == null ? "" : shadowOf(notification()).getContentTitle().toString();
    }

    /**
     * Mimics a user tap: an auto-cancel notification is removed first, then the activity is
     * paused, handed the saved content intent as a new intent, and resumed.
     */
    private void tap() {
        Notification notification = notification();
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager().cancel(42);
        }
        // The saved intent is whatever the notification carries now, so the same tap starts a
        // stopped server and stops a running one.
        controller.pause().newIntent(shadowOf(notification.contentIntent).getSavedIntent()).resume();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, then asserts once more, so a condition
     * that never holds fails with its final value.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void start() throws InterruptedException {
        tap();
        // Starting is asynchronous, and the title only changes to the running text once the server
        // is up.
        await(() -> title().startsWith("Debug server running"));
    }

    /**
     * Writes the raw request and reads until the server closes the connection, so the call returns
     * only after the server closes its side.
     */
    private static String http(String request) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", 8126)) {
            socket.getOutputStream().write(request.getBytes(UTF_8));
            return new String(socket.getInputStream().readAllBytes(), UTF_8);
        }
    }

    /**
     * Only a ConnectException counts as closed; a successful connect means something still
     * listens, and other I/O errors return false so await keeps waiting.
     */
    private static boolean closed() {
        try (Socket socket = new Socket("127.0.0.1", 8126)) {
            return false;
        } catch (IOException e) {
            return e instanceof ConnectException;
        }
    }

    private static String get(String path) throws IOException {
        return http("GET " + path + " HTTP/1.1\r\nHost: device\r\n\r\n");
    }

    private WebChromeClient chrome() {
        return shadowOf(hostView).getWebChromeClient();
    }

    @Test
    public void theStartIntentServesTheDebuggerPageAndTheLogOnTheWifiAddress() throws Exception {
        launch();
        start();
        assertEquals("Debug server running on HomeNet", title());
        // The address shown is the loopback address that Networks.wifi gives the Wi-Fi info, which
        // is why the test can reach the server locally.
        assertEquals("Listening on /127.0.0.1:8126. Tap to stop.",
                shadowOf(notification()).getContentText().toString());

        String page = get("/");
        assertTrue(page.startsWith("HTTP/1.1 200"));
        assertTrue(page.contains("<title>Debug Console</title>"));
        assertFalse(page.contains("AndroidString"));
        assertTrue(get("/jquery.js").contains("jQuery v3.7.1"));
        assertTrue(get("/missing").startsWith("HTTP/1.1 404"));

        chrome().onConsoleMessage(new ConsoleMessage("hello", "app.js", 3, ConsoleMessage.MessageLevel.WARNING));
        assertTrue(get("/log.txt").endsWith("\r\n\r\nW hello at app.js:3\n"));
        // The second read ends right after the headers, so its body is empty: each read of
        // /log.txt returns only the lines gathered since the previous read.
        assertTrue(get("/log.txt").endsWith("\r\n\r\n"));

        // Tapping the running notification stops the server; the title changes at once, while the
        // port's closing is only waited for.
        tap();
        assertEquals("Debug server stopped", title());
        await(DebugConsoleFeatureTest::closed);
    }

    @Test
    public void aPostedScriptIsEvaluatedInTheWebViewAndOtherPostsAreRefused() throws Exception {
        launch();
        start();
        // The POST runs on another thread because its response only arrives after the script's
        // result comes back through the console, which this thread must deliver.
        FutureTask<String> post = new FutureTask<>(() -> http("POST / HTTP/1.1\r\nHost: device\r\n"
                + "Content-Type: text/javascript\r\nContent-Length: 3\r\n\r\n6*7"));
        new Thread(post).start();
        // The main looper is idled on each poll so the queued script load runs; the expected URL
        // wraps the body 6*7 in an array literal, evals it and logs the result behind the marker.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return HostWebView.loadedUrls.contains("javascript:console.log('!:ATLAS:! ' + eval([\"6*7\"][0]));\n");
        });
        // A console message carrying the marker and 42 is what the server turns into the POST
        // reply R 42 rather than a log line.
        chrome().onConsoleMessage(new ConsoleMessage("!:ATLAS:! 42", "", 1, ConsoleMessage.MessageLevel.LOG));
        assertTrue(post.get().endsWith("\r\n\r\nR 42\n"));

        // Only a POST with Content-Type text/javascript is evaluated; another content type or
        // another method gets 400.
        assertTrue(http("POST / HTTP/1.1\r\nHost: device\r\nContent-Type: text/plain\r\n"
                + "Content-Length: 1\r\n\r\n1").startsWith("HTTP/1.1 400"));
        assertTrue(http("PUT / HTTP/1.1\r\nHost: device\r\nContent-Type: text/javascript\r\n"
                + "Content-Length: 1\r\n\r\n1").startsWith("HTTP/1.1 400"));
    }

    @Test
    public void leavingTheWifiNetworkStopsTheServer() throws Exception {
        launch();
        start();
        Networks.none();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BIND_DEVICE_ADMIN);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // The broadcast receiver runs on the main looper, so it is idled before the title is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Debug server stopped", title());
        await(DebugConsoleFeatureTest::closed);
    }

    @Test
    public void withoutWifiTheServerDoesNotStart() throws Exception {
        Networks.none();
        launch();
        // With no Wi-Fi the tap logs the reason under the DebugServer tag instead of starting.
        tap();
        assertTrue(ShadowLog.getLogsForTag("DebugServer").stream()
                .anyMatch(log -> log.msg.equals("Cannot start debug server: no active wifi network")));
        assertTrue(closed());
        // A refused start leaves no Wi-Fi state receiver registered.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)));
    }

    @Test
    public void aServerThatCouldNotBindCanBeStartedAgain() throws Exception {
        launch();
        // Holds port 8126 with a backlog of 1 so the server's bind fails while the tap is made.
        try (ServerSocket taken = new ServerSocket(8126, 1, InetAddress.getByName("127.0.0.1"))) {
            tap();
            // The failure is reported asynchronously, so the test waits for any notification; its
            // title is back to stopped.
            await(() -> notification() != null);
            assertEquals("Debug server stopped", title());
        }
        // Once the blocking socket is closed a second start succeeds, so a failed bind leaves
        // nothing behind that prevents a restart.
        start();
        assertTrue(get("/").startsWith("HTTP/1.1 200"));
    }

    @Test
    public void aLogThatNobodyReadsIsTrimmed() throws Exception {
        launch();
        // Each line is 600 KiB, so the two together, 1200 KiB, exceed the 1 MiB the final length
        // check allows.
        String line = "x".repeat(600 * 1024);
        // Logged before the server starts, while nothing reads the log.
        chrome().onConsoleMessage(new ConsoleMessage(line, "app.js", 1, ConsoleMessage.MessageLevel.LOG));
        chrome().onConsoleMessage(new ConsoleMessage(line, "app.js", 2, ConsoleMessage.MessageLevel.LOG));
        start();
        String log = get("/log.txt");
        // The newest line survives whole, so trimming removes the oldest text first.
        assertTrue(log.endsWith(line + " at app.js:2\n"));
        assertTrue(log.length() < 1024 * 1024);
    }

    @Test
    public void onAnAlphaDeviceTheNotificationShowsTheAppLayout() {
        // With this manufacturer and model set through ShadowBuild, the notification carries a
        // custom content view whose text views are read by id.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("SD4930UR");
        launch();
        // contentView is a RemoteViews; apply inflates it into a real view so its text can be
        // checked.
        View view = notification().contentView.apply(hostView.getContext(), new FrameLayout(hostView.getContext()));
        assertEquals("Debug server stopped",
                ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Tap to start the debug server on this Wi-Fi network",
                ((TextView) view.findViewById(R.id.notification_message)).getText().toString());
    }
}
