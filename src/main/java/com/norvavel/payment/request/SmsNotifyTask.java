/*
 * Reports a completed SMS billing to the server on an AsyncTask thread. When the server answers
 * with resultCode "00000", it makes the account payment under a new order serial. It reads the
 * request client and payment info through the PayFinalUi it was given and writes the new serial
 * back into that object.
 */
package com.norvavel.payment.request;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvavel.gpointpayment.TomPaymentInfo;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 短信充值计费，同步到服务器
 *
 */
public final class SmsNotifyTask extends AsyncTask {
	private SmsNotifyParams params;
	private PayFinalUi finalUi;
	
	public SmsNotifyTask (PayFinalUi finalUi, Activity activity, TomPaymentInfo paymentInfo, 
					SmsNotifyParams smsNotifyParams, PaymentRequest requester) {
		// Only the final screen and the notify parameters are kept; the request client and payment
		// info are read through finalUi.
		this.finalUi = finalUi;
		this.params = smsNotifyParams;
	}
	
	private String response = null;
	
	private Integer notifyServer() {
		response = finalUi.requester.notifySmsSuccess(params);
		PayLog.info("TomPayFinalUI", "sendsmsnotifyresult_Asy" + response);
		PayLog.info("TomPayFinalUI", "sendsmsnotifyresult_Asy" + response);
		try {
			// Unlike the other parsers in this package, this reads resultCode. A parse error is
			// only logged, and no payment is made.
			JSONArray jsonArray = new JSONArray("[" + response + "]");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String returnCode = jsonObject.getString("resultCode");
				if ("00000".equals(returnCode)) {
					// The serial is stored on finalUi before paying, so it matches the order sent
					// in this request.
					finalUi.orderSerial =  finalUi.paymentInfo.getPayId() + "_" + UUID.randomUUID().toString();
					PayParams request = new PayParams(finalUi.paymentInfo.getPayMoney(), finalUi.orderSerial,
							finalUi.paymentInfo.getUserId(), "Paydesc", "", finalUi.paymentInfo.getPayType(), "", "");
					String	str = finalUi.requester.pay(request);
					PayLog.info("TomPayFinalUI", "GpointPay_Asy" + str);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 异步线程，同步计费后再支付
	 */
	@Override
	protected final Object doInBackground(Object... arg0) {
		return notifyServer();
	}
}
