package com.norvavel.payment.request;

import android.view.View;

import com.norvavel.gpointpayment.TomPayGoffer;

/**
 * The offer screen's free-games tab: selects the tab and loads the free-games list.
 */
public final class GofferFreeGamesClickListener implements View.OnClickListener {
	private TomPayGoffer goffer;

	public GofferFreeGamesClickListener(TomPayGoffer goffer) {
		this.goffer = goffer;
	}

	public void onClick(View v) {
		TomPayGoffer.updateButtonStates("01");
		GofferLoader.create(goffer, TomPayGoffer.detailLayout).load();
	}
}
