/*
 * Holds the string constants shared across the package. These are asset and URI scheme names, a
 * JavaScript injection template, and the event ids used as message names when web view, chrome
 * client, activity and download events are handed to plugins. AtlasCordovaWebViewClient, for
 * example, posts SSL errors under ID_RECEIVED_SSL_ERROR.
 */
package com.amazon.atlas.cordova;

/**
 *
 * Class to hold commonly used Strings to abstract them from the code base.
 *
 */
public class Constants {

    /** Constant Strings. */
    public static final String BOOTSTRAP_LOAD_JS = "cordova.js";
    /**
     * A String.format template whose %s takes the script URL. The resulting javascript: URL builds
     * a text/javascript script element with that src and appends it to document.body, so it only
     * works once the page has a body.
     */
    public static final String INJECTED_SCRIPT_TAG_JS = "javascript:(function() { var script=document.createElement('script');  script.setAttribute('type','text/javascript');  script.setAttribute('src', '%s'); document.body.appendChild(script); })();";
    public static final String APP_ASSET_FOLDER_NAME = "www";
    public static final String WEB_ASSET_AUTHORITY = "webasset";
    public static final String WEB_ASSET_SCHEMA = "amzn-wa";
    public static final String ANDROID_ASSET_SCHEMA = "file";
    public static final String ANDROID_CONTENT_SCHEMA = "content";
    public static final String ANDROID_ASSET_PATH = "android_asset";
    public static final String AUTHORITY_NAME_SUFFIX = ".fileprovider";
    public static final String FLAG_KEEP_RUNNING = "keeprunning";

    /** AmazonWebChromeClient events. */
    public static final String ID_GEO_LOCATION_PERMISSIONS_SHOW_PROMPT
            = "onGeolocationPermissionsShowPrompt";
    public static final String ID_CLOSE_WINDOW = "onCloseWindow";
    public static final String ID_JS_BEFORE_UNLOAD = "onJsBeforeUnload";
    public static final String ID_CREATE_WINDOW = "onCreateWindow";
    public static final String ID_JS_ALERT = "onJsAlert";
    public static final String ID_JS_CONFIRM = "onJsConfirm";
    public static final String ID_JS_PROMPT = "onJsPrompt";
    public static final String ID_CONSOLE_MESSAGE = "onConsoleMessage";
    public static final String ID_CONSOLE_MESSAGE_OLD = "onConsoleMessage_OLD";
    public static final String ID_FILE_CHOOSER = "openFileChooser";
    public static final String ID_MEDIA_DEVICE_PERMISSION
            = "onMediaDevicePermissionsShowPrompt";

    /** AmazonWebViewClient events. */
    public static final String ID_RECEIVED_ERROR = "onReceivedError";
    /**
     * AtlasCordovaWebViewClient.onReceivedSslError uses this as the id of a consumable message
     * carrying a JSON object with the handler and the error. When no plugin consumes it, the
     * superclass handling runs.
     */
    public static final String ID_RECEIVED_SSL_ERROR = "onReceivedSslError";
    /**
     * Holds the same text as the literal that AtlasCordovaWebViewClient.onLoadResource posts with
     * each loaded URL, so a change here must be matched there.
     */
    public static final String ID_LOAD_RESOURCE = "onLoadResource";
    public static final String ID_START = "onStart";
    public static final String ID_STOP = "onStop";
    public static final String ID_PAGE_FINISHED = "onPageFinished";
    public static final String ID_PAGE_STARTED = "onPageStarted";

    /** AmazonAtlasActivity events. */
    public static final String ID_BACK_PRESSED = "onBackPressed";
    public static final String ID_OPTIONS_ITEM_SELECTED = "onOptionsItemSelected";
    public static final String ID_CREATE_OPTIONS_MENU = "onCreateOptionsMenu";
    public static final String ID_PREPARE_OPTIONS_MENU = "onPrepareOptionsMenu";

    /** DownloadListener events. **/
    public static final String ID_REQUEST_HTTP_GET_DOWNLOAD = "requestHttpGetDownload";
    public static final String ID_REQUEST_HTTP_POST_DOWNLOAD_STARTED = "onHttpPostDownloadStarted";
    public static final String ID_REQUEST_HTTP_POST_DOWNLOAD_COMPLETE = "onHttpPostDownloadCompleted";
}
