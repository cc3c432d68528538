/*
 * Handles hardware keys on the payment result dialog: back, menu and search close it, and after a
 * failed payment (payState 1) the payment choice screen is opened again with the same payment info
 * and callback.
 */
package com.norvavel.payment.request;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norvavel.gpointpayment.components.TomPayChoiceUI;

/**
 * 
 * 支付页面Key监听
 */
final class FinalUiKeyListener implements DialogInterface.OnKeyListener {
	private PayFinalUi finalUi;

	FinalUiKeyListener (PayFinalUi finalUi) {
		this.finalUi = finalUi;
	}

	@Override
	public final boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {
			finalUi.dialog.dismiss();
			if (finalUi.payState == 1) {

				TomPayChoiceUI tomPayChoiceUI = TomPayChoiceUI
						.getInstance(finalUi.activity);
				tomPayChoiceUI.onCreate(finalUi.paymentInfo, finalUi.successCallback);
			}
		}
		// Returning false leaves the event unconsumed, so the dialog's own key handling still runs
		// after this.
		return false;
	}
}
