/*
 * Schedules local notifications through SmallStreetActivity.notificationEvent, then checks the
 * AlarmManager alarm and what OfflineNotificationService posts. Robolectric records service starts
 * without running them, so runService builds the service from the recorded or hand-made intent. A
 * test can thereby post a notification at once, or check that clearing removes the alarm, the
 * posted notification and the stored text.
 */
package com.nordanix.smallstreet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class OfflineNotificationTest extends GameTestBase {
	private SmallStreetActivity a;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager posted;

	private void startGame() {
		a = start();
		alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		posted = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Runs the service as Android does, for the start that an alarm or a stale intent asks. */
	private static void runService(Intent started) {
		// Creates the service and delivers one start with flags 0 and start id 1, as the system
		// would for a single start.
		Robolectric.buildService(OfflineNotificationService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void scheduledNotificationIsPostedAtItsTime() {
		startGame();
		long now = ShadowSystem.currentTimeMillis();
		SmallStreetActivity.notificationEvent(7, 3600, 0, "Rent is due", "Collect it now");
		// The delay is in seconds: 3600 puts the trigger at least now + 3,600,000 ms.
		assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime >= now + 3600 * 1000);
		assertNull(posted.getNotification(7));
		// Firing the alarm sends its PendingIntent, which records a service start; that recorded
		// intent is then run.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		runService(shadowOf(a.getApplication()).getNextStartedService());
		ShadowNotification n = shadowOf(posted.getNotification(7));
		assertEquals("Rent is due", n.getContentTitle());
		assertEquals("Collect it now", n.getContentText());
	}

	@Test
	public void emptyTextClearsTheNotification() {
		startGame();
		SmallStreetActivity.notificationEvent(4, 60, 0, "Shop", "open");
		// Starting the service directly with id 4 posts the notification stored for id 4 without
		// waiting for the alarm.
		runService(new Intent(a, OfflineNotificationService.class).putExtra("id", 4));
		assertEquals(1, posted.size());
		// Empty title and text with delay 0 clear id 4: no alarm stays and the posted notification
		// goes. A later start for id 4 posts nothing, so the stored text is gone too.
		SmallStreetActivity.notificationEvent(4, 0, 0, "", "");
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(0, posted.size());
		runService(new Intent(a, OfflineNotificationService.class).putExtra("id", 4));
		assertEquals(0, posted.size());
	}
}
