package com.norvavel.gpointpayment.components.ly;

import android.content.Context;
import android.widget.LinearLayout;

// TODO skeleton: views built in code, tagged with the Integer tags that initLayout looks up
public class TomPayCommitUILayout extends LinearLayout {
	public TomPayCommitUILayout(Context context) {
		super(context);
	}
}
