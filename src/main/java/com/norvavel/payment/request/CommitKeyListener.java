/*
 * Key listener for the commit dialog that turns a released Back into a click on the view tagged
 * 2046820369, the button TomPayCommitUILayout adds.
 */
package com.norvavel.payment.request;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the commit dialog does what its button does.
 */
final class CommitKeyListener implements DialogInterface.OnKeyListener {
	private PayCommitUi commitUi;

	CommitKeyListener(PayCommitUi commitUi) {
		this.commitUi = commitUi;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// The search starts at the dialog window's decor view, so the whole dialog is covered;
			// the autoboxed int equals the Integer that setTag stored.
			commitUi.onClick(commitUi.dialog.getWindow().getDecorView().findViewWithTag(2046820369));
			return true;
		}
		return false;
	}
}
