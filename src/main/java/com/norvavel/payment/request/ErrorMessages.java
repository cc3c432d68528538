package com.norvavel.payment.request;

import android.app.Activity;

// TODO skeleton
public final class ErrorMessages {
	public static void show(Activity activity, String message) {
		throw new UnsupportedOperationException("TODO");
	}

	public static String describe(String errorCode) {
		throw new UnsupportedOperationException("TODO");
	}
}
