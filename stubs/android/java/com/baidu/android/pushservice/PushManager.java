/*
 * Stand-in for the push service SDK (an outside service, not rebuilt here). startWork "binds" this device:
 * it derives a user id and a channel id from the api key and the package and hands them to the app's push
 * receiver as the service would; messages reach the receiver as ACTION_MESSAGE broadcasts.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_USER_ID, Integer.toHexString((apiKey + context.getPackageName()).hashCode()));
        intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, Integer.toHexString(apiKey.hashCode()));
        context.sendBroadcast(intent);
    }

    public static void setTags(Context context, List<String> tags) {
    }
}
