package com.amazon.atlas.cordova.plugins;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.atlas.cordova.DeviceInfo;
import com.amazon.atlas.cordova.R;
import com.amazon.atlas.cordova.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * Offers devtools over TCP on port 9222 or over a local socket, one mode at a time. mCurrentSocket
 * is WIFI while TCP is on, ADB while the local socket is on, and null when neither is.
 * isTcpEnabled and isUnixEnabled read only that field, so they can never both be true. Each mode
 * has its own notification id, so the start and stop notifications can be posted, replaced and
 * cancelled independently.
 */
public class DevToolsFeature extends CordovaPlugin {

    // Determines whether devtools is supported on the platform
    private static boolean isDevToolsSupported = false;

    // notification id's
    private static final int NOTIFICATION_ID_TCP = 771;
    private static final int NOTIFICATION_ID_UNIX = 772;
    private static final int NOTIFICATION_ID_STOP = 773;

    // action string for intents created when one of the notifications is selected
    private static final String ACTION_START_DEVTOOLS_TCP = "com.amazon.atlas.devtools.tcp.start";
    private static final String ACTION_START_DEVTOOLS_UNIX = "com.amazon.atlas.devtools.unix.start";
    private static final String ACTION_STOP_DEVTOOLS = "com.amazon.atlas.devtools.stop";

    private static final String USB = "USB";
    private static final String ADB = "ADB";
    private static final String WIFI = "Wifi";

    // port used for remote debugging
    private static final int DEBUG_PORT = 9222;

    private static final String TAG = "DevToolsFeature";

    private Context mContext;
    private Activity mActivity;
    private Class<?> mHandlerClass;

    // keep track of what socket devtools is listening on
    private String mCurrentSocket;

    // name of unix socket to listen on for devtools
    private String mUnixSocketName;

    private MenuItem mTcpMenuItem;

    // broadcast receiver to update the tcp notification, or stop tcp devtools,
    // when the wifi network changes.
    private BroadcastReceiver mWifiReceiver;

    /**
     * Network name recorded when TCP is started. The Wi-Fi receiver stops TCP devtools once the
     * current name no longer equals it.
     */
    private String mTcpSSID;

    private AmazonWebKitFactory mFactory;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        mActivity = this.cordova.getActivity();
        mContext = mActivity.getApplicationContext();

        mUnixSocketName = mContext.getPackageName() + ".devtools";
        Log.i(TAG, mUnixSocketName);

        // Notifications are built against the activity class, so tapping one reaches onNewIntent
        // below.
        mHandlerClass = mActivity.getClass();

        // get factory for communicating with build in apis
        mFactory = this.cordova.getFactory();
        // This is a static flag shared by all instances. When it is false, initialization returns
        // before mWifiReceiver is created, and every lifecycle handler checks the flag before
        // touching the receiver.
        isDevToolsSupported = mFactory.getWebKitCapabilities().isDeveloperToolsSupported();
        if(!isDevToolsSupported) {
            Log.e(TAG, "Tried to create devtools without chromium.");
            return;
        }

