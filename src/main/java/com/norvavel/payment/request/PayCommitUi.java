/*
 * Shows the result of submitting a recharge and follows up on it. onCreate stores the payment
 * info, callback and recharge parameters and builds the request client; getPayResult submits the
 * recharge; initLayout turns that response into the dialog. When the order's status is "0",
 * initLayout saves its serial and order id in shared preferences and starts OrderPollTask.
 * pollOrderStatus then queries the server with growing delays and either removes the order from
 * OrderDb or, after repeated unknown answers, moves it there from preferences.
 */
package com.norvavel.payment.request;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.gpointpayment.PaySuccessCallback;
import com.norvavel.gpointpayment.TomPaymentInfo;
import com.norvavel.gpointpayment.components.TomPayChoiceUI;
import com.norvavel.gpointpayment.components.ly.TomPayCommitUILayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayCommitUi extends PayUiBase implements View.OnClickListener {
	private RechargeParams rechargeParams;
	private String orderStatus;
	private static PayCommitUi instance;
	String serialNo;
	String orderId;
	String resultState;//记录支付状态
	TomPaymentInfo paymentInfo;
	PaySuccessCallback successCallback;
	/**
	 * Seconds taken from the server's waitTime field; pollOrderStatus multiplies this by the
	 * attempt number, so the waits grow linearly.
	 */
	int waitTime;
	UiDialog dialog;
	PaymentRequest requester;
	private TomPayCommitUILayout layout;
	private LinearLayout containerLayout;
	private TextView titleText;
	private LinearLayout infoLayout;
	private TextView infoText;
	private TextView hintText;
	private EditText inputField;
	private Button confirmButton;

	private PayCommitUi(Activity activity) {
		super(activity);
	}

	/**
	 * Each call builds a new instance and overwrites the static field, so state from an earlier
	 * payment is not carried over.
	 */
	public static synchronized PayCommitUi create(Activity activity) {
		return instance = new PayCommitUi(activity);
	}

	@Override
	public final Object getPayResult() {
		// Mode 1 skips the network call, and the null result then makes initLayout report a
		// connection failure.
		if (PayConfig.mode != 1) {
			return requester.commitRecharge(rechargeParams);
		}
		return null;
	}

	private static String parseReturnCode(String returnCodeStr) {
		String returnCode = "";
		try {
			// Wrapping the text in brackets lets one object, or several comma-separated objects,
			// parse as an array. The last object's returnCode wins, and a parse error yields an
			// empty string, which matches none of the codes pollOrderStatus tests.
			JSONArray jsonArray = new JSONArray("[" + returnCodeStr + "]");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				returnCode = jsonObject.getString("returnCode");
			}
		} catch (JSONException e) {
			PayLog.debug("TomPayCommitUI", e.getMessage());
			returnCode = "";
		}
		return returnCode;
	}

	@Override
	public final boolean initLayout(Object orderObj) {
		layout = new TomPayCommitUILayout(activity);
		containerLayout = (LinearLayout) layout.findViewWithTag(2046820353);
		titleText = (TextView) containerLayout.findViewWithTag(2046820371);
		infoLayout = (LinearLayout) layout.findViewWithTag(2046820354);
		infoText = (TextView) infoLayout.findViewWithTag(2046820356);
		hintText = (TextView) infoLayout.findViewWithTag(2046820361);
		inputField = (EditText) infoLayout.findViewWithTag(2046820368);
		confirmButton = (Button) infoLayout.findViewWithTag(2046820369);
		confirmButton.setOnClickListener(this);
		hintText.setVisibility(View.GONE);
		inputField.setVisibility(View.GONE);
		// Null, empty and "-1" responses all count as a failed connection: the callback is told,
		// and no dialog is shown.
		if (orderObj == null || orderObj.equals("") || orderObj.toString().length() == 0) {
			PayLog.debug("TomPayCommitUI", "CommitUI --获取信息失败--退出");
			successCallback.ConnectionFailedCallBack("提交充值卡");
			return false;
		}
		if ("-1".equals(orderObj)) {
			PayLog.debug("TomPayCommitUI", "CommitUI --获取信息失败--退出");
			successCallback.ConnectionFailedCallBack("提交充值卡");
			return false;
		}
		int i = 0;
		String error = null;
		try {
			JSONArray jsonArray = new JSONArray("[" + orderObj + "]");
			for (i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String returnCode = jsonObject.getString("returnCode");
				// Only code "00000" carries order data. Status "1" sets OK, status "0" means still
				// pending, and any other status leaves resultState unchanged.
				if ("00000".equals(returnCode)) {
					serialNo = jsonObject.getString("serialNo");
					orderId = jsonObject.getString("orderId");
					int isWait = jsonObject.getInt("isWait");
					waitTime = jsonObject.getInt("waitTime");
					String tomId = jsonObject.getString("tomId");
					orderStatus = jsonObject.getString("status");
					if (orderStatus.equals("1")) {
						resultState = "OK";
					} else if (orderStatus.equals("0")) {
						titleText.setText("信息提交");
						hintText.setVisibility(View.GONE);
						inputField.setVisibility(View.GONE);
						confirmButton.setText("返回支付页面");
						resultState = "FAIL";
						// The serial and order id are saved before polling starts so that
						// pollOrderStatus can copy them into OrderDb if it gives up.
						SharedPreferences sharedPreferences = activity.getSharedPreferences("payAndReg_info", Context.MODE_PRIVATE);
						sharedPreferences.edit().putString("rechargeSerialNo", serialNo).commit();
						sharedPreferences.edit().putString("CurOrderId", orderId).commit();
						// Polling sleeps, so it gets its own thread. It reads serialNo, orderId,
						// waitTime and requester from this instance, and all of these are set by
						// this point.
						new Thread(new OrderPollTask(this)).start();
					}
				} else {
					titleText.setText("信息提交");
					error = ErrorMessages.describe(jsonObject.getString("returnCode"));
					infoText.setText("尊敬的用户：\n 本次信息提交失败，原因是"
							+ error + "\n请核实后重试。");
					hintText.setVisibility(View.GONE);
					inputField.setVisibility(View.GONE);
					confirmButton.setText("返回支付页面");
					resultState = "FAIL";
				}
			}
		} catch (JSONException e) {
			PayLog.debug("TomPayCommitUI", e.getMessage());
			titleText.setText("信息提交");
			infoText.setText("尊敬的用户：\n 本次信息提交失败，原因是"
					+ error + "\n请核实后重试。");
			hintText.setVisibility(View.GONE);
			inputField.setVisibility(View.GONE);
			confirmButton.setText("返回支付页面");
			return false;
		}
		dialog = UiDialog.create(activity, layout);
		dialog.show();
		dialog.setOnKeyListener(new CommitKeyListener(this));
		return true;
	}

