/*
 * Static network queries through BaseApplication.appContext: whether an active, connected network
 * exists, and the Wi-Fi MAC address.
 */
package com.bralevo.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.bralevo.lib.BaseApplication;

/**
 * 网络状态
 */
public class NetworkInfoUtil {

    public static boolean isAvailable() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) BaseApplication.appContext.getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
    }
}