        // receiver to monitor connectivity
        Log.d(TAG, "Before starting receiver");
        mWifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "Started broadcast Receiver");
                String otherSSID = Utils.getNetworkName(mContext);
                // While TCP is off, the start notification is shown only when a network name is
                // available. While TCP is on, losing the network or moving to another one ends the
                // session.
                if(!isTcpEnabled()) {
                    // if tcp is not enabled, check if we should send a notification to enable it.
                    if(otherSSID == null) {
                        cancelNotification(NOTIFICATION_ID_TCP);
                    } else {
                        sendTcpNotification();
                    }
                } else {
                    // if tcp is enabled, stop devtools if we leave the original wifi network.
                    if((otherSSID == null) || (!otherSSID.equals(mTcpSSID))) {
                        Log.d(TAG, "Stopping tcp devtools: left the original wifi network");
                        stopDevtools();
                    }
                }
            }
        };

        // Runs before any notification is posted. Any failure inside is logged and initialization
        // carries on.
        toggleV34DevTools();
        // All three notifications are cleared before new ones are posted. mCurrentSocket is still
        // null here, so both start notifications are then offered.
        cancelNotification(NOTIFICATION_ID_STOP);
        cancelNotification(NOTIFICATION_ID_TCP);
        cancelNotification(NOTIFICATION_ID_UNIX);

        // send  notification for unix
        sendUnixNotification();

        // send notification for tcp
        sendTcpNotification();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Actions come from the notifications built in this class. Any other intent is passed on
        // to the superclass.
        if (ACTION_START_DEVTOOLS_TCP.equals(intent.getAction())) {
            startDevtoolsTcp();
        } else if(ACTION_START_DEVTOOLS_UNIX.equals(intent.getAction())) {
            startDevtoolsUnix();
        } else if(ACTION_STOP_DEVTOOLS.equals(intent.getAction())) {
            stopDevtools();
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        if (isDevToolsSupported) {
            if (id.equals("onStart")) {
                onStart();
            } else if (DeviceInfo.isAmazonFireTV()) {
                if (id.equals("onPrepareOptionsMenu")) {
                    if (data instanceof Menu) {
                        displayEnableDevToolsTcpMenuItem((Menu) data);
                    }
                } else if (id.equals("onOptionsItemSelected")) {
                    if (data instanceof MenuItem) {
                        if (data == mTcpMenuItem) {
                            if (isTcpEnabled()) {
                                stopDevtools();
                            } else {
                                startDevtoolsTcp();
                            }
                        }
                    }
                }
            }
        }

        // Every message also reaches the superclass, whether or not it was handled here.
        return super.onMessage(id, data);
    }

    // Activity lifecycle methods

    /**
     * When the activity is started, send notifications for users to enable
     * devtools over the sockets that are not enabled yet.
     */
    private void onStart() {
        // send notification for tcp
        if (!isTcpEnabled()) {
            sendTcpNotification();
        } else {
            // This cancels the stop notification (NOTIFICATION_ID_STOP) when Wi-Fi is not
            // connected. TCP mode itself stays on.
            cancelStopNotificationIfWifiInactive();
        }

        // send notification for unix
        if (!isUnixEnabled()) {
            sendUnixNotification();
        }
    }

    @Override
    public void onResume(boolean multitasking) {
        // register wifi reciever on resume
        if (isDevToolsSupported) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on every resume and unregistered on every pause, so the two calls stay
            // paired.
            mContext.registerReceiver(mWifiReceiver, intentFilter, Manifest.permission.BIND_DEVICE_ADMIN, null);
        }
        super.onResume(multitasking);
    }

    /**
     * Cancel existing notifications since we don't want to
     * leave a stale notification when the user sends the app to the background.
     * We don't disable devtools, so if the user re-clicks the link/attaches the usb cable,
     * devtools will still work.
     */
    @Override
    public void onPause(boolean multitasking) {
        // Start notifications for inactive modes are removed. The stop notification stays, so
        // devtools can still be turned off while the app is in the background.
        if (isDevToolsSupported) {
            if (!isTcpEnabled()) {
                cancelNotification(NOTIFICATION_ID_TCP);
            }
            if (!isUnixEnabled()) {
                cancelNotification(NOTIFICATION_ID_UNIX);
            }
            unregisterWifiReceiver();
        }

        super.onPause(multitasking);
    }

    // Since we keep devtools running if the user switches apps, don't keep leaving notifications if the app
    // is destroyed.
    @Override
    public void onDestroy() {
        if (isDevToolsSupported) {
           cancelNotification(NOTIFICATION_ID_STOP);
        }
        super.onDestroy();
    }

    // Helper methods

    /**
     * Enables web contents debugging and disables it immediately afterwards,
     * as a workaround for devtools over TCP.
     **/
    @SuppressLint("NewApi")
    private void toggleV34DevTools(){
        if(DeviceInfo.isMinimumV34WebView()){
            if(DeviceInfo.isMinimumKitKatBasedPlatform()){
                // if on a KitKat device, the global WebView.setWebContentsDebugging is functional.
                WebView.setWebContentsDebuggingEnabled(true);
                WebView.setWebContentsDebuggingEnabled(false);
            } else {
                // The method is hidden inside the class hierarchy, so we use reflection
                // to get the inner stock WebView delegate.
                try {
                    // Get webViewDelegate from the Amazon WebView
                    Field amazonWebViewDelegateField = webView.getClass().getSuperclass().getDeclaredField("webViewDelegate");
                    amazonWebViewDelegateField.setAccessible(true);
                    Object amazonWebViewDelegateObj = amazonWebViewDelegateField.get(webView);

                    // Get stock WebViewDelegate from webviewDelegate
                    Field stockWebViewDelegateField = amazonWebViewDelegateObj.getClass().getSuperclass().getDeclaredField("webviewDelegate");
                    stockWebViewDelegateField.setAccessible(true);
                    Object stockWebViewDelegateObj = stockWebViewDelegateField.get(amazonWebViewDelegateObj);

                    // Get method setWebContentsDebuggingEnabled from webviewDelegate
                    Class stockWebViewClass = stockWebViewDelegateObj.getClass().getSuperclass();
                    Method v34DevToolsMethod = stockWebViewClass.getDeclaredMethod("setWebContentsDebuggingEnabled", boolean.class);

                    // Toggle debugger on and off quickly
                    v34DevToolsMethod.invoke(null, true);
                    v34DevToolsMethod.invoke(null, false);
                } catch (Exception e) {
                    Log.d(TAG, "Failed to toggle v34 devtools using private API as workaround for devtools over TCP.", e);
                }
            }
        }
    }

    private boolean isTcpEnabled() {
        return WIFI.equals(mCurrentSocket);
    }

    private boolean isUnixEnabled() {
        return ADB.equals(mCurrentSocket);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void cancelNotification(int id) {
        getNotificationManager().cancel(id);
    }

    // Methods to be called when devtools is enabled/disabled

    private void startDevtoolsTcp() {
        if (!Utils.isNetworkConnected(mContext)) {
            String dialog_message = "";
            // Without Ethernet the general network message is used. With Ethernet but no Wi-Fi the
            // wireless message is used. Otherwise the message stays empty. The start notification
            // is posted again so the user can retry.
            if (!Utils.isEthernetConnected(mContext)) {
                dialog_message = mContext.getString(R.string.devtools_network_disabled);
            } else if (!Utils.isWiFiConnected(mContext)) {
                dialog_message = mContext.getString(R.string.devtools_wireless_disabled);
            }
            NotificationUtil.showDialog(mActivity, mContext.getString(R.string.devtools_not_enabled_title),
                    dialog_message);
            sendTcpNotification();
        } else {
            Log.d(TAG, "Starting devtools over tcp socket");
            // The two modes are exclusive, so the global WebView debug flag that USB mode turned on
            // is turned off first; stopDevtools only disables the TCP session afterwards.
            if (DeviceInfo.isChromeInspectSupported() && isUnixEnabled()) {
                WebView.setWebContentsDebuggingEnabled(false);
            }
            mFactory.enableDeveloperToolsTcp(DEBUG_PORT);
            mCurrentSocket = WIFI;
            updateUIForTCPStart();
        }

        // Recorded whether or not TCP started. It is null when no network name is available.
        mTcpSSID = Utils.getNetworkName(mContext);
    }

    @SuppressLint("NewApi")
    private void startDevtoolsUnix() {
        Log.d(TAG, "Starting devtools over unix socket");

        // turn off tcp debugging if it is enabled and if the device supports
        // the chrome debugger.
        if (DeviceInfo.isChromeInspectSupported()) {
            // The two modes are exclusive, so a running TCP session is closed before the global
            // WebView debug flag is enabled.
            if (isTcpEnabled()) {
                mFactory.disableDeveloperTools();
            }
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            // This is the same name as mUnixSocketName, which the usage dialog shows.
            mFactory.enableDeveloperToolsUnix(mContext.getPackageName() + ".devtools");
        }

        // Must be set before updateUIForUNIXStart, which uses mCurrentSocket (ADB) in the title on
        // devices without Chrome inspect.
        mCurrentSocket = ADB;
        updateUIForUNIXStart();
    }

    /** Sends cancel request to disable devtools and updates UI */
    @SuppressLint("NewApi")
    private synchronized void stopDevtools() {
        Log.d(TAG, "Stopping devtools");
        // must check if the unix socket is enabled too since it's possible
        // to stop devtools from the tcp notification, disabling both sockets.
        if (DeviceInfo.isChromeInspectSupported() && isUnixEnabled()) {
            WebView.setWebContentsDebuggingEnabled(false);
        } else {
            mFactory.disableDeveloperTools();
        }
        // This reads mCurrentSocket, so it has to run before mCurrentSocket is reset further down.
        if (isTcpEnabled()) {
            mTcpSSID = null;
        }
        // since we're always switching from a usable devtools mode, display a "devtools_disable_toast"
        // toast when turning off devtools.
        NotificationUtil.showToastWithAppName(mContext, R.string.devtools_disable_toast);

        // remove disable devtools notification and reset socket
        cancelNotification(NOTIFICATION_ID_STOP);
        mCurrentSocket = null;

        // With no mode active, both start notifications are offered again.
        sendTcpNotification();
        sendUnixNotification();
    }

    private void updateUIForTCPStart() {
        String title = String.format(mContext.getString(R.string.devtools_enabled_dialog_title));
        String notification_message = mContext.getString(R.string.devtools_disable_message);
        // The stop notification replaces any earlier one under NOTIFICATION_ID_STOP. Tapping it
        // sends ACTION_STOP_DEVTOOLS.
        Notification n = NotificationUtil.createNotification(mContext, mHandlerClass, title, notification_message, android.R.drawable.ic_dialog_alert, ACTION_STOP_DEVTOOLS);
        getNotificationManager().notify(NOTIFICATION_ID_STOP, n);

        if (!isUnixEnabled()) {
            sendUnixNotification();
        }

        // display how to connect to devtools over wifi / ethernet
        String step_1 = "";
        String host = "";
        if (Utils.isWiFiConnected(mContext)) {
            step_1 = String.format(mContext.getString(R.string.devtools_usage_tcp),
                    Utils.getNetworkName(mContext).replaceAll("\"", ""));
            host = Utils.getWifiConnectionIpAddress(mContext);
        } else if (Utils.isEthernetConnected(mContext)) {
            step_1 = mContext.getString(R.string.devtools_usage_ethernet);
            // host stays empty when neither Wi-Fi nor Ethernet is connected.
            host = Utils.getEthernetConnectionIpAddress(mContext);
        }

        String step_2 = String.format(mContext.getString(R.string.devtools_usage_common), host, DEBUG_PORT);
        String dialog_message = String.format(mContext.getString(R.string.devtools_usage_dialog_format), step_1, step_2);
        NotificationUtil.showDialog(mActivity, title, dialog_message);

        // on Fire TV, add button to turn off tcp devtools
        if (DeviceInfo.isAmazonFireTV()) {
            // mCurrentSocket is already WIFI at this point, so the menu item switches to its
            // disable title.
            displayDisableDevToolsMenuItem();
        }
    }

    private void updateUIForUNIXStart() {
        String title = String.format(mContext.getString(R.string.devtools_disable_title),
                DeviceInfo.isChromeInspectSupported() ? USB : mCurrentSocket);
        String notification_message = mContext.getString(R.string.devtools_disable_message);
        Notification n = NotificationUtil.createNotification(mContext, mHandlerClass, title, notification_message, android.R.drawable.ic_dialog_alert, ACTION_STOP_DEVTOOLS);
        getNotificationManager().notify(NOTIFICATION_ID_STOP, n);

        // send notification for tcp
        if (!isTcpEnabled()) {
            sendTcpNotification();
        }

        // display how to connect to devtools dialog
        String host = "localhost";
        String step_1 = "";
        String step_2 = "";
        // With Chrome inspect there is no host or port step, so step_2 stays empty. Otherwise the
        // step points at localhost:9222.
        if (DeviceInfo.isChromeInspectSupported()) {
            step_1 = String.format(mContext.getString(R.string.devtools_usage_usb), mUnixSocketName);

        } else {
            step_1 = String.format(mContext.getString(R.string.devtools_usage_unix), mUnixSocketName);
            step_2 = String.format(mContext.getString(R.string.devtools_usage_common), host, DEBUG_PORT);
        }
        String dialog_message = String.format(mContext.getString(R.string.devtools_usage_dialog_format), step_1, step_2);
        NotificationUtil.showDialog(mActivity, title, dialog_message);
    }

    // Notification/Menu UI methods

    /** Sends a permanent notification to enable devtools over tcp */
    private void sendTcpNotification() {
        String title = mContext.getString(R.string.devtools_start_tcp_title);
        String message = mContext.getString(R.string.devtools_start_tcp);
        Notification n = NotificationUtil.createNotification(mContext, mHandlerClass, title,
                message, android.R.drawable.ic_dialog_info, ACTION_START_DEVTOOLS_TCP);
        getNotificationManager().notify(NOTIFICATION_ID_TCP, n);
    }

    /** Creates a button in the options menu for TV to enable devtools on the tv */
    private void displayEnableDevToolsTcpMenuItem(Menu menu) {
        // The item is added once, on the first menu prepare, and reused afterwards. While TCP is
        // on, its title is left as the disable text.
        if (mTcpMenuItem == null) {
            mTcpMenuItem = menu.add(R.string.enable_devtools_tcp);
            // TCP may already have been started from its notification.
            displayDisableDevToolsMenuItem();
        } else if (!isTcpEnabled()) {
            mTcpMenuItem.setTitle(R.string.enable_devtools_tcp);
        }
    }

    private void sendUnixNotification() {
        String title = "";
        String message = "";
        if (DeviceInfo.isChromeInspectSupported()) {
            title = mContext.getString(R.string.devtools_start_usb_title);
            message = mContext.getString(R.string.devtools_start_usb);
        } else {
            title = mContext.getString(R.string.devtools_start_unix_title);
            message = mContext.getString(R.string.devtools_start_unix);
        }
        Notification n = NotificationUtil.createNotification(mContext, mHandlerClass, title, message, android.R.drawable.ic_dialog_info, ACTION_START_DEVTOOLS_UNIX);
        getNotificationManager().notify(NOTIFICATION_ID_UNIX, n);

    }
    
    /** Create a disable devtools button on tv when tcp debugging is enabled */
    private void displayDisableDevToolsMenuItem() {
        // Before the first menu prepare there is no item yet; it is created with this title then.
        if (isTcpEnabled() && mTcpMenuItem != null) {
            mTcpMenuItem.setTitle(R.string.disable_devtools_tcp);
        }
    }

    private void cancelStopNotificationIfWifiInactive() {
        if (!Utils.isWiFiConnected(mContext)) {
            cancelNotification(NOTIFICATION_ID_STOP);
        }
    }

    /** Unregister wifi receiver */
    private void unregisterWifiReceiver() {
        // Android throws IllegalArgumentException when the receiver is not registered, for example
        // on a pause without a preceding resume.
        try {
            mContext.unregisterReceiver(mWifiReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "WiFiReceiver is not registered", e);
        }
    }
}
