package com.nordanix.smallstreet;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The offline notifications that the game schedules. Each one is kept by its id in the
 * preferences PREFS and armed with AlarmManager; at its time the alarm starts
 * OfflineNotificationService, which posts it. An event with empty text clears the notification.
 */
public class OfflineNotificationManager {
	static final String PREFS = "offline_notifications";
	static final String EXTRA_ID = "id";

	private static Context sContext = null;

	public void onCreate() {
		// Everything the manager keeps is static or in PREFS; loadONMService gives it its context
	}

	public static void loadONMService(Context context) {
		sContext = context.getApplicationContext();
	}

	/**
	 * time is the wall-clock time in ms; interval, in seconds, above 0 repeats the notification.
	 */
	public static void notificationEvent(int id, long time, int interval, char[] text, char[] subText) {
		if (sContext == null)
			return;
		AlarmManager am = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(sContext, OfflineNotificationService.class);
		intent.putExtra(EXTRA_ID, id);
		PendingIntent pi = PendingIntent.getService(sContext, id, intent, 0);
		SharedPreferences.Editor editor = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (text == null || text.length == 0) {
			am.cancel(pi);
			((NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
			editor.remove("text" + id).remove("subText" + id).commit();
			return;
		}
		editor.putString("text" + id, new String(text));
		editor.putString("subText" + id, subText == null ? "" : new String(subText));
		editor.commit();
		if (interval > 0)
			am.setRepeating(AlarmManager.RTC_WAKEUP, time, interval * 1000L, pi);
		else
			am.set(AlarmManager.RTC_WAKEUP, time, pi);
	}

	/** The app's private files directory, ending with a separator. */
	public static String getSecureSaveDirectory() {
		return sContext.getFilesDir().getAbsolutePath() + File.separator;
	}

	public static int readInt(InputStream in) throws IOException {
		return new DataInputStream(in).readInt();
	}

	public static void writeInt(OutputStream out, int value) throws IOException {
		new DataOutputStream(out).writeInt(value);
	}
}
