package com.norvavel.payment.request;

import android.view.View;

import com.norvavel.gpointpayment.TomPayGoffer;

// TODO skeleton
public final class GofferBackClickListener implements View.OnClickListener {
	public GofferBackClickListener(TomPayGoffer goffer) {
	}

	public void onClick(View v) {
		throw new UnsupportedOperationException("TODO");
	}
}
