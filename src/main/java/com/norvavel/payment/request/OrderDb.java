package com.norvavel.payment.request;

import android.content.Context;

// TODO skeleton: SQLite table of unfinished recharge orders
public final class OrderDb {
	public static void open(Context context) {
		throw new UnsupportedOperationException("TODO");
	}

	public static void insert(String serialNo, String orderId) {
		throw new UnsupportedOperationException("TODO");
	}

	public static void delete(String orderId) {
		throw new UnsupportedOperationException("TODO");
	}
}
