/*
 * Static phone helpers. Several ways to answer a ringing call: the hidden ITelephony via
 * reflection, simulated headset-hook broadcasts (with or without a fake headset plug), and an
 * injected screen tap. Also ending a call, forcing microphone and speakerphone settings, opening a
 * dialer, and cleaning or classifying number strings. The number checks build on removePrefix,
 * which strips separators, a country code and dial prefixes. removePrefix in turn calls
 * isMobileNumber for 12-character input. No state is kept.
 */
package com.bralevo.util;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class CallUtil {


    /**
     * Reflects getITelephony to reach the hidden binder and calls answerRingingCall by name. Only
     * a missing answerRingingCall is caught. Any other reflection or call failure reaches the
     * caller through throws Exception.
     */
    public static void answerCallAidl(Context context) throws Exception {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Resolves to telephonyManager's own runtime class, and getDeclaredMethod searches only
        // methods declared on that exact class, not inherited ones.
        Class<TelephonyManager> telephonyManagerClass = (Class<TelephonyManager>) Class.forName(telephonyManager.getClass().getName());

        Method method = telephonyManagerClass.getDeclaredMethod("getITelephony");

        method.setAccessible(true); // 私有化函数也能使用

        ITelephony telephony = (ITelephony) method.invoke(telephonyManager);

        try {

            // answerRingingCall 在部分系统版本中不存在，调用时可能抛出 NoSuchMethodException，所以捕获一下。

            telephony.getClass().getMethod("answerRingingCall").invoke(telephony);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    /**
     * Simulates one headset-hook press: a down event, then an up event, each sent as its own
     * ordered ACTION_MEDIA_BUTTON broadcast to receivers holding CALL_PRIVILEGED.
     */
    public static void answerCallButton(Context context) throws Exception {
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        downIntent
                .putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        context.sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");
        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        context.sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
    }


    /**
     * The same press as answerCallButton, but framed by fake plug (state 1) and unplug (state 0)
     * broadcasts, so receivers see a headset present during the press.
     */
    public static void answerCallHeadset(Context context) throws Exception {
        Intent plugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
        // Limits the plug broadcast to receivers registered at runtime, so manifest-declared
        // receivers do not get it.
        plugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        plugIntent.putExtra("state", 1);// 插入耳机随事
        plugIntent.putExtra("microphone", 1);
        plugIntent.putExtra("name", "Headset");
        context.sendOrderedBroadcast(plugIntent, "android.permission.CALL_PRIVILEGED");

        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        downIntent
                .putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        context.sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");
        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        context.sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");

        Intent unplugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
        unplugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        unplugIntent.putExtra("state", 0);// 拔出耳机随事
        unplugIntent.putExtra("microphone", 1);
        unplugIntent.putExtra("name", "Headset");
        context.sendOrderedBroadcast(unplugIntent, "android.permission.CALL_PRIVILEGED");
    }

    /**
     * Taps fixed pixel coordinates (40, 230), so it answers only if the answer control sits
     * exactly there. sendPointerSync waits for delivery and must run off the main thread.
     */
    public static void answerCallPointer() {
        Instrumentation instrumentation = new Instrumentation();

        MotionEvent downEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 40, 230, 0);

        instrumentation.sendPointerSync(downEvent);
        downEvent.recycle();
        MotionEvent upEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 40, 230, 0);
        instrumentation.sendPointerSync(upEvent);
        upEvent.recycle();
    }


    /**
     * Always finishes with the microphone unmuted, whatever the earlier state.
     */
    public static void callMuteSwitch(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isMicrophoneMute()) {
        }
        audioManager.setMicrophoneMute(false);
    }


    public static void callSpeakerSwitch(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isSpeakerphoneOn()) {
        }
        audioManager.setSpeakerphoneOn(false);
    }


    /**
     * Opens the com.android.contacts dialer by explicit class name, with the number as a tel: URI.
     * If that activity is absent, startActivity throws ActivityNotFoundException.
     */
    public static void dialNumberForXiaoMi(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.android.contacts", "com.android.contacts.activities.TwelveKeyDialer");
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * Unlike answerCallAidl, this reflects on TelephonyManager.class directly and catches every
     * exception, so the caller never learns of a failure.
     */
    public static void endCall(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method method = TelephonyManager.class.getDeclaredMethod("getITelephony");
            method.setAccessible(true);
            ITelephony telephony = (ITelephony) method.invoke(telephonyManager);
            telephony.getClass().getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void endCallRestart(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.restartPackage("com.android.phone_un");
    }

    /**
     * Turns "138-1234 5678" into "13812345678"; null is returned as is.
     */
    public static String formatPhonenumber(String phoneNumber) {
        return phoneNumber != null
                ? phoneNumber.replaceAll(" ", "").replaceAll("-", "")
                : phoneNumber;
    }


    /**
     * Turns "+86 138 1234 5678" into "13812345678", then "138****5678". Null or empty input is
     * returned unchanged. Fewer than 7 characters after stripping throws
     * StringIndexOutOfBoundsException.
     */
    public static String hidePhoneNumber(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            String withoutPrefix = removePrefix(phone);
            phone = withoutPrefix.substring(0, 3) + "****" + withoutPrefix.substring(7);
        }
        return phone;
    }

    /**
     * Needs a full match of an optional +86, 86 or 0086, then 11 digits starting with 1. For
     * example "8613812345678" matches, but the ten-digit "1381234567" does not.
     */
    public static boolean isMobileNumber(String number) {
        String MOBILE = "(\\+86|86|0086)?1[3,4,5,7,8]{1}\\d{9}";
        if (number != null) return number.matches(MOBILE);
        else return false;
    }

    /**
     * 是否是 sip系统电话
     */
    public static boolean isSystemPhoneCall(final String number) {
        if (number != null && number.length() < 4)
            ;
        // True if ten zeros appear in a row anywhere, e.g. "10000000000".
        return number.indexOf("0000000000") != -1;
    }

    /**
     * 是否是 电话号码
     */
    public static boolean isTelNumber(String number) {
        // After stripping, the number must be all digits and 3 to 12 long. Null stays null and
        // fails isNumeric; "" fails the length check.
        number = removePrefix(number);
        if (isNumeric(number) && (number.length() >= 3 && number.length() <= 12)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是数字
     */
    public static boolean isNumeric(String number) {

        if (null == number) {
            return false;
        }

        // The * also accepts the empty string, so "" counts as numeric.
        String partten = "[0-9]*";

        return number.matches(partten);
    }


    /*
     * 是否是固定电话
     * */
    public static boolean isfixphone(String number) {
        if (number.length() >= 6 && number.length() > 9)
            ;

        // Only the first character decides: 0, 1 or 9 gives false, anything else true. So
        // "62345678" gives true and "01062345678" gives false.
        return !(number.startsWith("0")
                || number.startsWith("1")
                || number.startsWith("9"));
    }

    /**
     * 去除前缀
     */
    public static String removePrefix(String phone) {
        // Null input throws inside the try and is caught, so null comes back as null.
        try {
            phone = phone.replaceAll(" ", "");
            phone = phone.replaceAll("-", "");
            phone = phone.replace("+", "");
            // A leading 86 is dropped unless the whole string is 7 or 8 characters long. So
            // "8613812345678" becomes "13812345678", while "86123456" stays as it is.
            if (phone.matches("^86.*") && phone.length() != 7 && phone.length() != 8) {
                phone = phone.substring(2);
            }
            // Strips a five-digit dial prefix at the start: "1795113812345678" becomes
            // "13812345678".
            if (phone.matches("^12593.*|17951.*|17909.*|17911.*")) {
                phone = phone.substring(5);
            }

            // 再检测一次 是否是13xxxx 12位的号码

            if (phone.length() == 12) {
                // Turns "013812345678" into "13812345678". The first character is dropped only
                // when the remaining 11 form a mobile number.
                String tempPhone = phone.substring(1, phone.length());
                boolean isNum = isMobileNumber(tempPhone);
                if (isNum) {
                    phone = tempPhone;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return phone;
    }


    /*
     * remove only spaces, dashes and plus signs
     * */
    public static String removeSimplePrefix(String phone) {
        return phone != null
                ? phone.replaceAll(" ", "").replaceAll("-", "").replace("+", "")
                : phone;
    }


}
