package com.amazon.atlas.cordova.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.amazon.android.webkit.AmazonValueCallback;

import java.io.File;
import java.util.HashMap;

public class FileChooserUtils {

    // File chooser image capture related definitions
    private static final String IMAGE_CAPTURE_OUTPUT_FILENAME = "img_%s.jpg";
    private static final String IMAGE_CAPTURE_ACCEPT_TYPE = "image/";

    // File chooser video capture related definitions
    private static final String VIDEO_CAPTURE_OUTPUT_FILENAME = "video_%s.mp4";
    private static final String VIDEO_CAPTURE_ACCEPT_TYPE = "video/";

    // Last selected file Uri
    protected static Uri lastSelectedUri = null;

    // Callbacks to return to web view with input file
    public static AmazonValueCallback<Uri> lastFileChooserCallback;

    // Map of capture action info to its output file Uri
    public static HashMap<ExtraIntentInfo, Uri> fileChooserOutputUriMap = new HashMap<>();

    protected static void initialize() {
        lastSelectedUri = null;
        lastFileChooserCallback = null;
        initializeFileChooserOutputUriMap();
    }

    private static void initializeFileChooserOutputUriMap() {
        for (ExtraIntentInfo intentinfo : ExtraIntentInfo.values()) {
            fileChooserOutputUriMap.put(intentinfo, null);
        }
    }

    /**
     * Internal File Chooser Intent Extra Info
     */

    public enum ExtraIntentInfo {
        IMAGE_CAPTURE,
        VIDEO_CAPTURE;

        // Grabs string representation of associated action for given Intent Info
        public String getAction() {
            String action=null;
            switch(this) {
                case IMAGE_CAPTURE:
                    action = MediaStore.ACTION_IMAGE_CAPTURE;
                    break;
                case VIDEO_CAPTURE:
                    action = MediaStore.ACTION_VIDEO_CAPTURE;
                    break;
                default:
                    break;
            }
            return action;
        }

        public String getOutputFileName() {
            String outputFileName = null;
            switch(this) {
                case IMAGE_CAPTURE:
                    outputFileName = IMAGE_CAPTURE_OUTPUT_FILENAME;
                    break;
                case VIDEO_CAPTURE:
                    outputFileName = VIDEO_CAPTURE_OUTPUT_FILENAME;
                    break;
                default:
                    break;
            }
            return outputFileName;
        }

        public String getAcceptType() {
            String acceptType = null;
            switch(this) {
                case IMAGE_CAPTURE:
                    acceptType = IMAGE_CAPTURE_ACCEPT_TYPE;
                    break;
                case VIDEO_CAPTURE:
                    acceptType = VIDEO_CAPTURE_ACCEPT_TYPE;
                    break;
                default:
                    break;
            }
            return acceptType;
        }
    }

    private static Uri getSelectedFileUri(Intent intent) {
        Uri selectedUri = null;
        for (ExtraIntentInfo extraIntentInfo : ExtraIntentInfo.values()) {
            if (isResultFromExtraInitialIntent(extraIntentInfo, intent)) {
                selectedUri = fileChooserOutputUriMap.get(extraIntentInfo);
                break;
            }
        }
        if ( selectedUri == null ) {
            if (intent == null) {
                selectedUri = null;
            } else {
                selectedUri = intent.getData();
            }
        }
        return selectedUri;
    }

    private static void clearFileChooserInfo() {
        lastFileChooserCallback = null;
        initializeFileChooserOutputUriMap();
    }

    private static boolean isResultFromExtraInitialIntent(ExtraIntentInfo extraIntentInfo, Intent intent) {
        // A capture app may answer with no intent or with one that carries no data; the file it
        // wrote to the output Uri is the result then.
        return ((intent == null || intent.getData() == null) && isValidUri(fileChooserOutputUriMap.get(extraIntentInfo))) ||
                ( intent != null && intent.getAction() != null && intent.getAction().equals(extraIntentInfo.getAction()) );
    }

    private static boolean isValidUri(Uri uri) {
        File file = new File(uri.getPath());
        return (file.length() > 0);
    }

    /**
     * Result handler for file chooser dialog
     * @param resultCode Result code for actionId code returned through startActivityForResult
     */
    protected static void fileChooserResultHandler(int resultCode, Intent intent) {
        if(lastFileChooserCallback == null)
            clearFileChooserInfo();
        else {

            if (resultCode == Activity.RESULT_OK)
                lastSelectedUri = getSelectedFileUri(intent);
            else
                lastSelectedUri = null;

            lastFileChooserCallback.onReceiveValue(lastSelectedUri);
            clearFileChooserInfo();
        }
    }

}
