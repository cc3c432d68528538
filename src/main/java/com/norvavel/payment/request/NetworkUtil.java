/*
 * Reports whether the device's active network is connected, as 1 for connected and 0 for not,
 * using the platform's ConnectivityManager.
 */
package com.norvavel.payment.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
	/**
	 * 0: no network; 1: connected.
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both count as 0.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return (info != null && info.isConnected()) ? 1 : 0;
	}
}
