/*
 * startUpNotify must run first. It sets PaymentRequest.serverUrl and starts MsgPushInfoService. It
 * then keeps one Runnable in load that fetches the "startup" answer and, on success, publishes it
 * through the volatile statics, starting it on loader. GetGofferManInfo reuses that Runnable: the
 * first call joins the thread already running, and each later call starts a fresh one. Every call
 * waits at most three seconds. requestProductInfo turns the JSON answer into a ProductInfo, or
 * gives null.
 */
package com.norvavel.gpointpayment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.norvavel.payment.request.PayChannelItem;
import com.norvavel.payment.request.PayLog;
import com.norvavel.payment.request.PaymentRequest;
import com.norvavel.payment.request.SignUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's start-up: reads assets/tompay.properties, starts the push-message service and loads the
 * start-up data (products, pay types, option flags, offer-screen texts, G-man info) in the background.
 */
public class TomPaymentStartup {
	/**
	 * allProductInfo and startupData point to the same ProductInfo after a load and stay null
	 * until the first successful load. Being volatile, they publish the finished object to other
	 * threads.
	 */
	public static volatile ProductInfo allProductInfo;
	public static volatile ProductInfo startupData;
	public static volatile GofferConfig gofferConfig;
	private static volatile String gofferManInfo = "";
	/**
	 * load stays null until startUpNotify runs, so an earlier GetGofferManInfo starts nothing and
	 * returns "".
	 */
	private static Runnable load;
	private static Thread loader;

	/** The server's "startup" answer: one list of pay points serves both payPoints and channelList. */
	public static class ProductInfo {
		public String currencyName = "";
		public List<String> payTypes = new ArrayList<String>();
		public List<PayChannelItem> payPoints = new ArrayList<PayChannelItem>();
		/**
		 * channelList is the same list object as payPoints, so adding to one adds to both.
		 */
		public List<PayChannelItem> channelList = payPoints;
		public boolean rechargeEnabled, goldEnabled, giftEnabled;
		public String offerText = "", bindText = "";
		GofferConfig gofferConfig = new GofferConfig();
		String gofferManInfo = "";
	}

	public static class GofferConfig {
		public String titleText, accountText, freeGamesText;
	}

	public static void startUpNotify(final Context context) {
		Properties properties = TomPaymentInfo.settings(context);
		PaymentRequest.serverUrl = properties.getProperty("tompayServerUrl", "");
		final PaymentRequest requester = new PaymentRequest(properties.getProperty("tompayBusinessId", ""),
				properties.getProperty("tompayPayId", ""));
		context.startService(new Intent(context, MsgPushInfoService.class));
		load = new Runnable() {
			public void run() {
				ProductInfo info = requestProductInfo(getUserId(context), requester);
				// When a load fails, the previously published data are kept rather than cleared.
				if (info != null) {
					gofferConfig = info.gofferConfig;
					gofferManInfo = info.gofferManInfo;
					startupData = info;
					allProductInfo = info;
				}
				PayLog.info("TomPaymentStartup", "startup data " + (info != null ? "loaded" : "missing"));
			}
		};
		loader = new Thread(load);
		loader.start();
	}

	/**
	 * "<user>,<flag>": flag "1" when the G-man has news. The first tick, right at start, waits briefly
	 * for the start-up load; each later tick loads again in the background and waits as briefly.
	 */
	public static String GetGofferManInfo(Context context) {
		// Taking loader and clearing it means only the first caller joins the start-up thread; any
		// later call starts a new load.
		Thread current = loader;
		loader = null;
		if (current == null && load != null) {
			current = new Thread(load);
			current.start();
		}
		try {
			if (current != null) {
				// The wait is capped at 3000 ms. If the server is slower, the old value is
				// returned (for example "" on the first tick) while the thread keeps running and
				// updates the statics later.
				current.join(3000);
			}
		} catch (InterruptedException e) {
			// An interrupt ends the wait early, and the cached value is returned anyway.
			e.printStackTrace();
		}
		return gofferManInfo;
	}

	/** The device id, or an id made once and kept when the device has none. */
	public static String getDefaultUserId(Context context) {
		String userId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// An empty device id falls back to the id kept in the "tompay_user" preferences.
		if (SignUtil.isEmpty(userId)) {
			SharedPreferences preferences = context.getSharedPreferences("tompay_user", Context.MODE_PRIVATE);
			userId = preferences.getString("defaultUserId", "");
			if (SignUtil.isEmpty(userId)) {
				// A random UUID with its four dashes removed leaves 32 hex characters. It is
				// stored, so later starts reuse it.
				userId = UUID.randomUUID().toString().replace("-", "");
				preferences.edit().putString("defaultUserId", userId).commit();
			}
		}
		return userId;
	}

	public static String getUserId(Context context) {
		return getDefaultUserId(context);
	}

	/** Asks the server for the start-up data; null when it cannot be had. */
	public static ProductInfo requestProductInfo(String userId, PaymentRequest requester) {
		String answer = requester.request("startup", "userId", userId);
		try {
			JSONObject object = new JSONObject(answer);
			// Any returnCode other than "00000" is treated as no data.
			if (!"00000".equals(object.getString("returnCode"))) {
				return null;
			}
			// getString, getBoolean and getJSONArray throw JSONException on a missing key, so one
			// missing field makes the whole answer null.
			ProductInfo info = new ProductInfo();
			info.currencyName = object.getString("currencyName");
			JSONArray payTypes = object.getJSONArray("payTypes");
			for (int i = 0; i < payTypes.length(); i++) {
				info.payTypes.add(payTypes.getString(i));
			}
			JSONArray payPoints = object.getJSONArray("payPoints");
			for (int i = 0; i < payPoints.length(); i++) {
				JSONObject point = payPoints.getJSONObject(i);
				PayChannelItem item = new PayChannelItem();
				item.payId = point.getString("payId");
				item.price = point.getString("price");
				item.rmbPrice = point.getString("rmbPrice");
				item.flowerPrice = point.getString("flowerPrice");
				item.chargeCents = point.getString("chargeCents");
				info.payPoints.add(item);
			}
			info.rechargeEnabled = object.getBoolean("rechargeEnabled");
			info.goldEnabled = object.getBoolean("goldEnabled");
			info.giftEnabled = object.getBoolean("giftEnabled");
			info.offerText = object.getString("offerText");
			info.bindText = object.getString("bindText");
			info.gofferConfig.titleText = object.getString("gofferTitle");
			info.gofferConfig.accountText = object.getString("gofferAccount");
			info.gofferConfig.freeGamesText = object.getString("gofferFreeGames");
			info.gofferManInfo = object.getString("gofferManInfo");
			return info;
		} catch (JSONException e) {
			PayLog.error("TomPaymentStartup", "startup: " + e.getMessage());
			return null;
		}
	}
}
