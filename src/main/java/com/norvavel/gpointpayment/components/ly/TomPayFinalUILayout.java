package com.norvavel.gpointpayment.components.ly;

import android.content.Context;
import android.widget.LinearLayout;

// TODO skeleton: views built in code, tagged with the Integer tags that initLayout looks up
public class TomPayFinalUILayout extends LinearLayout {
	public TomPayFinalUILayout(Context context) {
		super(context);
	}
}
