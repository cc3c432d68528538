package com.norvavel.gpointpayment;

import android.content.Context;

import com.norvavel.payment.request.PayChannelItem;
import com.norvavel.payment.request.PaymentRequest;

import java.util.List;

// TODO skeleton: the SDK's start-up: product info, start-up data, offer-screen texts, push service
public class TomPaymentStartup {
	public static ProductInfo allProductInfo;
	public static ProductInfo startupData;
	public static GofferConfig gofferConfig;

	public static class ProductInfo {
		public String currencyName = "";
		public List<String> payTypes;
		public List<PayChannelItem> payPoints;
		public List<PayChannelItem> channelList;
		public boolean rechargeEnabled, goldEnabled, giftEnabled;
		public String offerText = "", bindText = "";
	}

	public static class GofferConfig {
		public String titleText, accountText, freeGamesText;
	}

	public static void startUpNotify(Context context) { }
	public static String GetGofferManInfo(Context context) { return ""; }
	public static String getDefaultUserId(Context context) { throw new UnsupportedOperationException("TODO"); }
	public static String getUserId(Context context) { throw new UnsupportedOperationException("TODO"); }
	public static ProductInfo requestProductInfo(String userId, PaymentRequest requester) { throw new UnsupportedOperationException("TODO"); }
}
