/*
 * Brings up another installed app from a broadcast. It reads a package name from the
 * "pushmsg_packagename" extra, copies that package's launch intent, adds the launcher category and
 * starts it. Null or empty names are ignored, and any exception is only logged.
 */
package com.norvavel.gpointpayment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.norvavel.payment.request.PayLog;

public class Notify2TomPayReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getStringExtra("pushmsg_packagename");
		if (packageName != null && packageName.length() > 0) {
			try {
				PackageManager pm = context.getPackageManager();
				Intent appStartIntent = pm.getLaunchIntentForPackage(packageName);
				Intent launchIntent = new Intent(appStartIntent);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				context.startActivity(launchIntent);
			} catch (Exception e) {
				PayLog.logWithTag("Notify2TomPayReceiver",e.getMessage());
			}
		}
	}

}
