/*
 * Tests gift code redemption against a local gift code server that holds code 2013 with two items.
 * Each test goes through redeem(): the game's request, the code screen's OK button, and the
 * network thread. It then checks the toasts, whether the screen closed, and the items the game
 * received, as read from its NativeGame log.
 */
package com.nordanix.android.glucn.WebRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.nordanix.smallstreet.SmallStreetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.GiftCodeServer;

@RunWith(RobolectricTestRunner.class)
public class GiftCodeTest {
	private GiftCodeServer server;
	private SmallStreetActivity game;

	@Before
	public void setUp() throws Exception {
		server = new GiftCodeServer(0);
		server.addCode("2013", "coin_500", "house_1");
		server.start();
		System.setProperty("giftcode.url", server.url());
		game = Robolectric.buildActivity(SmallStreetActivity.class).setup().get();
		// Gives the shadowed telephony service a fixed device id before any redemption runs.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("giftcode.url");
	}

	/** As the game asks for it: the code screen, the code typed, OK, the answer. */
	private WebActivity redeem(String code) throws InterruptedException {
		SmallStreetActivity.giftRequest();
		// Runs the main looper's pending tasks before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		web.m_ctlEdit.setText(code);
		// The OK button is the first child of the view that follows the code field in its parent.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) web.m_ctlEdit.getParent()).getChildAt(1);
		buttons.getChildAt(0).performClick();
		// Waits up to 500 rounds of 20 ms, 10 seconds in all, for the connection thread to end,
		// idling the main looper each round so the work it posts runs.
		for (int i = 0; i < 500 && web.m_threadConnect != null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return web;
	}

	private static List<String> goods() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeGame")) {
			// Only the nativeCallback lines count as items handed to the game.
			if (item.msg.startsWith("nativeCallback")) {
				calls.add(item.msg);
			}
		}
		return calls;
	}

	@Test
	public void validCodeHandsItsItemsToTheGameAndClosesTheScreen() throws Exception {
		WebActivity web = redeem("2013");
		List<String> expected = new ArrayList<String>();
		expected.add("nativeCallback(1,coin_500)");
		expected.add("nativeCallback(1,house_1)");
		assertEquals(expected, goods());
		assertTrue(ShadowToast.showedToast("兑换码成功"));
		assertTrue(web.isFinishing());
	}

	@Test
	public void usedAndUnknownCodesShowTheirMessagesAndHandNothing() throws Exception {
		redeem("2013");
		// The second use of 2013 gets the already-used message and adds no items, so only the
		// first redemption's two items remain at the end.
		redeem("2013");
		assertTrue(ShadowToast.showedToast("兑换码已被使用"));
		redeem("4242");
		assertTrue(ShadowToast.showedToast("兑换码无效"));
		server.addCode("2014"); // a code without items
		redeem("2014");
		assertTrue(ShadowToast.showedToast("兑换失败"));
		assertEquals(2, goods().size());
	}

	@Test
	public void emptyCodeSendsNothingAndServerDownShowsConnectionMessage() throws Exception {
		// With the server down, an empty code must stop at the prompt to enter a code: no
		// connection is tried and the screen stays open. Only the later real code reaches the
		// timeout message.
		server.stop();
		WebActivity web = redeem("");
		assertTrue(ShadowToast.showedToast("请填入兑换码"));
		assertFalse(ShadowToast.showedToast("连接超时"));
		assertFalse(web.isFinishing());
		redeem("2013");
		assertTrue(ShadowToast.showedToast("连接超时"));
		assertTrue(goods().isEmpty());
	}
}
