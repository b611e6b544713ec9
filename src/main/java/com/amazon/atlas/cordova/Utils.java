package com.amazon.atlas.cordova;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.http.conn.util.InetAddressUtils;

/**
 * Utility Methods to help Atlas Cordova compartmentalize operations
 */
public class Utils {
    /**
     * Serves both as the network name reported for Ethernet and as the interface name that
     * getEthernetConnectionIpAddress looks for.
     */
    private static final String ETH0 = "eth0";

    private static final String WEB_VIEW_EXPLOIT_INTERFACE_NAME = "searchBoxJavaBridge_";

    /**
     * Process-wide flag shared by every caller. It stays true until setUsingAtlasBuildFactory
     * changes it.
     */
    private static boolean usingAtlasBuildFactory = true;
    private static final String TAG = "AtlasUtils";


    /*
        Posts a message to the Plugin Manager and reports it as consumed only when
        a handler replied with Boolean true.
    */

    static boolean postConsumableMessage(PluginManager pluginManager, String message, Object object) {
        if (pluginManager != null) {
            Object ret = pluginManager.postMessage(message, object);
            // A null plugin manager, a null reply, a non-Boolean reply or Boolean false all count
            // as not consumed.
            if ((ret != null) && (ret instanceof Boolean) && ((Boolean)ret)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUsingAtlasBuildFactory() {
        return usingAtlasBuildFactory;
    }

    public static void setUsingAtlasBuildFactory(boolean usingAtlasBuildFactory) {
        Utils.usingAtlasBuildFactory = usingAtlasBuildFactory;
    }

    /**
     *
     * Returns a String representing the name of the network the application
     * is connected to.  This will return either the SSID of the Wifi
     * connection or the device name for the Ethernet connection.
     *
     * @param context
     *            the current application context; must not be NULL
     * @return The appropriate network name if the device is connected to
     *         WiFi/Ethernet network; otherwise returns null.
     */
    public static String getNetworkName(Context context) {

        String networkName = null;

        // Ethernet is checked first, so when both links are up the name is "eth0" and not the
        // Wi-Fi SSID.
        if (isEthernetConnected(context)) {
            networkName = ETH0;
        } else if (isWiFiConnected(context)) {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    // Strips every double quote, including any inside the name. For example,
                    // "Home" in quotes becomes Home.
                    networkName = wifiInfo.getSSID().replaceAll("\"", "");
                }
            }
        }

        return networkName;
    }

    /**
     *
     * Returns a number representing the IP address the application
     * is connected to.
     *
     * @param context
     *            the current application context; must not be NULL
     * @return The IP address
     */
    public static int getIpAddress(Context context) {

        // Stays 0 when there is no WifiManager or no connection info. There is no connectivity
        // check here, so the value is whatever WifiManager reports.
        int ipAddress = 0;

        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                ipAddress = wifiInfo.getIpAddress();
            }
        }

