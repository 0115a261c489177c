/*
 * Stand-in for the push service SDK's application hook (an outside service, not rebuilt here):
 * it only remembers the application context that PushManager uses.
 */
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {
    public static Context context;

    public static void initFrontiaApplication(Context context) {
        FrontiaApplication.context = context.getApplicationContext();
    }
}
