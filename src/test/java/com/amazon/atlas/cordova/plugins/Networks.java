/*
 * Drives Robolectric's Wi-Fi and connectivity shadows so the features under test see either a
 * connected Wi-Fi network with a chosen name or no Wi-Fi. wifi sets the connection info first and
 * then marks Wi-Fi connected. none only marks it disconnected and leaves the last connection info
 * in place.
 */
package com.amazon.atlas.cordova.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Sets what the device reports about its network: Wi-Fi on the loopback address, or no network.
 */
final class Networks {
    private Networks() {
    }

    static void wifi(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The loopback address lets the test JVM reach servers the app binds to the Wi-Fi address.
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifiManager()).setConnectionInfo(info);
        setWifi(NetworkInfo.State.CONNECTED);
    }

    static void none() {
        setWifi(NetworkInfo.State.DISCONNECTED);
    }

    private static void setWifi(NetworkInfo.State state) {
        // Keeps the detailed state in line with the coarse one; any state other than CONNECTED
        // maps to DISCONNECTED.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Registered under TYPE_WIFI with subtype 0 and marked available, so even the disconnected
        // case reports an available but unconnected network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    private static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }
}
