package com.norvavel.payment.request;

import android.widget.LinearLayout;

import com.norvavel.gpointpayment.TomPayGoffer;

// TODO skeleton
public final class GofferLoader {
	public static GofferLoader create(TomPayGoffer goffer, LinearLayout detailLayout) {
		throw new UnsupportedOperationException("TODO");
	}

	public void load() {
		throw new UnsupportedOperationException("TODO");
	}
}
