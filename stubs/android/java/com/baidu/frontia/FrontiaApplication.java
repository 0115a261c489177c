/*
 * Stand-in for the push service SDK's application hook (an outside service, not rebuilt here):
 * the app calls it once at start; the push stand-ins need nothing from it, so it keeps nothing.
 */
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

    public static void initFrontiaApplication(Context context) {
    }
}
