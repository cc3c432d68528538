/*
 * Holds the user, price, operator code and version that chargeSms() posts under those names.
 */
package com.norvavel.payment.request;

public final class SmsChargeParams {
	final String userId, price, operatorCode, version;

	public SmsChargeParams(String userId, String price, String operatorCode, String version) {
		this.userId = userId;
		this.price = price;
		this.operatorCode = operatorCode;
		this.version = version;
	}
}
