/*
 * Holds the order and user that notifySmsSuccess() posts.
 */
package com.norvavel.payment.request;

public final class SmsNotifyParams {
	final String orderId, userId;

	public SmsNotifyParams(String orderId, String userId) {
		this.orderId = orderId;
		this.userId = userId;
	}
}
