/*
 * A serializable value object for one payment, built from a Context and a pay-point position. The
 * constructor reads the same properties through settings that TomPaymentStartup uses, so both
 * start from the same business and pay ids. The remaining fields begin with defaults and are
 * changed through the setters.
 */
package com.norvavel.gpointpayment;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * One G-point payment: who pays, for which pay point (position in the product list), how much and how.
 * The business id and the default pay id come from assets/tompay.properties.
 */
public class TomPaymentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId = "";
	private int position;
	private String businessId;
	private String payId;
	/**
	 * The amount is kept as a string, starting at "0".
	 */
	private String payMoney = "0";
	private String payType = "";
	/**
	 * 1 means the phone is bound, 0 that it is not. GofferPaymentHandler sets it from the server's
	 * answer, and GofferAccountClickListener reads it to choose a panel.
	 */
	private int bindingState = 0;// 0:未绑定;1:绑定

	public TomPaymentInfo(Context context, int position) {
		this.position = position;
		Properties properties = settings(context);
		businessId = properties.getProperty("tompayBusinessId", "");
		// A missing key gives "" rather than null.
		payId = properties.getProperty("tompayPayId", "");
	}

	/** The SDK's settings, assets/tompay.properties. */
	static Properties settings(Context context) {
		Properties properties = new Properties();
		try {
			// When the asset cannot be opened or read, the stack trace is printed and the empty or
			// partly loaded Properties is returned. Callers then fall back to their defaults.
			InputStream in = context.getAssets().open("tompay.properties");
			properties.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public int getPosition() { return position; }
	public String getBusinessId() { return businessId; }
	public String getPayId() { return payId; }
	public void setPayId(String payId) { this.payId = payId; }
	public String getPayMoney() { return payMoney; }
	public void setPayMoney(String payMoney) { this.payMoney = payMoney; }
	public String getPayType() { return payType; }
	public void setPayType(String payType) { this.payType = payType; }
	public int getBindingState() { return bindingState; }
	public void setBindingState(int state) { this.bindingState = state; }
}
