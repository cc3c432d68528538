package com.norvavel.payment.request;

import android.view.View;

import com.norvavel.gpointpayment.TomPayGoffer;

/**
 * The offer screen's back button: closes the screen.
 */
public final class GofferBackClickListener implements View.OnClickListener {
	private TomPayGoffer goffer;

	public GofferBackClickListener(TomPayGoffer goffer) {
		this.goffer = goffer;
	}

	public void onClick(View v) {
		goffer.finish();
	}
}
