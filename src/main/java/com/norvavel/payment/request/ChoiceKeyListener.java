package com.norvavel.payment.request;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norvavel.gpointpayment.components.TomPayChoiceUI;

// TODO skeleton
public final class ChoiceKeyListener implements DialogInterface.OnKeyListener {
	public ChoiceKeyListener(TomPayChoiceUI choiceUi) {
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		throw new UnsupportedOperationException("TODO");
	}
}
