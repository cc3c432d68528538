/*
 * Shows the account panel. handle clears the panel to a loading label, fetches "getAccountInfo"
 * off the UI thread, then lists the heading, the account and the bound phone. The heading is fixed
 * at construction, so create and GofferSmsHandler share this code with different titles. The
 * parsed bind state is written back into the TomPaymentInfo, where GofferAccountClickListener
 * reads it on the next click to choose the panel.
 */
package com.norvavel.payment.request;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.norvavel.gpointpayment.TomPayGoffer;
import com.norvavel.gpointpayment.TomPaymentInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offer screen's account panel: loads the user's account and phone binding from the G-point server
 * into the detail panel, and keeps the binding state in the payment info.
 */
public final class GofferPaymentHandler {
	private TomPayGoffer goffer;
	private LinearLayout detailLayout;
	private String heading;

	/**
	 * Package-private so GofferSmsHandler can pass its own heading.
	 */
	GofferPaymentHandler(TomPayGoffer goffer, LinearLayout detailLayout, String heading) {
		this.goffer = goffer;
		this.detailLayout = detailLayout;
		this.heading = heading;
	}

	public static GofferPaymentHandler create(TomPayGoffer goffer, LinearLayout detailLayout) {
		return new GofferPaymentHandler(goffer, detailLayout, "账户信息");
	}

	public void handle(final TomPaymentInfo paymentInfo) {
		detailLayout.removeAllViews();
		GofferLoader.addText(goffer, detailLayout, "正在加载...");
		new AsyncTask<Object, Object, String>() {
			protected String doInBackground(Object... params) {
				return new PaymentRequest(paymentInfo.getBusinessId(), paymentInfo.getPayId()).request("getAccountInfo",
						"userId", paymentInfo.getUserId());
			}

			protected void onPostExecute(String answer) {
				detailLayout.removeAllViews();
				try {
					JSONObject account = new JSONObject(answer);
					// Only the string "1" counts as bound; "0" or "" give 0. getString also turns
					// a JSON number 1 into "1".
					boolean bound = "1".equals(account.getString("bindState"));
					// The state is stored before any label is added, so it is already updated even
					// if "userId" turns out to be missing.
					paymentInfo.setBindingState(bound ? 1 : 0);
					GofferLoader.addText(goffer, detailLayout, heading);
					GofferLoader.addText(goffer, detailLayout, "账户: " + account.getString("userId"));
					// "phone" is read only when the account is bound.
					GofferLoader.addText(goffer, detailLayout, "绑定手机: " + (bound ? account.getString("phone") : "未绑定"));
				} catch (JSONException e) {
					GofferLoader.addText(goffer, detailLayout, GofferLoader.LOAD_FAILED);
				}
			}
		}.execute();
	}
}
