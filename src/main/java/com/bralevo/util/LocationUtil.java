/*
 * Finds the device position and keeps only the latest fix as a "longitude,latitude" string. It is
 * stored in the SharedPreferences file "loc" under the key "loc", and getLocation reads it back
 * with "0,0" as the default. uploadLocation runs one Baidu LocationClient that stops after its
 * first non-null fix. The GPS and network paths use the last known location, or else register the
 * shared locationListener for updates. saveLoc and getLocation each create the preferences handle
 * lazily.
 */
package com.bralevo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 获取定位信息工具
 */

public class LocationUtil {

    private static final String TAG = "loc";

    LocationManager locationManager;

    private LocationUtil() {
        // BaseApplication.appContext must be set before the first getInstance call.
        locationManager = (LocationManager) BaseApplication.appContext.getSystemService(Context.LOCATION_SERVICE);
    }
    private static LocationUtil instance = null;

    /**
     * Creates the single instance on first use; later calls return the same object.
     */
    public static LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    public void uploadLocation() {
        baiduLoc();
    }

    private void baiduLoc() {
        // A new client is made on every call. Only that client's listener stops it, and only after
        // a non-null fix, so a null result leaves it running.
        LocationClient mLocationClient = new LocationClient(BaseApplication.appContext);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    double latitude = bdLocation.getLatitude();    //获取纬度信息  
                    double longitude = bdLocation.getLongitude();    //获取经度信息  
                    saveLoc(latitude, longitude);
                    mLocationClient.stop();
                }
            }
        });
        mLocationClient.start();
    }

    private void updateLocationByGps() {
        /***实现位置监听***/
        LocationProvider provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
        String currentProvider = provider.getName();
        //获得最新位置
        Location currentLocation = locationManager.getLastKnownLocation(currentProvider);

        // Saves a cached fix at once; otherwise waits for live GPS updates.
        if (currentLocation != null) {
            double latitude = currentLocation.getLatitude();
            double longitude = currentLocation.getLongitude();
            saveLoc(latitude, longitude);
        } else {
            //没有previous location，去请求位置更新
            locationManager.requestLocationUpdates(currentProvider, 0, 0, locationListener);
        }
    }

    /**
     * Shared by the GPS and network paths; each change it receives is passed to saveLoc.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override

        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged");
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            saveLoc(latitude, longitude);
        }

        @Override
        public void onProviderDisabled(String s) { //当GPS禁用时触发
            Log.d(TAG, "onProviderDisabled");
        }

        @Override
        public void onProviderEnabled(String s) {  //当GPS开启时触发
            Log.d(TAG, "onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) { //当GPS状态发生改变时触发
            Log.d(TAG, "onStatusChanged");
        }
    };


    private String loc;
    private SharedPreferences sharedPreferences;

    private void saveLoc(double latitude, double longitude) {
        // Stored as "longitude,latitude", rounded to four decimals with HALF_EVEN. Example:
        // 116.40739, 39.90421 gives "116.4074,39.9042". Values between -1 and 1 lose the leading
        // zero, e.g. ".5000". The decimal point is always ".", whatever the device's locale.
        DecimalFormat df = new DecimalFormat(".0000", DecimalFormatSymbols.getInstance(Locale.US));
        loc = df.format(longitude) + "," + df.format(latitude);
        // Created here or in getLocation, whichever runs first.
        if (sharedPreferences == null) {
            sharedPreferences = BaseApplication.appContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
        // commit writes synchronously and blocks the calling thread until the value is on disk.
        sharedPreferences.edit().putString(TAG, loc).commit();
        Log.d(TAG, "维度：" + latitude + " 经度" + longitude);
    }

    /**
     * Returns the last saved string, e.g. "116.4074,39.9042", or "0,0" if none has been saved yet.
     */
    public String getLocation() {
        if (sharedPreferences == null) {
            sharedPreferences = BaseApplication.appContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
        Log.d(sharedPreferences.getString(TAG, "0,0"));
        return sharedPreferences.getString(TAG, "0,0");
    }

    private void updateLocationByNetwork() {
        /***实现位置监听***/

        //选择粗略精度
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);

        //海拔和方向都不需要
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);

        //允许产生费用
        criteria.setCostAllowed(true);

        //高功耗
        criteria.setPowerRequirement(Criteria.POWER_HIGH);

        //不需要速度
        criteria.setSpeedRequired(false);

        //根据条件选择最优位置提供器
        String currentProvider = locationManager.getBestProvider(criteria, true);

        if (currentProvider == null) {

            //若没有最优位置，则直接把LocationProvider定为NETWORK_PROVIDER
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

        } else {

            Log.d(TAG, "currentProvider: " + currentProvider);

            //获得最新位置
            Location currentLocation = locationManager.getLastKnownLocation(currentProvider);

            if (currentLocation != null) {
                double latitude = currentLocation.getLatitude();
                double longitude = currentLocation.getLongitude();
                saveLoc(latitude, longitude);
            } else {
                //没有previous location，去请求位置更新
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            }
        }
    }
}
