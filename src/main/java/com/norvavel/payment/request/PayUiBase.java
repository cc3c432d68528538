package com.norvavel.payment.request;

import android.app.Activity;

/**
 * A G-point payment screen: onCreate() fetches the screen's data with getPayResult() off the main
 * thread, then builds the screen from that result with initLayout() on the main thread.
 */
public abstract class PayUiBase {
	protected Activity activity;

	protected PayUiBase(Activity activity) {
		this.activity = activity;
	}

	public abstract Object getPayResult();

	public abstract boolean initLayout(Object result);

	public boolean onCreate(Object... params) {
		new Thread(new Runnable() {
			public void run() {
				final Object result = getPayResult();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						initLayout(result);
					}
				});
			}
		}).start();
		return true;
	}
}
