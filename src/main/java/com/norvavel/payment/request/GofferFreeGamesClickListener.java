package com.norvavel.payment.request;

import android.view.View;

import com.norvavel.gpointpayment.TomPayGoffer;

// TODO skeleton
public final class GofferFreeGamesClickListener implements View.OnClickListener {
	public GofferFreeGamesClickListener(TomPayGoffer goffer) {
	}

	public void onClick(View v) {
		throw new UnsupportedOperationException("TODO");
	}
}
