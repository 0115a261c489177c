/*
 * Stand-in for the location SDK's listener (a device service, not rebuilt here).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
