package com.norvavel.payment.request;

import android.view.View;

import com.norvavel.gpointpayment.TomPaymentInfo;
import com.norvavel.gpointpayment.components.TomPayChoiceUI;

/**
 * The choice dialog's confirm button: pays from the balance with the pay type the dialog picked.
 */
public final class ChoiceClickListener implements View.OnClickListener {
	private TomPayChoiceUI choiceUi;

	public ChoiceClickListener(TomPayChoiceUI choiceUi) {
		this.choiceUi = choiceUi;
	}

	public void onClick(View v) {
		TomPayChoiceUI.getDialog(choiceUi).dismiss();
		TomPaymentInfo paymentInfo = TomPayChoiceUI.getPaymentInfo(choiceUi);
		PayFinalUi.create(choiceUi.activity).onCreate(paymentInfo.getPayType(), paymentInfo,
				TomPayChoiceUI.getSuccessCallback(choiceUi), TomPayChoiceUI.getBalance(choiceUi));
	}
}
