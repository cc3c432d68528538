package com.norvavel.gpointpayment.components.ly;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The recharge commit dialog: a header with the title, then the order text and the button. Tags are
 * those PayCommitUi looks up.
 */
public class TomPayCommitUILayout extends LinearLayout {
	public TomPayCommitUILayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		LinearLayout header = new LinearLayout(context);
		header.setTag(2046820353);
		header.setBackgroundColor(0xFFF2B909);
		header.addView(TomPayChoiceUILayout.text(context, "手机充值卡充值", 2046820371));
		addView(header);
		LinearLayout info = new LinearLayout(context);
		info.setOrientation(VERTICAL);
		info.setTag(2046820354);
		info.addView(TomPayChoiceUILayout.text(context, "尊敬的用户：\n 您的充值卡信息已提交。", 2046820356));
		info.addView(TomPayChoiceUILayout.text(context, "", 2046820361));
		EditText input = new EditText(context);
		input.setTag(2046820368);
		info.addView(input);
		info.addView(TomPayFinalUILayout.button(context, "确定", 2046820369));
		addView(info);
	}
}
