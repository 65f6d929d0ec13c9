/*
 * Forwards to android.util.Log at info, debug, warn and error level. String.valueOf turns a null
 * tag or message into the text "null", so Log never receives null.
 */
package com.ixvimex.solushipV1.utility;

import android.util.Log;

public class AppLog {

	public static void i(String tag, String msg) {
		Log.i(String.valueOf(tag), String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(String.valueOf(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}
}
