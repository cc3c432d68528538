package com.norvavel.payment.request;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * The payment SDK's dialog: an untitled dialog that shows one layout built in code.
 */
public final class UiDialog extends Dialog {
	private UiDialog(Activity activity) {
		super(activity);
	}

	public static UiDialog create(Activity activity, View layout) {
		UiDialog dialog = new UiDialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		return dialog;
	}
}
