/*
 * Tests how GluFlurry holds analytics events while no session is open and replays them once one
 * starts, driven through the activity's lifecycle and GameTestBase's log helpers.
 */
package com.nordanix.smallstreet;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AnalyticsTest extends GameTestBase {
	@Test
	public void eventsBeforeASessionAreReplayedInOrderAfterResume() {
		SmallStreetActivity.SetFlurryId("FLURRY-KEY");
		ActivityController<SmallStreetActivity> c = Robolectric.buildActivity(SmallStreetActivity.class).setup();
		SmallStreetActivity.logEvent("NATIVE_EVENT");
		c.pause().stop();
		// With the activity stopped, logEvent returns 0 for an event that it keeps and logs later.
		assertEquals(0, GluFlurry.logEvent("FIRST"));
		assertEquals(0, GluFlurry.logEvent("SECOND", 42, null));
		GluFlurry.reportError("beforeSession", new RuntimeException("dropped"));
		c.restart();
		GluFlurry.reportError("load", new RuntimeException("broken"));
		String log = logs("Flurry");
		// lastIndexOf takes the latest session start, which must come before both replayed events,
		// and FIRST must come before SECOND.
		int session = log.lastIndexOf("onStartSession(FLURRY-KEY)");
		int first = log.indexOf("logEvent(FIRST,");
		int second = log.indexOf("logEvent(SECOND,");
		assertTrue(log.contains("logEvent(NATIVE_EVENT)") && log.contains("long=42"));
		assertTrue(session > 0 && session < first && first < second);
		// An error reported while no session was open is not replayed, unlike events.
		assertFalse(log.contains("dropped"));
		assertTrue(log.contains("onError(load,java.lang.RuntimeException: broken)"));
		assertEquals(1, GluFlurry.logEvent("LIVE"));
	}

	/** The timeout interrupts the test; the queue then ends a start that requeues for ever. */
	@Test(timeout = 20000)
	public void eventsStayQueuedWhileNoSessionCanOpen() {
		// Thread.interrupted() clears the flag it reads, so each interrupt from the timeout makes
		// one addElement throw, ending a start that keeps requeueing.
		GluFlurry.sm_queuedEvents = new java.util.Vector<GluFlurry.FlurryEvent>() {
			public synchronized void addElement(GluFlurry.FlurryEvent e) {
				if (Thread.interrupted())
					throw new IllegalStateException("the start still requeues");
				super.addElement(e);
			}
		};
		SmallStreetActivity.SetFlurryId(null);
		GluFlurry.logEvent("BOOT", 1, "x");
		ActivityController<SmallStreetActivity> c = Robolectric.buildActivity(SmallStreetActivity.class).setup();
		assertEquals(1, GluFlurry.sm_queuedEvents.size());
		SmallStreetActivity.SetFlurryId("LATER-KEY");
		c.pause().stop().restart();
		assertTrue(logs("Flurry").contains("logEvent(BOOT,"));
		assertTrue(GluFlurry.sm_queuedEvents.isEmpty());
	}
}
