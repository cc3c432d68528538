package com.norvavel.payment.request;

import android.app.Activity;

// TODO skeleton: the recharge screen
public final class PayAccountUi {
	public static PayAccountUi create(Activity activity) {
		throw new UnsupportedOperationException("TODO");
	}

	public boolean onCreate(Object... params) {
		throw new UnsupportedOperationException("TODO");
	}
}
