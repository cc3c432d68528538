/*
 * Lays out the final dialog in code: a yellow header strip over a vertical body of tagged views,
 * namely two texts, an icon, an input and three buttons. button is shared with
 * TomPayCommitUILayout, and the labels come from TomPayChoiceUILayout.text.
 */
package com.norvavel.gpointpayment.components.ly;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The final dialog: a header with the title, then the spend and balance text and the buttons (free
 * offers, account binding, back). Tags are those PayFinalUi looks up.
 */
public class TomPayFinalUILayout extends LinearLayout {
	public TomPayFinalUILayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// The header keeps LinearLayout's default horizontal orientation, unlike the vertical
		// body.
		LinearLayout header = new LinearLayout(context);
		header.setTag(1778384897);
		header.setBackgroundColor(0xFFF2B909);
		header.addView(TomPayChoiceUILayout.text(context, "支付成功", 1778384913));
		addView(header);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(VERTICAL);
		body.setTag(1778384898);
		body.addView(TomPayChoiceUILayout.text(context, "", 1778384900));
		// No image is set on the icon here.
		ImageView icon = new ImageView(context);
		icon.setTag(1778384901);
		body.addView(icon);
		body.addView(TomPayChoiceUILayout.text(context, "", 1778384902));
		EditText input = new EditText(context);
		input.setTag(1778384903);
		body.addView(input);
		body.addView(button(context, "免费获取G币", 1778384904));
		body.addView(button(context, "账户信息", 1778384914));
		body.addView(button(context, "返回游戏", 1778384905));
		addView(body);
	}

	/**
	 * The int tag is boxed to Integer; findViewWithTag matches it by equals, as CommitKeyListener
	 * does with 2046820369.
	 */
	static Button button(Context context, String text, int tag) {
		Button button = new Button(context);
		button.setText(text);
		button.setTag(tag);
		return button;
	}
}
