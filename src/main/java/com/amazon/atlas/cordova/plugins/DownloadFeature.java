/*
 * Turns link-click download requests into DownloadManager downloads and reports their progress
 * with toasts. It works only when the app holds the external storage write permission on API 11 or
 * higher; otherwise every message is ignored. A requestHttpGetDownload message is unpacked from
 * JSON, its file name is checked to stay inside the Download folder on external storage, and the
 * request is enqueued. The returned id is kept in a list. A completion receiver, registered on
 * onStart and unregistered on onStop, matches each finished id against that list and then queries
 * its final status.
 */
package com.amazon.atlas.cordova.plugins;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amazon.atlas.cordova.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This feature is for handling download events triggered by clicking on links and saving files locally.
 * This Plugin creates the download request provided it has storage permissions.
 */
public class DownloadFeature extends CordovaPlugin {
    private static final String TAG = "DownloadFeature";

    // download directory
    private static final String DOWNLOAD_DESTINATION_DIRECTORY = "Download";

    // flag checks for feature compatability
    private boolean isDownloadEnabled;

    /**
     * Checked once in initialize through isDownloadSupported. Because isDownloadEnabled is never
     * recomputed, a permission granted later takes no effect until the plugin is initialized
     * again.
     */
    private static final String STORAGE_PERMISSIONS = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String COOKIE = "Cookie";

    private Context mContext;
    private BroadcastReceiver mDownloadCompleteReceiver;
    private DownloadManager mDownloadManager = null;
    /**
     * Filled by sendDownloadRequest and drained by the completion receiver, so completions of
     * downloads not enqueued here are ignored.
     */
    private List<Long> mDownloadIds = new ArrayList<Long>();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mContext = cordova.getActivity().getApplicationContext();

