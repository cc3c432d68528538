/*
 * Wraps one Dialog; show sizes its window, then shows it if it is not already up.
 */
package com.norvavel.payment.request;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Shows a payment dialog nine tenths as wide as the screen's shorter side.
 */
public final class DialogHelper {
	private Dialog dialog;

	private DialogHelper(Dialog dialog) {
		this.dialog = dialog;
	}

	public static DialogHelper create(Dialog dialog) {
		return new DialogHelper(dialog);
	}

	public void show() {
		DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
		// For example, 1080 × 1920 gives 1080 × 9 / 10 = 972 px. Multiplying before dividing
		// avoids losing the tenth to integer division.
		dialog.getWindow().setLayout(Math.min(metrics.widthPixels, metrics.heightPixels) * 9 / 10,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Calling show on a dialog already showing only resizes it.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
