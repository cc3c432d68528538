package com.norvavel.gpointpayment;

/**
 * What the game hears back from a G-point payment.
 */
public interface PaySuccessCallback {
	void psCallback(String purchaseType, String extraData);

	void payExitCallback(Object paramObject);

	void ConnectionFailedCallBack(String paramString);

	void payCommitCallback(String paramString1, String paramString2);
}
