/*
 * Posts form-encoded requests to the G-point payment server and returns its answers as text. Each
 * public call maps its parameter object's fields to named pairs and passes them to request().
 * request() adds businessId and payId, posts to serverUrl plus the action name, and reads the
 * whole answer. serverUrl is static and must be set before any call. Every failure comes back as
 * an empty string, so callers cannot tell a network error from a non-200 answer.
 */
package com.norvavel.payment.request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The G-point payment server's client. Each call posts its fields to the server's address plus the
 * call's name and returns the server's JSON answer, or "" when the server cannot be reached.
 */
public final class PaymentRequest {
	/** The server's address, ending in '/': the tompayServerUrl setting of assets/tompay.properties. */
	public static String serverUrl = "";

	/**
	 * Sent with every call; null is sent as an empty value.
	 */
	final String businessId;
	final String payId;

	public PaymentRequest(String businessId, String payId) {
		this.businessId = businessId;
		this.payId = payId;
	}

	public String getUserInfo(String userId) {
		return request("getUserInfo", "userId", userId);
	}

	public String pay(PayParams params) {
		return request("pay", "payMoney", params.payMoney, "orderSerial", params.orderSerial, "userId", params.userId,
				"description", params.description, "cpId", params.cpId, "payType", params.payType,
				"cpIdEnc", params.cpIdEnc, "extra", params.extra);
	}

	public String chargeSms(SmsChargeParams params) {
		return request("chargeSms", "userId", params.userId, "price", params.price,
				"operatorCode", params.operatorCode, "version", params.version);
	}

	public String notifySmsSuccess(SmsNotifyParams params) {
		return request("notifySms", "orderId", params.orderId, "userId", params.userId);
	}

	public String commitRecharge(RechargeParams params) {
		return request("commitRecharge", "userId", params.userId, "cardNo", params.cardNo,
				"cardPassword", params.cardPassword, "cardMoney", params.cardMoney, "payMoney", params.payMoney);
	}

	public String checkRecharge(RechargeCheckParams params) {
		return request("checkRecharge", "serialNo", params.serialNo, "version", params.version);
	}

	/**
	 * Posts the name/value pairs, with businessId and payId, to serverUrl + action.
	 */
	public String request(String action, String... nameValues) {
		try {
			StringBuilder form = new StringBuilder("businessId=").append(URLEncoder.encode(businessId == null ? "" : businessId, "UTF-8"))
					.append("&payId=").append(URLEncoder.encode(payId == null ? "" : payId, "UTF-8"));
			// Reads the varargs as name, value pairs: a trailing name without a value is skipped,
			// and a null value is sent empty. For example ("userId", "u 1") appends "&userId=u+1",
			// because URLEncoder turns a space into '+'.
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				form.append('&').append(nameValues[i]).append('=')
						.append(URLEncoder.encode(nameValues[i + 1] == null ? "" : nameValues[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + action).openConnection();
			// Connecting may take at most 15 seconds and each read at most 30; a timeout lands in
			// the exception branch and returns "".
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 is logged and returned as "" without reading the body.
			if (conn.getResponseCode() != 200) {
				PayLog.error("PaymentRequest", action + " answered " + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			// The body is decoded as UTF-8 only once fully read, so a multibyte character split
			// across two buffers stays whole.
			return body.toString("UTF-8");
		} catch (Exception e) {
			PayLog.error("PaymentRequest", action + ": " + e);
			return "";
		}
	}
}
