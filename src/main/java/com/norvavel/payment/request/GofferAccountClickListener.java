package com.norvavel.payment.request;

import android.view.View;

import com.norvavel.gpointpayment.TomPayGoffer;
import com.norvavel.gpointpayment.TomPaymentInfo;

/**
 * The offer screen's account tab: selects the tab and shows the account panel, the one to change the
 * binding when the phone is bound (as PayFinalUi chooses "02" or "03").
 */
public final class GofferAccountClickListener implements View.OnClickListener {
	private TomPayGoffer goffer;

	public GofferAccountClickListener(TomPayGoffer goffer) {
		this.goffer = goffer;
	}

	public void onClick(View v) {
		TomPaymentInfo paymentInfo = TomPayGoffer.getPaymentInfo(goffer);
		if (paymentInfo.getBindingState() == 1) {
			TomPayGoffer.updateButtonStates("02");
			GofferSmsHandler.create(goffer, TomPayGoffer.detailLayout).handle(paymentInfo);
		} else {
			TomPayGoffer.updateButtonStates("03");
			GofferPaymentHandler.create(goffer, TomPayGoffer.detailLayout).handle(paymentInfo);
		}
	}
}
