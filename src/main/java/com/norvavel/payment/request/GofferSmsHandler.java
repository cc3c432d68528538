package com.norvavel.payment.request;

import android.widget.LinearLayout;

import com.norvavel.gpointpayment.TomPayGoffer;
import com.norvavel.gpointpayment.TomPaymentInfo;

/**
 * The offer screen's account panel for a user whose phone is bound, to change the binding.
 */
public final class GofferSmsHandler {
	private GofferPaymentHandler panel;

	public static GofferSmsHandler create(TomPayGoffer goffer, LinearLayout detailLayout) {
		GofferSmsHandler handler = new GofferSmsHandler();
		handler.panel = new GofferPaymentHandler(goffer, detailLayout, "修改绑定");
		return handler;
	}

	public void handle(TomPaymentInfo paymentInfo) {
		panel.handle(paymentInfo);
	}
}
