package com.norvavel.payment.request;

import android.view.View;

import com.norvavel.gpointpayment.TomPayGoffer;

// TODO skeleton
public final class GofferAccountClickListener implements View.OnClickListener {
	public GofferAccountClickListener(TomPayGoffer goffer) {
	}

	public void onClick(View v) {
		throw new UnsupportedOperationException("TODO");
	}
}
