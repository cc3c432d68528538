package com.norvavel.payment.request;

/**
 * A prepaid card's details, with the user and the price of the product that the recharge pays for.
 */
public final class RechargeParams {
	final String userId, cardNo, cardPassword, cardMoney, payMoney;

	public RechargeParams(String userId, String cardNo, String cardPassword, String cardMoney, String payMoney) {
		this.userId = userId;
		this.cardNo = cardNo;
		this.cardPassword = cardPassword;
		this.cardMoney = cardMoney;
		this.payMoney = payMoney;
	}
}
