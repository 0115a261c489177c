/*
 * Caches the connection type and active network name in static fields, which only
 * updateConnectState sets. Before the first update, getState returns null and isNetworkConnected
 * returns true, because NONE does not equal null. getNetType and getLocalIpAddress query the
 * system directly and do not touch the cache.
 */
package com.bralevo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.zbar.lib.ZbarManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络工具类
 */
public final class NetWorkUtils {

    public static enum NetWorkState{
        WIFI, MOBILE, NONE
    }

    private static NetWorkState sState;
    private static String sNetworkName;

    private NetWorkUtils(){
    }

    /**
     * Wi-Fi connected gives WIFI. Wi-Fi down with mobile connected gives MOBILE. Anything else
     * gives NONE, including a device with no mobile network info.
     */
    public static void updateConnectState(Context context){
        final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        final NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State mobileState = null;
        if (mobileInfo!=null)
            mobileState = mobileInfo.getState();

        sNetworkName = "";
        // The name comes from the active network, e.g. "WIFI" or "MOBILE"; it stays "" when there
        // is none.
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if ( netinfo != null)
            sNetworkName = netinfo.getTypeName();
        ZbarManager.initContext(context);

        sState = NetWorkState.NONE;
        if (wifiState!=null && mobileState!=null
                && State.CONNECTED != wifiState
                && State.CONNECTED == mobileState) {
            sState = NetWorkState.MOBILE;
        }

        else if(wifiState!=null && mobileState!=null
                && State.CONNECTED != wifiState
                && State.CONNECTED != mobileState) {
            sState = NetWorkState.NONE;
        }

        else if(wifiState!=null && State.CONNECTED == wifiState) {
            sState = NetWorkState.WIFI;
        }
    }

    public static NetWorkState getState(){
        return sState;
    }

    public static String getConnectName(){
        return sNetworkName;
    }

    public static boolean isNetworkConnected(){
        return NetWorkState.NONE != sState;
    }

    /**
     * Returns a ConnectivityManager TYPE_ constant (TYPE_MOBILE 0, TYPE_WIFI 1), or -1 when there
     * is no active network or it is unavailable.
     */
    public static int getNetType(Context context) {
        int netType = -1;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            netType = mNetworkInfo.getType();
        }
        return netType;
    }

    /**
     * Returns the first non-loopback address found on any interface, which may be IPv6. Returns ""
     * if none is found or enumeration fails.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
