/*
 * Shows a dialog where the user enters a prepaid phone card, then passes it with the product's
 * price to PayCommitUi. onCreate() builds the layout in code and shows it. onClick() handles only
 * the submit button: it checks the three fields before handing them over. The fields are kept so
 * onClick() can read them, and the dialog is kept so either handler can dismiss it.
 */
package com.norvavel.payment.request;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.gpointpayment.PaySuccessCallback;
import com.norvavel.gpointpayment.TomPaymentInfo;
import com.norvavel.gpointpayment.TomPaymentStartup;

/**
 * The recharge screen: takes a prepaid phone card (number, password, face value in yuan) and hands it
 * on to PayCommitUi. Back closes it and ends the payment.
 */
public final class PayAccountUi implements View.OnClickListener {
	private Activity activity;
	private TomPaymentInfo paymentInfo;
	private PaySuccessCallback successCallback;
	private UiDialog dialog;
	private EditText cardNoField;
	private EditText cardPasswordField;
	private EditText cardMoneyField;

	private PayAccountUi(Activity activity) {
		this.activity = activity;
	}

	public static PayAccountUi create(Activity activity) {
		return new PayAccountUi(activity);
	}

	/**
	 * params must be, in this order, the TomPaymentInfo, a Boolean that is true when the balance
	 * is short, and the PaySuccessCallback; any other types make these casts throw.
	 */
	public boolean onCreate(Object... params) {
		paymentInfo = (TomPaymentInfo) params[0];
		boolean insufficientBalance = (Boolean) params[1];
		successCallback = (PaySuccessCallback) params[2];
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(UiStyle.padding, UiStyle.padding, UiStyle.padding, UiStyle.padding);
		TextView titleText = new TextView(activity);
		titleText.setTextColor(Color.BLACK);
		// The heading mentions a short balance only when params[1] was true; the second line gives
		// the product's price in the SDK's currency.
		titleText.setText((insufficientBalance ? "余额不足，请用手机充值卡充值" : "手机充值卡充值") + "\n本道具需要支付"
				+ paymentInfo.getPayMoney() + "个" + TomPaymentStartup.allProductInfo.currencyName);
		layout.addView(titleText);
		cardNoField = addField(layout, "充值卡卡号", 0x8A000001);
		cardPasswordField = addField(layout, "充值卡密码", 0x8A000002);
		cardMoneyField = addField(layout, "充值卡面额(元)", 0x8A000003);
		Button submitButton = new Button(activity);
		submitButton.setText("提交");
		submitButton.setTag(0x8A000004);
		submitButton.setOnClickListener(this);
		layout.addView(submitButton);
		dialog = UiDialog.create(activity, layout);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// UiDialog is not cancelable, so this listener is the only way Back closes the
				// dialog. Acting only on the key's release handles each press once, and the
				// payment is ended through payExitCallback.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					dialog.dismiss();
					successCallback.payExitCallback(null);
					return true;
				}
				return false;
			}
		});
		DialogHelper.create(dialog).show();
		return true;
	}

	private EditText addField(LinearLayout layout, String hint, int tag) {
		EditText field = new EditText(activity);
		field.setHint(hint);
		// Number input brings up a digit keyboard for all three fields.
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		field.setTag(tag);
		layout.addView(field);
		return field;
	}

	public void onClick(View v) {
		String cardNo = cardNoField.getText().toString().trim();
		String cardPassword = cardPasswordField.getText().toString().trim();
		String cardMoney = cardMoneyField.getText().toString().trim();
		// Fields are trimmed first, so a field holding only spaces counts as empty; any empty
		// field leaves the dialog open and shows a message.
		if (SignUtil.isEmpty(cardNo) || SignUtil.isEmpty(cardPassword) || SignUtil.isEmpty(cardMoney)) {
			ErrorMessages.show(activity, "请填写充值卡的卡号、密码和面额。");
			return;
		}
		dialog.dismiss();
		PayCommitUi.create(activity).onCreate(paymentInfo, successCallback,
				new RechargeParams(paymentInfo.getUserId(), cardNo, cardPassword, cardMoney, paymentInfo.getPayMoney()),
				Boolean.FALSE);
	}
}
