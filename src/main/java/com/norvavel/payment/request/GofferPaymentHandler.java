package com.norvavel.payment.request;

import android.widget.LinearLayout;

import com.norvavel.gpointpayment.TomPayGoffer;
import com.norvavel.gpointpayment.TomPaymentInfo;

// TODO skeleton
public final class GofferPaymentHandler {
	public static GofferPaymentHandler create(TomPayGoffer goffer, LinearLayout detailLayout) {
		throw new UnsupportedOperationException("TODO");
	}

	public void handle(TomPaymentInfo paymentInfo) {
		throw new UnsupportedOperationException("TODO");
	}
}
