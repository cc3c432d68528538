package com.nordanix.smallstreet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowSystem;

public class OfflineNotificationTest extends GameTestBase {
	private SmallStreetActivity a;

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications() {
		return (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Fires the next alarm and runs the service that it starts, as Android does. */
	private void fireNextAlarm() {
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		Intent started = shadowOf(a.getApplication()).getNextStartedService();
		Robolectric.buildService(OfflineNotificationService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void scheduledNotificationIsPostedAtItsTime() {
		a = start();
		long now = ShadowSystem.currentTimeMillis();
		SmallStreetActivity.notificationEvent(7, 3600, 0, "Rent is due", "Collect it now");
		assertTrue(alarms().peekNextScheduledAlarm().triggerAtTime >= now + 3600 * 1000);
		assertNull(shadowOf(notifications()).getNotification(7));
		fireNextAlarm();
		ShadowNotification posted = shadowOf(shadowOf(notifications()).getNotification(7));
		assertEquals("Rent is due", posted.getContentTitle());
		assertEquals("Collect it now", posted.getContentText());

		a.showNotification("tick", "Shop", "Open again", 8);
		assertEquals("Shop", shadowOf(shadowOf(notifications()).getNotification(8)).getContentTitle());
	}

	@Test
	public void emptyTextClearsTheNotification() {
		a = start();
		SmallStreetActivity.notificationEvent(4, 60, 0, "Shop", "open");
		SmallStreetActivity.notificationEvent(5, 60, 0, "Bank", "open");
		fireNextAlarm();
		SmallStreetActivity.notificationEvent(4, 0, 0, "", "");
		SmallStreetActivity.notificationEvent(5, 0, 0, "", "");
		assertNull(shadowOf(notifications()).getNotification(4));
		assertNull(alarms().peekNextScheduledAlarm());
		// a start already under way posts nothing once cleared
		Intent intent = new Intent(a, OfflineNotificationService.class).putExtra("id", 5);
		Robolectric.buildService(OfflineNotificationService.class, intent).create().startCommand(0, 1);
		assertEquals(0, shadowOf(notifications()).size());
	}
}
