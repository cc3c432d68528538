/*
 * Holds the serial number and version that checkRecharge() posts.
 */
package com.norvavel.payment.request;

public final class RechargeCheckParams {
	final String serialNo, version;

	public RechargeCheckParams(String serialNo, String version) {
		this.serialNo = serialNo;
		this.version = version;
	}
}
