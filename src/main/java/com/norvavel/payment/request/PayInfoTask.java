package com.norvavel.payment.request;

import com.norvavel.gpointpayment.components.TomPayChoiceUI;

// TODO skeleton
public final class PayInfoTask implements Runnable {
	public PayInfoTask(TomPayChoiceUI choiceUi) {
	}

	public void run() {
		throw new UnsupportedOperationException("TODO");
	}
}
