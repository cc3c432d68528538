/*
 * Static helpers: show puts a message in a long toast, and describe maps a server error code to
 * its text through CODES.
 */
package com.norvavel.payment.request;

import android.app.Activity;
import android.widget.Toast;

/**
 * The SDK's messages to the user, and the meaning of the server's error codes.
 */
public final class ErrorMessages {
	/**
	 * Each row is {code, text}; lookup is linear and the first match wins.
	 */
	private static final String[][] CODES = {
			{ "00001", "请求参数有误" },
			{ "00201", "充值订单不存在" },
			{ "00202", "充值失败" },
			{ "00204", "充值卡面额不足以支付本道具" },
			{ "00301", "账户余额不足" },
			{ "00302", "支付金额有误" },
			{ "00401", "短信订单不存在" },
	};

	public static void show(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	public static String describe(String errorCode) {
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i][0].equals(errorCode)) {
				return CODES[i][1];
			}
		}
		// An unknown code yields a generic text with the code in parentheses, for example
		// "(00999)". A null code matches no row and shows "(null)".
		return "未知错误(" + errorCode + ")";
	}
}
