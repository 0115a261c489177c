/*
 * Stand-in for the ad service SDK (an outside service, not rebuilt here): there is no ad network to ask
 * for a configuration, so nothing is fetched.
 */
package com.bralevo.ad;

public class AdHelper {

    public static void updateAdConfig() {
    }

    /** No ad network: no ad is shown over the screen. */
    public static void showAd(android.app.Activity activity) {
    }
}