/**
 * 按等待时间轮询查询充值订单状态，并据结果更新本地订单库
 */
	static void pollOrderStatus(PayCommitUi payCommit, Activity activity) {
		// i counts attempts and grows only on an unrecognised return code. With waitTime 3 the
		// sleeps are 3 s, 6 s, 9 s and so on; after nine such answers i reaches 10, and the loop
		// stops after 135 s of waiting in all.
		for (int i = 1; ; ) {
			try {
				int sleepTime = payCommit.waitTime * 1000 * i;
				Thread.sleep(sleepTime);
				String version = "1.0";// 接口版本号

				RechargeCheckParams checkParams = new RechargeCheckParams(
						payCommit.serialNo, version);
				String check = payCommit.requester.checkRecharge(checkParams);

				String code = parseReturnCode(check);
				// A "00000" answer ends polling whatever the order status is; only status "1" also
				// passes the order id and serial to the callback.
				if ("00000".equals(code)) {// 返回码为00000 成功

					String status = parseOrderStatus(check);
					if (status.equals("1")) {// 如果充值状态为1，成功
						OrderDb.open(activity);
						OrderDb.delete(payCommit.orderId);
						PayLog.debug("DBTest","成功删除订单");
						payCommit.successCallback.payCommitCallback(payCommit.orderId, payCommit.serialNo);
					} else {// 否则充值失败
						OrderDb.open(activity);
						PayLog.debug("DBTest","成功删除订单");
						OrderDb.delete(payCommit.orderId);

					}
					break;
				} else if ("00201".equals(code)) {
					OrderDb.open(activity);
					PayLog.debug("DBTest","成功删除订单");
					OrderDb.delete(payCommit.orderId);
					break;
				} else if ("00202".equals(code)) {
					OrderDb.open(activity);
					PayLog.debug("DBTest","成功删除订单");
					OrderDb.delete(payCommit.orderId);
					break;
				} else {
					i++;
				}
				// After repeated unknown answers, the pending order is moved from shared
				// preferences into OrderDb and both keys are cleared. The values are read back
				// from preferences, not from this instance.
				if (i == 10) {
					OrderDb.open(activity);
					SharedPreferences sharedPreferences = payCommit.activity.getSharedPreferences("payAndReg_info", Context.MODE_PRIVATE);
					String serialNo = sharedPreferences.getString("rechargeSerialNo", "");
					PayLog.debug("DBtest","rechargeSerialNo:" + serialNo);
					String orderId = sharedPreferences.getString("CurOrderId", "");
					PayLog.debug("DBtest","CurOrderId:" + orderId);
					OrderDb.insert(serialNo, orderId);
					PayLog.debug("DBtest","成功插入数据到数据库");
					sharedPreferences.edit().putString("CurOrderId", "").commit();
					sharedPreferences.edit().putString("rechargeSerialNo", "").commit();
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final boolean onCreate(Object... params) {
		// params must hold, in this order, the TomPaymentInfo, the PaySuccessCallback, the
		// RechargeParams and a Boolean. The callback and requester set here are needed by
		// getPayResult, initLayout and the poll.
		if (params == null) {
			return false;
		}
		paymentInfo = (TomPaymentInfo) params[0];
		successCallback = (PaySuccessCallback) params[1];
		rechargeParams = (RechargeParams) params[2];
		boolean UIError = (Boolean) params[3];
		requester = new PaymentRequest(paymentInfo.getBusinessId(),
				paymentInfo.getPayId());
		super.onCreate();
		return true;
	}

	@Override
	public final void onClick(View v) {
		// Only the confirm button's tag is handled. A null resultState, as after an unrecognised
		// status, just closes the dialog.
		switch ((Integer) v.getTag()) {
			case 2046820369:
				dialog.dismiss();
				if ("OK".equals(resultState)) {
					successCallback.psCallback(null, null);//成功
				} else {
					if ("FAIL".equals(resultState)) {
						TomPayChoiceUI tomPayChoiceUI = TomPayChoiceUI.getInstance(activity);
						tomPayChoiceUI.onCreate(paymentInfo, successCallback);
					}
				}
				break;

		}
	}

	/**
	 * Uses the same bracket-wrapped parse as parseReturnCode but reads orderStatus. Bad input
	 * gives an empty string, which pollOrderStatus treats as not "1".
	 */
	static String parseOrderStatus(String orderStatusStr) {
		String orderStatus = "";
		try {
			JSONArray jsonArray = new JSONArray("[" + orderStatusStr + "]");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				orderStatus = jsonObject.getString("orderStatus");
			}
		} catch (JSONException e) {
			PayLog.debug("TomPayCommitUI", e.getMessage());
			orderStatus = "";
		}
		return orderStatus;
	}
}
