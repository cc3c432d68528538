/*
 * Starts the game against a local GPointServer and checks that the GMAN notice flag reaches the
 * native game: nativeSystemEvent(1,0) while the server sets it, and (1,-1) after it is cleared and
 * a new SYSTEM_EVENT_GMAN_NOTICE message makes TompayIAP ask again.
 */
package com.nordanix.smallstreet;

import static org.junit.Assert.*;

import org.junit.Test;

import standin.GPointServer;

public class GmanNoticeTest extends GameTestBase {
	/**
	 * The server answers on another thread, so this drains the main looper and sleeps 20 ms in
	 * turns, up to 250 rounds (about 5 s), before the final assertion.
	 */
	private static void awaitGameTold(int value) throws InterruptedException {
		for (int i = 0; i < 250 && !logs("NativeGame").contains("nativeSystemEvent(1," + value + ")"); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(logs("NativeGame").contains("nativeSystemEvent(1," + value + ")"));
	}

	@Test
	public void eachTickTellsTheGameWhatTheServerSaysThen() throws Exception {
		GPointServer server = new GPointServer(18091);
		server.setGmanNotice(true);
		server.start();
		try {
			// Cleared so that start() sets up a fresh TompayIAP against this server, whose handler
			// is used below.
			TompayIAP.instance = null;
			start();
			awaitGameTold(0);
			server.setGmanNotice(false);
			TompayIAP.instance.handler.sendEmptyMessage(TompayIAP.SYSTEM_EVENT_GMAN_NOTICE);
			awaitGameTold(-1);
		} finally {
			server.stop();
		}
	}
}
