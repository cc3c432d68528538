package com.norvavel.payment.request;

import android.os.AsyncTask;

import com.norvavel.gpointpayment.MsgPushInfoService;

// TODO skeleton
public final class PushMessageTask extends AsyncTask<String, Object, Object> {
	public PushMessageTask(MsgPushInfoService service) {
	}

	protected Object doInBackground(String... params) {
		throw new UnsupportedOperationException("TODO");
	}
}
