/*
 * Reads the notification id from the starting intent, looks up the texts stored under "text" and
 * "subText" plus that id, and posts them under the same id. Tapping the notification opens
 * SmallStreetActivity.
 */
package com.nordanix.smallstreet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * Started by the alarm of an offline notification: posts the notification that
 * OfflineNotificationManager keeps under the intent's id, unless it was cleared meanwhile.
 */
public class OfflineNotificationService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is null when the system restarts the service; nothing is posted then.
		if (intent != null) {
			int id = intent.getIntExtra(OfflineNotificationManager.EXTRA_ID, 0);
			SharedPreferences prefs = getSharedPreferences(OfflineNotificationManager.PREFS, MODE_PRIVATE);
			String text = prefs.getString("text" + id, null);
			// A missing text means the event was cleared after its alarm was armed.
			if (text != null) {
				Notification notification = new Notification(R.drawable.icon, text, System.currentTimeMillis());
				// FLAG_AUTO_CANCEL removes the notification once it is tapped.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;
				PendingIntent pt = PendingIntent.getActivity(this, 0, new Intent(this, SmallStreetActivity.class), 0);
				notification.setLatestEventInfo(this, text, prefs.getString("subText" + id, ""), pt);
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, notification);
			}
		}
		// stopSelf(startId) stops only if no later start has arrived. START_NOT_STICKY keeps the
		// system from restarting the service with a null intent.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
