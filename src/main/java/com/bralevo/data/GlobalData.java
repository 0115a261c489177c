/*
 * Lazily created singleton that bundles the app-info, screen and device singletons from the lib
 * package, fetched when the first instance is built.
 */
package com.bralevo.data;

import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.DeviceUtil;
import com.bralevo.lib.util.ScreenUtility;

/**
 * 全局数据：应用信息和屏幕尺寸
 */
public class GlobalData {
    private static GlobalData instance;
    public AppInfoUtil appInfoUtil = AppInfoUtil.getInstance();
    public ScreenUtility screenData = ScreenUtility.getInstance();
    public DeviceUtil deviceData = DeviceUtil.getInstance();

    public static GlobalData getInstance() {
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }
}
