package com.amazon.atlas.cordova.plugins;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.atlas.cordova.R;
import com.amazon.atlas.cordova.plugins.FileChooserUtils.ExtraIntentInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin to provide support for file picking.
 */
public class FileChooserFeature extends CordovaPlugin {

    // Logging tag used by this class
    private static final String TAG = "FileChooser";

    private static final String ACCEPT_ALL_TYPES = "*/*";
    private static final String DATE_FORMAT = "yyyy_MM_dd_HH_mm_ss";

    /**
     * Store actionId of start activity request to pass to result handler
     */
    private static final int REQUEST_FILE_CHOOSER = 0;

    private Context mContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        FileChooserUtils.initialize();
        mContext = cordova.getActivity().getApplicationContext();
    }

    @Override
    public Object onMessage(final String id, final Object data) {
        if (id.equals("openFileChooser")) {

            if (data instanceof JSONObject) {
                try {
                        Object uploadMessage = ((JSONObject) data).get("uploadMessage");
                        Object acceptType = ((JSONObject) data).get("acceptType");

                        if (uploadMessage instanceof AmazonValueCallback && acceptType instanceof String) {
                            openFileChooser((AmazonValueCallback<Uri>)uploadMessage, (String)acceptType);
                            return true;
                        }
                } catch (JSONException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }

        return super.onMessage(id, data);
    }

    /**
     * Opens File Chooser
     * @param uploadMsg Callback to be run once file is selected/capture taken
     * @param acceptType String MimeType of file to filter
     */
    private void openFileChooser(AmazonValueCallback<Uri> uploadMsg, String acceptType) {
        Log.d(TAG, "FileChooser called with accept type " + acceptType);
        FileChooserUtils.lastFileChooserCallback = uploadMsg;
        setFileChooserOutputUriMap();
        String type = checkAcceptType(acceptType);
        Intent chooserIntent = Intent.createChooser(getGetContentIntent(type), mContext.getString(R.string.file_chooser_dialog_title));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, getExtraInitialIntents(type));
        this.cordova.startActivityForResult(this, chooserIntent, REQUEST_FILE_CHOOSER);
    }

    /*
     * Get intent for getContent type
     */
    private Intent getGetContentIntent(String acceptType) {
        Intent getContentIntent = new Intent();
        getContentIntent.setType(acceptType);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setAction(Intent.ACTION_GET_CONTENT);
        return getContentIntent;
    }

    /*
     * Get intent for defined extra input types
     */
    private Parcelable[] getExtraInitialIntents(String acceptType) {
        List<Intent> intents = new ArrayList<Intent>();

        for (ExtraIntentInfo extraIntentInfo : ExtraIntentInfo.values()) {
            if (shouldIncludeExtraInitialIntent(extraIntentInfo, acceptType) ) {
                intents.addAll(getIntentsToHandleAction(extraIntentInfo));
            }
        }
        return intents.toArray(new Parcelable[0]);
    }

    /*
     * Get all intents matching particular action from file chooser info enum
     */
    private List<Intent> getIntentsToHandleAction(ExtraIntentInfo extraIntentInfo) {
        List<Intent> intents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(extraIntentInfo.getAction());
        List<ResolveInfo> listApps = mContext.getPackageManager().queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res: listApps) {
            intents.add(getAppIntent(res, captureIntent, extraIntentInfo));
        }
        return intents;
    }

    /**
     * Generate unique output file URLs for all pre-defined file chooser actions
     */
    private void setFileChooserOutputUriMap() {
        File root = new File(Environment.getExternalStorageDirectory() + File.separator);
        for (ExtraIntentInfo extraIntentInfo : ExtraIntentInfo.values()) {
            String fileName = String.format(extraIntentInfo.getOutputFileName(), getCurrentDateTime());
            File outputFile = new File(root, fileName);
            FileChooserUtils.fileChooserOutputUriMap.put(extraIntentInfo, Uri.fromFile(outputFile));
        }
    }

    /**
     * Retrieve intent to launch installed application
     * @param res Resolved ResolveInfo
     * @param captureIntent Base Action Intent
     * @return Intent Intent with package set and component set to specified installed application
     */
    private Intent getAppIntent(ResolveInfo res, Intent captureIntent, ExtraIntentInfo extraIntentInfo) {
        String packageName = res.activityInfo.packageName;
        Intent intent = new Intent(captureIntent);
        intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
        intent.setPackage(packageName);
        return intent.putExtra(MediaStore.EXTRA_OUTPUT, FileChooserUtils.fileChooserOutputUriMap.get(extraIntentInfo));
    }

    /**
     * Return String representation of current date in yyyy_MM_dd_HH_mm_ss format
     * @return String String representing current date
     */
    private String getCurrentDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        Date now = new Date();
        return formatter.format(now);
    }

    /**
     * Verify mimetype filter, return * / * if not provided or empty
     * @param acceptType String representation of accept content-type extracted from fileChooser meta info
     * @return String Sanitized accept type if provided. * / * if not.
     */
    private String checkAcceptType(String acceptType) {
        if ( TextUtils.isEmpty(acceptType) ) {
            return ACCEPT_ALL_TYPES;
        } else {
            return acceptType;
        }
    }

    private boolean shouldAcceptAllTypes(String acceptType) {
        return acceptType.equals(ACCEPT_ALL_TYPES);
    }

    private boolean shouldIncludeExtraInitialIntent(ExtraIntentInfo extraIntentInfo, String acceptType) {
        return acceptType.startsWith(extraIntentInfo.getAcceptType()) || shouldAcceptAllTypes(acceptType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_FILE_CHOOSER:
                FileChooserUtils.fileChooserResultHandler(resultCode, intent);
                break;
        }
    }
}
