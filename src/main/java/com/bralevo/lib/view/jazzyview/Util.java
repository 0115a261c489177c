/*
 * Converts a density-independent pixel count to whole pixels using the given resources' display
 * metrics, truncating any fraction.
 */
package com.bralevo.lib.view.jazzyview;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
    public static int dpToPx(Resources res, int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                res.getDisplayMetrics()
        );
    }
}