        // Check if download is enabled
        isDownloadEnabled = isDownloadSupported();
        if (isDownloadEnabled) {
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            mDownloadCompleteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast without the extra yields -1, which is then looked up in the list
                    // like any other id.
                    long downloadReferenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                    if (mDownloadIds.contains(downloadReferenceId)) {
                        // A long cannot narrow to int, so this call resolves to remove(Object) and
                        // removes the boxed id by value, not by index.
                        mDownloadIds.remove(downloadReferenceId);

                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadReferenceId);

                        displayDownloadStatus(query);
                    }
                }
            };
        }
    }

    /** Receives lifecycle and download request messages */
    @Override
    public Object onMessage(String id, Object data) {
        if(isDownloadEnabled) {
            if (id.equals("onStart")) {
                onStart();
            } else if (id.equals("onStop")) {
                onStop();
            } else if (id.equals("requestHttpGetDownload") && (data instanceof JSONObject)) {
                try {

                    JSONObject jsonObj = (JSONObject) data;
                    // Each get throws JSONException when a key is missing. A value of another
                    // type, such as a contentLength stored as an Integer, fails its cast with
                    // ClassCastException and lands in the second handler. In either case no
                    // download is started.
                    String url = (String) jsonObj.get("url");
                    String userAgent = (String) jsonObj.get("userAgent");
                    String contentDisposition = (String) jsonObj.get("contentDisposition");
                    String mimeType = (String) jsonObj.get("mimeType");
                    String cookie = (String) jsonObj.get("cookie");
                    String referer = (String) jsonObj.get("referer");
                    long contentLength = (Long) jsonObj.get("contentLength");

                    requestHttpGetDownload(url, userAgent, contentDisposition, mimeType, cookie, referer, contentLength);
                } catch (JSONException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                } catch (Exception e) {
                    Log.e(TAG, "Caught exception while creating a download request", e);
                }
            }
        }

        return super.onMessage(id, data);
    }

    /**
     * This method creates a download request if the destination directory
     * exists or can be created.
     */
    private void requestHttpGetDownload(final String url, final String userAgent,
                                                  final String contentDisposition, final String mimeType,
                                                  String cookie, final String referer, final long contentLength) {
        if (!TextUtils.isEmpty(url)) {
            final Uri downloadUri = Uri.parse(url);

            // mkdir returns false when the folder already exists, so the isDirectory check below,
            // not mkdir's result, decides whether the download can proceed.
            File destinationDirectory = new File(Environment.getExternalStorageDirectory(),
                    DOWNLOAD_DESTINATION_DIRECTORY);
                    // Create the directory if it doesn't exist
                    destinationDirectory.mkdir();

                    if (destinationDirectory.isDirectory()) {
                        if (TextUtils.isEmpty(cookie)) {
                            // A null or empty cookie is replaced with the WebView cookie stored
                            // for this URL, so authenticated downloads keep the page's session.
                            cookie = this.cordova.getFactory().getCookieManager().getCookie(url);
                        }
                        sendDownloadRequest(downloadUri, destinationDirectory, cookie);
                    } else {
                        displayToast(R.string.download_write_failed_toast, downloadUri.getLastPathSegment());
                    }
        }
    }

    /** Unregisters the download complete receiver */
    private void onStop() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. It
            // is caught here, so onStop before any onStart only logs.
            mContext.unregisterReceiver(mDownloadCompleteReceiver);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /** Registers the download complete receiver */
    private void onStart() {
        // The receiver is active only between onStart and onStop. A download finishing outside
        // that window is never reported, and its id stays in the list.
        mContext.registerReceiver(mDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /** Sends download request to the download manager */
    private void sendDownloadRequest(Uri downloadUri, File destinationDirectory, String cookie) {
        // The last path segment serves as the file name, the notification title and the toast
        // text. A URL with no path segment gives null, and new File then throws
        // NullPointerException, which onMessage logs.
        String downloadTitle = downloadUri.getLastPathSegment();
        File destinationFile = new File(destinationDirectory, downloadTitle);
        // Rejects names that resolve outside the folder. For example, a segment of ".." makes the
        // canonical path the storage root, which fails the prefix test.
        if (!isInsideDirectory(destinationDirectory, destinationFile)) {
            displayToast(R.string.download_write_failed_toast, downloadTitle);
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.addRequestHeader(COOKIE, cookie);

        // Ensure notification of completed downloads and
        // set download title to filename.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(downloadTitle);
        request.setDestinationUri(Uri.fromFile(destinationFile));

        // The id returned by enqueue is what the completion broadcast carries back in
        // EXTRA_DOWNLOAD_ID.
        long downloadReferenceId = mDownloadManager.enqueue(request);
        mDownloadIds.add(downloadReferenceId);
        displayToast(R.string.download_start_toast, downloadTitle);
    }

    /** Queries the download manager for status of download and display message accordingly */
    private void displayDownloadStatus(DownloadManager.Query query) {
        // Try-with-resources closes the cursor. When the download row no longer exists,
        // moveToFirst is false and nothing is shown.
        try (Cursor cursor = mDownloadManager.query(query)) {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String downloadTitle = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));

                // Only success and failure produce a toast; any other status is silently ignored.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    displayToast(R.string.download_complete_toast, downloadTitle);
                } else if (status == DownloadManager.STATUS_FAILED) {
                    Log.e(TAG, "Reason for download failure: " + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                    displayToast(R.string.download_failed_toast, downloadTitle);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // Any query or column error shows a generic toast that does not name the file.
            Toast.makeText(mContext, mContext.getString(R.string.download_status_error_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /** Displays toast message for download */
    private void displayToast(int toastMessage, String fileName) {
        Toast.makeText(mContext, String.format(mContext.getString(toastMessage), fileName), Toast.LENGTH_SHORT).show();
    }

    // Helper methods

    /** Checks that the file resolves to a location inside the given directory */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            // The trailing separator keeps sibling folders from matching. With base
            // "/sdcard/Download/", the path "/sdcard/Download/a.pdf" passes, but
            // "/sdcard/Downloads/a.pdf" does not.
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return false;
        }
    }

    private boolean isDownloadSupported() {
        // SDK_INT greater than GINGERBREAD_MR1 (API 10) means API 11 or higher.
        return isStoragePermissionGranted() && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    /** Checks for storage permissions */
    private boolean isStoragePermissionGranted() {
        int status = mContext.checkCallingOrSelfPermission(STORAGE_PERMISSIONS);
        return (status == PackageManager.PERMISSION_GRANTED);
    }
}
