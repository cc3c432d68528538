package com.norvavel.gpointpayment;

/**
 * What the game hears back from a G-point payment.
 */
public interface PaySuccessCallback {
	void psCallback(String purchaseType, String extraData);

	void payExitCallback(Object result);

	void ConnectionFailedCallBack(String operation);

	void payCommitCallback(String orderId, String serialNo);
}
