/*
 * Carries the eight fields of a pay call. PaymentRequest.pay() sends each field under its own
 * name, and the fields are package-private, so only this package reads them.
 */
package com.norvavel.payment.request;

public final class PayParams {
	final String payMoney, orderSerial, userId, description, cpId, payType, cpIdEnc, extra;

	public PayParams(String payMoney, String orderSerial, String userId, String description, String cpId,
			String payType, String cpIdEnc, String extra) {
		this.payMoney = payMoney;
		this.orderSerial = orderSerial;
		this.userId = userId;
		this.description = description;
		this.cpId = cpId;
		this.payType = payType;
		this.cpIdEnc = cpIdEnc;
		this.extra = extra;
	}
}
