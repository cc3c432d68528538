package com.norvavel.payment.request;

import android.content.DialogInterface;
import android.view.KeyEvent;

// TODO skeleton
final class CommitKeyListener implements DialogInterface.OnKeyListener {
	CommitKeyListener(PayCommitUi commitUi) {
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		throw new UnsupportedOperationException("TODO");
	}
}