        return ipAddress;
    }

    /**
     *
     * Returns true if device has a WiFi connection.
     *
     * @param context
     *            the current application context; must not be NULL
     */
    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager connectivityManager =
            (ConnectivityManager)(context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     *
     * Returns true if device has an Ethernet connection.
     *
     * @param context
     *            the current application context; must not be NULL
     */
    public static boolean isEthernetConnected(Context context) {
        ConnectivityManager connectivityManager =
            (ConnectivityManager)(context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     *
     * Returns true if device has a WiFi or an Ethernet connection.
     *
     * @param context
     *            the current application context; must not be NULL
     */
    public static boolean isNetworkConnected(Context context) {
        return (isWiFiConnected(context) || isEthernetConnected(context));
    }

    /**
     *
     * Returns the IP address of the connected WiFi network. Empty string if no wifi connection.
     *
     * @param context the current application context; must not be NULL
     *
     */
    public static String getWifiConnectionIpAddress(Context context) {
        String ipAddress = "";
        if (isWiFiConnected(context)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    // WifiInfo packs the address into an int, and intToInetAddress turns it into
                    // dotted form.
                    ipAddress = intToInetAddress(wifiInfo.getIpAddress()).getHostAddress();
                }
            }
        }
        return ipAddress;
    }

    /**
     *
     * Returns the IP address of the connected Ethernet network. Empty string if no ethernet connection
     *
     * @param context
     *            the current application context; must not be NULL
     *
     */
    public static String getEthernetConnectionIpAddress(Context context) {
        String ipAddress = "";
        if (isEthernetConnected(context)) {
            try {
                for (Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
                     enNetI.hasMoreElements();) {
                    NetworkInterface netI = enNetI.nextElement();
                    // Only an interface named exactly eth0 is examined. Ethernet under any other
                    // interface name yields the empty string.
                    if (ETH0.equals(netI.getName())) {

                        for (Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                             enumIpAddr.hasMoreElements();) {

                            InetAddress inetAddress = enumIpAddr.nextElement();

                            String tempIp = inetAddress.getHostAddress();
                            // The first IPv4 address wins, and IPv6 addresses are skipped.
                            boolean isIPv4 = InetAddressUtils.isIPv4Address(tempIp);

                            if (isIPv4) {
                                ipAddress = tempIp;
                                break;
                            }
                        }
                        // Scanning stops after eth0 even when it has no IPv4 address, leaving the
                        // empty string.
                        break;
                    }
                }
            } catch (SocketException E) {
                // On a socket failure the result is the empty string, the same as no connection.
                Log.e(TAG, "Socket Exception", E);
            }
        }
        return ipAddress;
    }

    /**
     * Internal helper function to convert WiFi ip address to form
     * usable by {@link InetAddress}
     *
     * @param hostAddress integer representing address returns from WiFi Manager
     * @return InetAddress representation of the WiFi address
     *
     */
    public static InetAddress intToInetAddress(int hostAddress) {
        // The lowest byte becomes the first octet. For example, 0x0100A8C0 gives the bytes C0 A8
        // 00 01, which is 192.168.0.1.
        byte[] addressBytes = { (byte)(0xff & hostAddress),
                                (byte)(0xff & (hostAddress >> 8)),
                                (byte)(0xff & (hostAddress >> 16)),
                                (byte)(0xff & (hostAddress >> 24)) };

        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            // getByAddress only rejects arrays of an illegal length, and this array always has 4
            // bytes.
            throw new AssertionError();
        }
    }

    /**
     * A search box exploit of the AOSP webview relies on the
     * "searchBoxJavaBridge_" JavaScript interface. Detaching that interface
     * closes the exploit, so it is removed here for every backend.
     *
     * @param webView The webView to remove the exploit from
     */
    public static void removeWebViewExploit(CordovaWebView webView) {
        // removeJavascriptInterface exists only from API 11, so on older versions nothing is
        // removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface(WEB_VIEW_EXPLOIT_INTERFACE_NAME);
        }
    }

    /**
     * Launch a url in the default browser.
     *
     * @param context Android application context.
     * @param url url to launch
     * @param tag Debug tag to use related to more specific information about
     * the launch.
     */
    public static void launchInBrowser(Context context, String url, String tag) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Required when the context is not an Activity, for example the application context;
            // otherwise startActivity throws.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            Log.d(tag, "Url launched in a new window: " + url);
        } catch (android.content.ActivityNotFoundException anfe) {
            Log.e(tag, "ActivityNotFoundException when launching url in browser");
            Log.d(tag, "  Url: " + url);
        }
    }

    /**
     * Returns a String representing the Web View Backend.
     *
     * @param ctx The Application's context.
     * @param backend The WebViewBackend that is enumerated by CordovaWebView.
     */
    public static String getWebViewBackendDisplayString(Context ctx, CordovaWebView.WebViewBackend backend) {
        String result;
        switch (backend) {
            case CHROMIUM:
                result = ctx.getString(R.string.backend_name_amazon_chromium);
                break;
            case ANDROID:
                result = ctx.getString(R.string.backend_name_stock_android);
                break;
            // Any backend other than CHROMIUM or ANDROID maps to the unknown label. A null backend
            // throws NullPointerException at the switch.
            default:
                result = ctx.getString(R.string.backend_name_unknown);
                break;
        }
        return result;
    }
}
