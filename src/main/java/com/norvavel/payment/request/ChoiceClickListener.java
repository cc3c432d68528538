package com.norvavel.payment.request;

import android.view.View;

import com.norvavel.gpointpayment.components.TomPayChoiceUI;

// TODO skeleton
public final class ChoiceClickListener implements View.OnClickListener {
	public ChoiceClickListener(TomPayChoiceUI choiceUi) {
	}

	public void onClick(View v) {
		throw new UnsupportedOperationException("TODO");
	}
}
