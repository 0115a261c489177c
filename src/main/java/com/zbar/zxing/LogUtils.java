/*
 * Static logging wrappers where every method, i and both e forms included, calls Log.d; the
 * Exception form logs only its message.
 */
package com.zbar.zxing;

import com.bralevo.lib.util.Log;

public class LogUtils {

	static public final void d(String tag, String message) {
		Log.d(tag, message);
	}

	static public final void i(String tag, String message) {
		Log.d(tag, message);
	}

	static public final void e(String tag, String message) {
		Log.d(tag, message);
	}

	static public final void e(String tag, Exception e) {
		Log.d(tag, e.getMessage());
	}

}
