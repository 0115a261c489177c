/*
 * Stand-in for the location SDK's client (a device service, not rebuilt here): start() hands the
 * device's last known position, if the system has one, to the registered listener.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationClient {
    private final Context context;
    private BDLocationListener listener;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && listener != null) {
                    listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude()));
                    return;
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限
        }
    }

    public void stop() {
    }
}
