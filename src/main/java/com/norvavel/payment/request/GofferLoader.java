/*
 * Fills the offer screen's detail panel with the free-games list. load clears the panel and shows
 * a loading label, then fetches "getFreeGames" for the user on an AsyncTask's background thread.
 * On the UI thread it clears the panel again and adds one label per game, a no-games label or
 * LOAD_FAILED. addText is shared with GofferPaymentHandler, so both panels look alike.
 */
package com.norvavel.payment.request;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.gpointpayment.TomPayGoffer;
import com.norvavel.gpointpayment.TomPaymentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offer screen's free-games panel: loads the free-games list from the G-point server into the
 * detail panel.
 */
public final class GofferLoader {
	/**
	 * Shown by both panels when the answer cannot be parsed.
	 */
	static final String LOAD_FAILED = "获取信息失败请重试";

	private TomPayGoffer goffer;
	private LinearLayout detailLayout;

	public static GofferLoader create(TomPayGoffer goffer, LinearLayout detailLayout) {
		GofferLoader loader = new GofferLoader();
		loader.goffer = goffer;
		loader.detailLayout = detailLayout;
		return loader;
	}

	public void load() {
		final TomPaymentInfo paymentInfo = TomPayGoffer.getPaymentInfo(goffer);
		// Clearing first removes the previous tab's content.
		detailLayout.removeAllViews();
		addText(goffer, detailLayout, "正在加载...");
		new AsyncTask<Object, Object, String>() {
			protected String doInBackground(Object... params) {
				return new PaymentRequest(paymentInfo.getBusinessId(), paymentInfo.getPayId()).request("getFreeGames",
						"userId", paymentInfo.getUserId());
			}

			protected void onPostExecute(String answer) {
				// onPostExecute runs on the UI thread, where the loading label is removed before
				// the result goes in.
				detailLayout.removeAllViews();
				try {
					JSONArray games = new JSONObject(answer).getJSONArray("games");
					for (int i = 0; i < games.length(); i++) {
						JSONObject game = games.getJSONObject(i);
						addText(goffer, detailLayout, game.getString("name") + "\n" + game.getString("description"));
					}
					if (games.length() == 0) {
						addText(goffer, detailLayout, "暂无免费游戏");
					}
				} catch (JSONException e) {
					addText(goffer, detailLayout, LOAD_FAILED);
				}
			}
		}.execute();
	}

	static void addText(Context context, LinearLayout layout, String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		// setTextSize(float) uses scaled pixels, so the size is 18 sp; the padding is
		// TomPayGMT.padding on every side.
		textView.setTextSize(18);
		textView.setPadding(TomPayGMT.padding, TomPayGMT.padding, TomPayGMT.padding, TomPayGMT.padding);
		layout.addView(textView);
	}
}
