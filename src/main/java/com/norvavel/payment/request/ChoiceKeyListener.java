/*
 * Handles keys on the choice dialog. A released Back dismisses the dialog, calls
 * payExitCallback(null) on the choice UI's callback and consumes the event.
 */
package com.norvavel.payment.request;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norvavel.gpointpayment.components.TomPayChoiceUI;

/**
 * Back on the choice dialog closes it and ends the payment.
 */
public final class ChoiceKeyListener implements DialogInterface.OnKeyListener {
	private TomPayChoiceUI choiceUi;

	public ChoiceKeyListener(TomPayChoiceUI choiceUi) {
		this.choiceUi = choiceUi;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only ACTION_UP is acted on, so one press acts once; the down event returns false and
		// passes on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			TomPayChoiceUI.getSuccessCallback(choiceUi).payExitCallback(null);
			return true;
		}
		return false;
	}
}
