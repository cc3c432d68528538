package com.norvavel.payment.request;

import android.util.Log;

/**
 * The G-point SDK's log: every line goes to the Android log under the tag "TomPay" or the given one.
 */
public final class PayLog {
	public static final String TAG = "TomPay";

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logWithTag(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
