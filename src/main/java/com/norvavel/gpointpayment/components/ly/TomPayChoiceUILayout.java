/*
 * Builds the choice dialog in code as nested vertical LinearLayouts, marking each view that must
 * be found later with an int tag. column gives each block its orientation, padding and tag. text
 * makes black labels. option wraps a label in an inner column inside a grey outer row, so each pay
 * way carries two tags: the row's and the inner column's.
 */
package com.norvavel.gpointpayment.components.ly;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The choice dialog: a header, then price, balance, confirm button, hint and the three ways to get
 * G-coins (recharge card, phone bill by SMS, free offers). Tags are those TomPayChoiceUI looks up.
 */
public class TomPayChoiceUILayout extends LinearLayout {
	public TomPayChoiceUILayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		LinearLayout header = column(context, -1711276031);
		header.setBackgroundColor(0xFFF2B909);
		header.addView(text(context, "G点支付", 0));
		addView(header);
		LinearLayout content = column(context, -1711276030);
		// These labels start empty, so they show nothing until their text is set.
		content.addView(text(context, "", -1711276028));
		content.addView(text(context, "", -1711276027));
		Button confirmButton = new Button(context);
		confirmButton.setText("确认支付");
		confirmButton.setTag(-1711276026);
		content.addView(confirmButton);
		content.addView(text(context, "", -1711276025));
		content.addView(option(context, -1711276024, -1711276015, text(context, "手机充值卡充值", 0)));
		// The SMS option's label has its own tag, and an extra empty tagged label is added to its
		// outer row after the inner column, unlike the other two options.
		LinearLayout gold = option(context, -1711276023, -1711276014, text(context, "话费购买G币(短信)", -1711276009));
		gold.addView(text(context, "", -1711275999));
		content.addView(gold);
		content.addView(option(context, -1711276016, -1711276013, text(context, "免费获取G币", 0)));
		addView(content);
	}

	private static LinearLayout column(Context context, int tag) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(VERTICAL);
		// The padding is 10 raw pixels on each side, not density-scaled.
		layout.setPadding(10, 10, 10, 10);
		layout.setTag(tag);
		return layout;
	}

	/**
	 * A tag of 0 means no tag is set, so such a label cannot be found by tag. setTag(int) stores a
	 * boxed Integer, so lookups must pass an equal Integer.
	 */
	static TextView text(Context context, String text, int tag) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.BLACK);
		if (tag != 0) {
			view.setTag(tag);
		}
		return view;
	}

	private static LinearLayout option(Context context, int tag, int innerTag, TextView label) {
		LinearLayout inner = column(context, innerTag);
		inner.addView(label);
		LinearLayout row = column(context, tag);
		row.setBackgroundColor(0xFFF5F5F5);
		row.addView(inner);
		return row;
	}
}
