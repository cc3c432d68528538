/*
 * Shows the outcome of a payment made either by SMS billing or by an account payment. onCreate
 * stores the pay type, payment info, callback and starting balance, looks up the channel price and
 * builds the request client. getPayResult then performs the payment for that type, and initLayout
 * turns the result into dialog text, sets payState and calls the success callback on success. For
 * SMS billing, the server's message list is sent from the device and SmsNotifyTask reports back
 * afterwards. The buttons lead to the offer and account-binding screens or, after a failure, back
 * to the payment choice screen.
 */
package com.norvavel.payment.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.gpointpayment.PaySuccessCallback;
import com.norvavel.gpointpayment.TomPayGoffer;
import com.norvavel.gpointpayment.TomPaymentInfo;
import com.norvavel.gpointpayment.TomPaymentStartup;
import com.norvavel.gpointpayment.components.TomPayChoiceUI;
import com.norvavel.gpointpayment.components.ly.TomPayFinalUILayout;

import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayFinalUi extends PayUiBase implements View.OnClickListener {
	private static PayFinalUi instance;
	private String payType;
	private String payPrice;
	private String payMoney;
	private String balance;
	private String initialBalance;
	TomPaymentInfo paymentInfo;
	String orderSerial;
	PaySuccessCallback successCallback;
	PaymentRequest requester;
	private TelephonyManager telephonyManager;

	UiDialog dialog;
	/**
	 * Stays 0 unless initLayout parses an account payment. FinalUiKeyListener and the back button
	 * reopen the choice screen only when the value is 1.
	 */
	int payState = 0;//支付成功:2；支付失败:1
	private TomPayFinalUILayout layout;
	private LinearLayout headerLayout;
	private TextView titleText;
	private LinearLayout bodyLayout;
	private TextView priceText;
	private ImageView iconView;
	private TextView hintText;
	private EditText inputField;
	private Button gofferButton;
	private Button backButton;
	private Button bindButton;

	private PayFinalUi(Activity activity) {
		super(activity);
	}

	/**
	 * Each call replaces the stored instance with a fresh one, so fields from an earlier payment
	 * are not reused.
	 */
	public static synchronized PayFinalUi create(Activity activity) {
		return instance = new PayFinalUi(activity);
	}

	@Override
	public final Object getPayResult() {
		// Mode 1 returns null, and initLayout then reports this as a connection failure.
		if (PayConfig.mode == 1) {
			return null;
		}

		// The subscriber id can be null when it is unavailable; the operator code then stays "0".
		String subscriberId = telephonyManager.getSubscriberId();


		if ("0x99000003".equals(payType)) {
			// The SMS path sets fixed text here; SmsNotifyTask overwrites it with a real serial
			// once the server confirms the messages.
			orderSerial = "use sms billing" ;
			String mobile = "1";//中国移动
			String unicom = "2";//中国联通
			String telecom = "3";//中国电信
			String operatorCode = "0";
			// The operator code is picked by subscriber id prefix: "46000" or "46002" gives "1",
			// "46001" gives "2", "46003" gives "3", and anything else leaves "0".
			if (subscriberId != null) {
				if (subscriberId.startsWith("46000")
						|| subscriberId.startsWith("46002")) {// China Mobile Communications Corporation, CMCC
					operatorCode = mobile;
				} else if (subscriberId.startsWith("46001")) {
					operatorCode = unicom;
				} else if (subscriberId.startsWith("46003")) {
					operatorCode = telecom;
				}
			}

			SmsChargeParams smsChargeParams = new SmsChargeParams(
					paymentInfo.getUserId(), payPrice, operatorCode,
					"1.0");
			String smsSendStr = requester.chargeSms(smsChargeParams);
			PayLog.info("TomPayFinalUI", "smsSendStr" + smsSendStr);

			try {
				JSONArray jsonArray = new JSONArray("[" + smsSendStr + "]");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String resultCode = jsonObject.getString("returnCode");
					// Only objects with code "00000" send messages; their orderId is kept for the
					// later server notification.
					if ("00000".equals(resultCode)) {
					SmsNotifyParams notifyParams = new SmsNotifyParams(
							jsonObject.getString("orderId"), paymentInfo.getUserId());
					JSONArray moInfo = jsonObject.getJSONArray("moInfo");
					if (moInfo != null && !"".equals(moInfo)) {

						SmsManager smsMgr = SmsManager.getDefault();
						for (int j = 0; j < moInfo.length(); j++) {
							JSONObject jsonMoInfo = moInfo.getJSONObject(j);
							double faceValue = jsonMoInfo.getInt("moMoney");
							// Entries with moMoney 0 are skipped. Otherwise moCode is sent
							// moNumber times to moDest, so moNumber 2 sends two identical
							// messages.
							if (faceValue != 0) {// no sms send with faceValue '0' yuan

								int number = jsonMoInfo.getInt("moNumber");
								for (int x = 0; x < number; x++) {
									String sendAddress = jsonMoInfo.getString("moDest");
									String sendBody = jsonMoInfo.getString("moCode");


									smsMgr.sendTextMessage(sendAddress, null,
											sendBody, null, null);
									PayLog.info("TomPayFinalUI", "sendAddress : " + sendAddress +
											", sendBody : " + sendBody);
								}

							}
						}

						// The server is told only after all messages are handed to SmsManager. The
						// task runs in the background while this thread sleeps below.
						new SmsNotifyTask(this, activity, paymentInfo,
								notifyParams, requester).execute();	//短信发送后同步服务器
						
						// 短信发送后按配置的秒数等待
						Properties properties = new Properties();
						try {
							properties.load(activity.getAssets().open("tompay.properties"));
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The delay comes from tompaySmsSleepTime in the assets properties, so a
						// value of 5 waits 5000 ms. A missing file or an empty or non-numeric
						// value is logged, and no sleep happens.
						String tompaySmsSleepTime = properties.getProperty("tompaySmsSleepTime", "");
						try {
							Thread.sleep(Integer.parseInt(tompaySmsSleepTime) * 1000);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					}
				}
			} catch (JSONException e) {
				PayLog.info("TomPayFinalUI", e.getMessage());
			}
			// "SMS_OK" is returned even when parsing failed or no message went out, so initLayout
			// goes on to show the SMS summary.
			return "SMS_OK";
		} else if ("2".equals(payType)) {
			String wapKey = UUID.randomUUID().toString();
			String descript = "";
			// A fresh UUID makes the order serial unique for each call, and initLayout later
			// passes this same serial to psCallback.
			orderSerial = paymentInfo.getPayId() + "_" + wapKey;
			String cpId = "";
			String cpIdEnc = "";
			PayParams request = new PayParams(paymentInfo.getPayMoney(), orderSerial,
					paymentInfo.getUserId(), descript, cpId, paymentInfo.getPayType(), cpIdEnc, ""
							);

			return requester.pay(request);
		}
		return null;
	}

	@Override
	public final boolean initLayout(Object orderRes) {
		layout = new TomPayFinalUILayout(activity);
		headerLayout = (LinearLayout) layout.findViewWithTag(1778384897);
		titleText = (TextView) headerLayout.findViewWithTag(1778384913);
		bodyLayout = (LinearLayout) layout.findViewWithTag(1778384898);
		priceText = (TextView) bodyLayout.findViewWithTag(1778384900);
		iconView = (ImageView) bodyLayout.findViewWithTag(1778384901);
		iconView.setVisibility(View.GONE);
		hintText = (TextView) bodyLayout.findViewWithTag(1778384902);
		hintText.setVisibility(View.GONE);
		inputField = (EditText) bodyLayout.findViewWithTag(1778384903);
		inputField.setVisibility(View.GONE);
		gofferButton = (Button) bodyLayout.findViewWithTag(1778384904);
		gofferButton.setOnClickListener(this);
		backButton = (Button) bodyLayout.findViewWithTag(1778384905);
		backButton.setOnClickListener(this);
		bindButton = (Button) bodyLayout.findViewWithTag(1778384914);
		bindButton.setOnClickListener(this);

		// Null, empty and "-1" results are treated as a connection failure; the callback is told,
		// and no dialog is created.
		if (orderRes == null || orderRes.equals("") || orderRes.toString().length() == 0) {
			PayLog.debug("TomPayFinalUI", "FinalUI --获取信息失败--退出");
			successCallback.ConnectionFailedCallBack("支付");
			return false;
		}
		if (orderRes.equals("-1")) {
			PayLog.debug("TomPayFinalUI", "FinalUI --获取信息失败--退出");
			successCallback.ConnectionFailedCallBack("支付");
			return false;
		}

		String returnCode = null;
		if ("0x99000003".equals(payType)) {
			// The SMS summary uses the configured amount and the balance passed to onCreate rather
			// than a server reply, and psCallback is called at once.
			SpannableString content4BillMsg = new SpannableString("本次消费：" + paymentInfo.getPayMoney() + "个" + TomPaymentStartup.startupData.currencyName
					+ "\n账户余额:   " +  initialBalance + "个" + TomPaymentStartup.startupData.currencyName);
			// The first span starts at index 5, just after the five-character label, and ends at 5
			// plus the amount's length. For example, with amount "10", a currency name of 2
			// characters and balance "90", the text has 24 characters, and the span ends at 24 - 4
			// - 2 - 11 = 7.
			content4BillMsg.setSpan(new ForegroundColorSpan(0xFFE96013), 5,
					content4BillMsg.length() - TomPaymentStartup.startupData.currencyName.length() * 2 - initialBalance.length() - 11,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The second span ends at length - 1 - currency length, which falls just after the
			// balance digits. In the same example this is 24 - 1 - 2 = 21, and the balance sits at
			// indices 19 and 20.
			content4BillMsg.setSpan(
					new ForegroundColorSpan(0xFFE96013),
					content4BillMsg.length() - TomPaymentStartup.startupData.currencyName.length() * 2 - initialBalance.length() - 2,
					content4BillMsg.length() - 1 - TomPaymentStartup.startupData.currencyName.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceText.setText(content4BillMsg);
			successCallback.psCallback(payType, orderSerial);
		} else if ("2".equals(payType)) {
			try {
				JSONArray jsonArray = new JSONArray("[" + orderRes + "]");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					returnCode = jsonObject.getString("returnCode");
					if ("00000".equals(returnCode)) {
						payMoney = jsonObject.getString("payMoney");
						String payStatus = jsonObject.getString("payStatus");
						String tomUserId = jsonObject.getString("userId");
						String resPayType = jsonObject.getString("payType");
						balance = jsonObject.getString("Balance");
						// payState 2 marks success; the text shows the server's payMoney and
						// Balance rather than initialBalance.
						payState = 2;
						SpannableString content4BillMsg = new SpannableString("本次消费："
								+ payMoney + "个" + TomPaymentStartup.startupData.currencyName + "\n账户余额:   "
								+ balance + "个" + TomPaymentStartup.startupData.currencyName);
						content4BillMsg.setSpan(new ForegroundColorSpan(Color.RED), 5,
								content4BillMsg.length() - TomPaymentStartup.startupData.currencyName.length() * 2 - balance.length() - 11,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						content4BillMsg.setSpan(
								new ForegroundColorSpan(Color.RED),
								content4BillMsg.length() - TomPaymentStartup.startupData.currencyName.length() * 2 - balance.length() - 2,
								content4BillMsg.length() - 1 - TomPaymentStartup.startupData.currencyName.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						priceText.setText(content4BillMsg);
						successCallback.psCallback(payType, orderSerial);
					} else {
						// Any other code marks failure with payState 1, so the back button and the
						// hardware keys return to the choice screen. The reason text comes from
						// ErrorMessages.
						payState = 1;
						titleText.setText("支付失败");
						String error = ErrorMessages.describe(returnCode);
						priceText.setText("尊敬的用户：\n 本次支付失败,失败原因："
								+ error + "请核实后重试.");
						backButton.setText("返回支付页面");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		PayLog.info("TomPayFinalUI", "绑定状态:" + paymentInfo.getBindingState());
		// The bind text and the separate backgrounds and padding are applied only when the account
		// is unbound; otherwise both buttons keep their default look.
		if (TomPaymentStartup.startupData != null) {
			gofferButton.setText(TomPaymentStartup.startupData.offerText);
			if (paymentInfo.getBindingState() == 0) {// 0:未绑定;1;绑定
				bindButton.setText(Html.fromHtml(TomPaymentStartup.startupData.bindText));
				
				gofferButton.setBackgroundDrawable(UiStyle.buildBackground(activity, 
						UiStyle.colorNormal, UiStyle.colorPressed, UiStyle.colorNormal, UiStyle.colorNormal));
				gofferButton.setPadding(0, UiStyle.padding / 2, 0, UiStyle.padding * 4 / 5);
				
				bindButton.setBackgroundDrawable(UiStyle.buildBackground(activity, 
						UiStyle.colorPressed, UiStyle.colorNormal, UiStyle.colorNormal, UiStyle.colorNormal));
				bindButton.setPadding(0, UiStyle.padding / 2, 0, UiStyle.padding * 4 / 5);
			}
		}
		dialog = UiDialog.create(activity, layout);
		dialog.show();
		// The key listener dismisses this dialog, so it is attached only after the dialog exists.
		dialog.setOnKeyListener(new FinalUiKeyListener(this));
		return true;
	}

	@Override
	public final boolean onCreate(Object... params) {
		// params must hold, in this order, the pay type string, the TomPaymentInfo, the
		// PaySuccessCallback and the starting balance string used by the SMS summary.
		if (params == null) {
			return false;
		}
		payType = (String) params[0];
		paymentInfo = (TomPaymentInfo) params[1];
		// The SMS billing price comes from the startup channel list at the payment's position, not
		// from paymentInfo.
		payPrice = TomPaymentStartup.startupData.channelList.get(paymentInfo.getPosition()).price;
		successCallback = (PaySuccessCallback) params[2];
		initialBalance = (String) params[3];
		PayLog.info("TomPayFinalUI", "tompayType" + payType);
		PayLog.info("TomPayFinalUI", "tompayPrice" + payPrice);
		PayLog.info("TomPayFinalUI", "tomPaymentInfo" + paymentInfo.getBusinessId());
		PayLog.info("TomPayFinalUI", "tomPaymentInfo" + paymentInfo.getPayId());
		requester = new PaymentRequest(paymentInfo.getBusinessId(),
				paymentInfo.getPayId());
		// getPayResult reads the subscriber id through this service, so onCreate has to run before
		// it.
		telephonyManager = (TelephonyManager) activity.getSystemService(
				Context.TELEPHONY_SERVICE);
		super.onCreate();
		return true;
	}

	@Override
	public final void onClick(View v) {
		switch ((Integer) v.getTag()) {
			// The offer button opens TomPayGoffer with source "01".
			case 1778384904:
				dialog.dismiss();
				Intent intent = new Intent(activity, TomPayGoffer.class);
				intent.putExtra("GofferFrom", "01");
				intent.putExtra("GofferData", paymentInfo);
				activity.startActivity(intent);
				break;
			case 1778384914:

				Intent accountIntent = new Intent(activity, TomPayGoffer.class);
				dialog.dismiss();
				// Binding state 0 opens binding with "03", and 1 opens editing with "02"; any
				// other value starts the screen without a source extra.
				if (paymentInfo.getBindingState() == 0) {// 0:未绑定;1;绑定
					accountIntent.putExtra("GofferFrom", "03");// 去绑定
				}
				if (paymentInfo.getBindingState() == 1) {
					accountIntent.putExtra("GofferFrom", "02");// 去修改
				}
				accountIntent.putExtra("GofferData", paymentInfo);
				activity.startActivity(accountIntent);
				break;
			case 1778384905:
				dialog.dismiss();
				// Back returns to the choice screen only after a failed account payment; otherwise
				// it just closes the dialog.
				if (payState == 1) {
					TomPayChoiceUI	tomPayChoiceUI = TomPayChoiceUI
							.getInstance(activity);
					tomPayChoiceUI.onCreate(paymentInfo, successCallback);
				}

				break;
		}
	}
}
