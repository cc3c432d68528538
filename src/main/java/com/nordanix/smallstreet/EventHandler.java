package com.nordanix.smallstreet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// TODO skeleton: shows the loading animation for "showLoadingAnim", hides it for "hideLoadingAnim"
public class EventHandler extends Handler {
	public EventHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		throw new UnsupportedOperationException("TODO");
	}
}
