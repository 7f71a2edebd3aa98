package com.evnezo.Util;

import android.util.Log;

/**
 * The app's log calls, written to android.util.Log. An error message may hold a %s for the
 * throwable.
 */
public class Logging {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.format(msg, t), t);
	}
}
