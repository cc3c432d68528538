package com.nordanix.smallstreet;

import static org.junit.Assert.*;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyWrapper;

import java.io.File;

import org.junit.Test;

public class TapjoyTest extends GameTestBase {
	private static void waitFor(String gameLog, File saved) throws InterruptedException {
		for (int i = 0; i < 100 && !(logs("NativeGame").contains(gameLog) && saved.length() == 4); i++)
			Thread.sleep(100);
		assertTrue(logs("NativeGame").contains(gameLog));
	}

	@Test
	public void earnedPointsReachTheGameOnceAndTheTotalSurvivesARestart() throws Exception {
		SmallStreetActivity a = start();
		TapjoyWrapper.m_bIsOpen = false;
		TapjoyConnect.requestTapjoyConnect(a, "lo", "secret");
		TapjoyConnect.getTapjoyOffers().awardTapPoints(30);
		TapjoyWrapper.initialize("lo", "hi", "secret", false);
		TapjoyWrapper.openTapjoyInterface();
		TapjoyWrapper.openTapjoyInterface();
		String tapjoy = logs("Tapjoy");
		assertEquals(tapjoy.indexOf("showOffers()"), tapjoy.lastIndexOf("showOffers()"));
		assertTrue(tapjoy.contains("showOffers()"));
		File saved = new File(OfflineNotificationManager.getSecureSaveDirectory() + "Tjw");
		waitFor("nativeGetUpdatePoints(points,30)", saved);

		TapjoyWrapper.oldpointTotal = 0; // a restarted process
		TapjoyWrapper.initialize("lo", "hi", "secret", false);
		TapjoyConnect.getTapjoyOffers().awardTapPoints(5);
		waitFor("nativeGetUpdatePoints(points,5)", saved);
		String game = logs("NativeGame");
		assertEquals(game.indexOf("(points,30)"), game.lastIndexOf("(points,30)"));
		assertFalse(game.contains("(points,35)"));
	}
}
