/*
 * Supplies device descriptors and a persistent identifier from a lazily created singleton.
 * getUniqueSign tries, in order, the value held in memory, the "deviceId" preference, the
 * telephony device ID, the network MAC address and the Android ID, and finally builds a timestamp
 * value. It stores the first non-empty result, so later calls and later app starts return the same
 * identifier.
 */
package com.bralevo.lib.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bralevo.lib.BaseApplication;

public class DeviceUtil {

    private static DeviceUtil instance;
    private String mDeviceId = null;

    public static DeviceUtil getInstance() {
        if (instance == null) {
            instance = new DeviceUtil();
        }
        return instance;
    }


    private String getAndroidId() {
        String androidID = Settings.System.getString(BaseApplication.appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return androidID;
    }

    public String getDeviceName() {
        // Reads the system "name" setting, which can be null if the system does not provide it.
        String bluetoothName = Settings.System.getString(BaseApplication.appContext.getContentResolver(), "name");
        return bluetoothName;
    }

    private String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the phone-state permission, and recent Android versions refuse it to apps; a
        // refusal, like a null or empty result, falls through to the next source.
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getOSversion() {
        // SDK_INT as text, for example 29 becomes "29".
        return Build.VERSION.SDK_INT + "";
    }

    public String getOSDevice() {
        return Build.DEVICE;
    }

    public String getUniqueSign() {
        // Once set in the field, the value never changes for the life of this instance.
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }

        // A saved value takes precedence over hardware sources, which keeps the identifier stable
        // even if those sources later change or fail.
        mDeviceId = PrefersUtil.getSingle().getStrValue("deviceId");
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        mDeviceId = getDeviceId();
        if (!TextUtils.isEmpty(mDeviceId)) {
            PrefersUtil.getSingle().setValue("deviceId", mDeviceId);
            return mDeviceId;
        }

        mDeviceId = NetworkInfoUtil.getMacAddress();
        if (!TextUtils.isEmpty(mDeviceId)) {
            PrefersUtil.getSingle().setValue("deviceId", mDeviceId);
            return mDeviceId;
        }
        mDeviceId = getAndroidId();
        if (!TextUtils.isEmpty(mDeviceId)) {
            PrefersUtil.getSingle().setValue("deviceId", mDeviceId);
            return mDeviceId;
        }
        // Last resort: "5" followed by the current time in milliseconds, for example 123 gives
        // "5123". It is saved like the other sources, so it is generated only once.
        mDeviceId = "5" + System.currentTimeMillis();
        PrefersUtil.getSingle().setValue("deviceId", mDeviceId);
        return mDeviceId;
    }
}
