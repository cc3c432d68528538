/*
 * Follows Tapjoy points to the game. TapjoyWrapper polls awarded points on another thread and
 * passes them to native as nativeGetUpdatePoints. It saves the running total to the file "Tjw" in
 * the secure save directory. After the in-memory total is reset, as a restart would do, only the 5
 * newly awarded points are passed on, not 35, so the saved 30 is not paid again.
 */
package com.nordanix.smallstreet;

import static org.junit.Assert.*;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyWrapper;

import java.io.File;

import org.junit.Test;

public class TapjoyTest extends GameTestBase {
	/** Waits, for up to 10 s, for the polling thread to hand the points on and save the total. */
	private static void waitFor(String call, File saved) throws InterruptedException {
		// Polls up to 100 times, 100 ms apart, until the call is logged and the file is four bytes
		// long; the call must then appear exactly once.
		for (int i = 0; i < 100 && !(logs("NativeGame").contains(call) && saved.length() == 4); i++)
			Thread.sleep(100);
		assertEquals(1, count("NativeGame", call));
	}

	@Test
	public void earnedPointsReachTheGameOnceAndTheTotalSurvivesARestart() throws Exception {
		SmallStreetActivity a = start();
		// The wrapper starts closed, so the first open shows offers and the second, while still
		// open, does not; hence one showOffers().
		TapjoyWrapper.m_bIsOpen = false;
		TapjoyConnect.requestTapjoyConnect(a, "lo", "secret");
		TapjoyConnect.getTapjoyOffers().awardTapPoints(30);
		TapjoyWrapper.initialize("lo", "hi", "secret", false);
		TapjoyWrapper.openTapjoyInterface();
		TapjoyWrapper.openTapjoyInterface();
		assertEquals(1, count("Tapjoy", "showOffers()"));
		File saved = new File(OfflineNotificationManager.getSecureSaveDirectory() + "Tjw");
		waitFor("nativeGetUpdatePoints(points,30)", saved);

		TapjoyWrapper.oldpointTotal = 0; // a restarted process
		TapjoyWrapper.initialize("lo", "hi", "secret", false);
		TapjoyConnect.getTapjoyOffers().awardTapPoints(5);
		waitFor("nativeGetUpdatePoints(points,5)", saved);
		// Two handovers in all: 30 before the reset and 5 after it.
		assertEquals(2, count("NativeGame", "nativeGetUpdatePoints("));
	}
}
