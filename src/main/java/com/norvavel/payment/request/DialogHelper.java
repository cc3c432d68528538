package com.norvavel.payment.request;

import android.app.Dialog;

// TODO skeleton
public final class DialogHelper {
	public static DialogHelper create(Dialog dialog) {
		throw new UnsupportedOperationException("TODO");
	}

	public void show() {
		throw new UnsupportedOperationException("TODO");
	}
}
