package com.norvavel.payment.request;

import com.norvavel.gpointpayment.components.TomPayChoiceUI;

import java.util.List;

/**
 * Runs while the choice dialog loads: checks again the recharge orders that polling left unfinished,
 * and drops from OrderDb those that the server has settled.
 */
public final class PayInfoTask implements Runnable {
	private TomPayChoiceUI choiceUi;

	public PayInfoTask(TomPayChoiceUI choiceUi) {
		this.choiceUi = choiceUi;
	}

	public void run() {
		PaymentRequest requester = TomPayChoiceUI.getPayRequester(choiceUi);
		OrderDb.open(choiceUi.activity);
		List<String[]> orders = OrderDb.pending();
		for (int i = 0; i < orders.size(); i++) {
			String[] order = orders.get(i);
			String code = TomPayChoiceUI.parseReturnCode(choiceUi,
					requester.checkRecharge(new RechargeCheckParams(order[0], "1.0")));
			// "" is no answer and 00205 still waiting: both stay for next time
			if (!"".equals(code) && !"00205".equals(code)) {
				OrderDb.delete(order[1]);
				PayLog.debug("DBTest", "settled order removed: " + order[1]);
			}
		}
	}
}
