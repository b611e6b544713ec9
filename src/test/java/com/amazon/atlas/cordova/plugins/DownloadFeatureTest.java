/*
 * Covers the WebView download listener. A download URL becomes a DownloadManager request that
 * carries the page's cookie and targets the public Download folder, with toasts at start, on a
 * refused file name and on completion. The listener is taken from the host view's shadow and
 * called directly with a fixed user agent, disposition, MIME type and length. Without the storage
 * permission no request is made.
 */
package com.amazon.atlas.cordova.plugins;

import static com.amazon.rialto.androidcordovawebappcontainer.Containers.hostView;
import static com.amazon.rialto.androidcordovawebappcontainer.Containers.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.webkit.CookieManager;

import com.amazon.atlas.cordova.R;
import com.amazon.rialto.androidcordovawebappcontainer.RialtoAndroidCordovaWebappContainer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadFeatureTest {
    /**
     * The cookie is set for a URL under this prefix so the request's header can be matched.
     */
    private static final String FILES = "https://example.com/files/";

    private static void download(Activity activity, String url) {
        shadowOf(hostView(activity)).getDownloadListener()
                .onDownloadStart(url, "agent", "attachment", "application/pdf", 1234);
    }

    @Test
    public void aDownloadIsEnqueuedWithItsCookieAndItsCompletionIsShown() {
        // Granted before launch; withoutTheStoragePermissionNothingIsEnqueued shows that nothing
        // is queued otherwise.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = launch(RialtoAndroidCordovaWebappContainer.class);
        CookieManager.getInstance().setCookie(FILES + "report.pdf", "session=42");
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        download(activity, FILES + "report.pdf");

        assertEquals(1, shadowOf(manager).getRequestCount());
        Cursor enqueued = manager.query(new DownloadManager.Query());
        enqueued.moveToFirst();
        // The single enqueued row gives the id used both to fetch the shadow request and in the
        // completion broadcast.
        long id = enqueued.getLong(enqueued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        // The cookie is the request's first header.
        assertEquals(Pair.create("Cookie", "session=42"), request.getRequestHeaders().get(0));
        File destination = new File(Environment.getExternalStorageDirectory(), "Download/report.pdf");
        assertEquals(Uri.fromFile(destination), request.getDestination());
        assertEquals(activity.getString(R.string.download_start_toast, "report.pdf"), ShadowToast.getTextOfLatestToast());

        // The percent-encoded slashes decode to ../../escape.pdf, a name that leaves the Download
        // folder; it gets the write-failed toast and the request count stays at 1.
        download(activity, FILES + "..%2F..%2Fescape.pdf");
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(activity.getString(R.string.download_write_failed_toast, "../../escape.pdf"),
                ShadowToast.getTextOfLatestToast());

        // The status is set on the shadow request before the broadcast so the receiver, looking up
        // this id, reports a completed download; the main looper is idled to deliver it.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.download_complete_toast, "report.pdf"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheStoragePermissionNothingIsEnqueued() {
        Activity activity = launch(RialtoAndroidCordovaWebappContainer.class);
        download(activity, FILES + "report.pdf");
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
    }
}
