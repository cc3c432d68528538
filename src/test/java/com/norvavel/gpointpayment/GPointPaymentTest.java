/*
 * Runs the G-point payment SDK against a local GPointServer on port 18091. Each test starts the
 * server, clears the SDK's static state, launches the game and waits until startup data is loaded.
 * A test then starts a payment through TompayIAP.buyItem or the game's buy dialog, finds the SDK's
 * dialog views by integer tag and clicks them. The server answers on background threads, so
 * awaitDialog and awaitLog drain the main looper and sleep in turns. Cases cover paying from
 * balance, buying by SMS when short, no network, an unpriced product, pay type 6, a failed pay,
 * and recharge cards left unpaid, kept pending, retried or closed.
 */
package com.norvavel.gpointpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nordanix.smallstreet.IAPDelegate;
import com.nordanix.smallstreet.SmallStreetActivity;
import com.nordanix.smallstreet.TompayIAP;
import com.norvavel.gpointpayment.components.TomPayChoiceUI;
import com.norvavel.payment.request.OrderDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.GPointServer;

@RunWith(RobolectricTestRunner.class)
public class GPointPaymentTest {
	// pay point 1 of the server: 2 yuan, 20 G-coins, 200 G-flowers
	private static final String CREDITS = "com.nordanix.mallstreet.3_credits";
	/**
	 * Tags of the choice dialog's confirm, recharge, gold and gift views, looked up with
	 * findViewWithTag.
	 */
	private static final int CONFIRM = -1711276026, RECHARGE = -1711276024, GOLD = -1711276023, GIFT = -1711276016;
	private GPointServer server;
	private SmallStreetActivity activity;
	private String user;
	private final StringBuilder calls = new StringBuilder();
	/**
	 * Each SDK callback appends a word to calls, so a test can assert exactly which callbacks came
	 * and in what order, e.g. "exit;".
	 */
	private final PaySuccessCallback callback = new PaySuccessCallback() {
		public void psCallback(String purchaseType, String extraData) { calls.append("paid;"); }
		public void payExitCallback(Object result) { calls.append("exit;"); }
		public void ConnectionFailedCallBack(String operation) { calls.append("failed;"); }
		public void payCommitCallback(String orderId, String serialNo) { calls.append("commit;"); }
	};

	@Before
	public void startGame() throws Exception {
		server = new GPointServer(18091);
		server.start();
		// the SDK starts once per process: let each test's game start it against this test's server
		TompayIAP.instance = null;
		TomPaymentStartup.allProductInfo = null;
		activity = Robolectric.buildActivity(SmallStreetActivity.class).setup().get();
		// The user id is read only after startup has loaded, and the server keys balances by it.
		awaitLog("TomPaymentStartup", "startup data loaded");
		user = TomPaymentStartup.getUserId(activity);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void buyingWithEnoughBalancePaysAndHandsTheProductToTheGame() throws Exception {
		// 100 G-coins against a price of 20 leaves 80, as the result dialog shows.
		server.setBalance(user, 100);
		IAPDelegate.m_ItemInfo.m_strProductID = CREDITS;
		IAPDelegate.m_ItemInfo.m_strCostRMB = "2";
		IAPDelegate.showBuyItemDialog(activity);
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// awaitDialog(buy) skips the buy dialog and waits for the next one shown, the choice
		// dialog.
		Dialog choice = awaitDialog(buy);
		assertEquals("本道具需要支付20个G币", text(choice, -1711276028));
		assertEquals("账户余额:100个G币", text(choice, -1711276027));
		view(choice, CONFIRM).performClick();
		Dialog result = awaitDialog(choice);
		assertEquals("本次消费：20个G币\n账户余额:   80个G币", text(result, 1778384900));
		awaitLog("NativeGame", "IAPGetProduct(" + CREDITS + ")");
	}

	@Test
	public void shortBalanceOffersTheOptionsAndTheGoldOptionBuysBySms() throws Exception {
		// No balance is set, so the account holds 0, which is under the price of 20. Confirm is
		// hidden and the other three options are shown; the server reports the SMS as delivered so
		// the gold path can finish.
		server.setSmsDelivered(true);
		Dialog choice = openChoice();
		assertEquals(View.GONE, view(choice, CONFIRM).getVisibility());
		assertEquals(View.VISIBLE, view(choice, RECHARGE).getVisibility());
		assertEquals(View.VISIBLE, view(choice, GIFT).getVisibility());
		assertEquals(View.VISIBLE, view(choice, GOLD).getVisibility());
		view(choice, GOLD).performClick();
		awaitDialog(choice);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1066916602", sms.getDestinationAddress());
		assertTrue(sms.getText().startsWith("GD2SMS"));
		awaitLog("NativeGame", "IAPGetProduct(" + CREDITS + ")");
		// the server was told of the SMS and credited it, then the price was paid from that credit
		awaitLog("TomPayFinalUI", "GpointPay_Asy{\"returnCode\":\"00000\"");
	}

	@Test
	public void withoutNetworkTheMessageShowsAndThePaymentExits() {
		// A null active network makes onCreate toast the network error and call only
		// payExitCallback.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TomPayChoiceUI.getInstance(activity).onCreate(new TomPaymentInfo(activity, 1), callback);
		assertEquals("当前网络连接异常，请稍后再试。", ShadowToast.getTextOfLatestToast());
		assertEquals("exit;", calls.toString());
	}

	@Test
	public void aProductWithoutPriceIndexStartsNothing() {
		// NAME_STAGE_1 has no price index, so nothing reaches the choice UI: no log under its tag
		// and no dialog.
		TompayIAP.buyItem(IAPDelegate.NAME_STAGE_1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("TomPayChoiceUI").isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void payTypeSixPricesInFlowersAndBackExits() throws Exception {
		server.setPayType("6");
		// Logs are reset so awaitLog waits for this second startup's message, not the one from
		// @Before.
		ShadowLog.reset();
		TomPaymentStartup.startUpNotify(activity);
		awaitLog("TomPaymentStartup", "startup data loaded");
		TomPayChoiceUI.getInstance(activity).onCreate(new TomPaymentInfo(activity, 1), callback);
		Dialog choice = awaitDialog(null);
		// With pay type 6 the price shown is 200, the flower figure of pay point 1 noted above,
		// not the 20 coins.
		assertEquals("本道具需要支付200个G币", text(choice, -1711276028));
		// Releasing back closes the choice dialog and calls only payExitCallback.
		choice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(choice.isShowing());
		assertEquals("exit;", calls.toString());
	}

	@Test
	public void aBalanceEqualToThePriceIsEnoughAndAFailedPayTellsWhy() throws Exception {
		// A balance equal to the price counts as enough: 20 against 20 shows confirm and hides
		// recharge.
		server.setBalance(user, 20);
		Dialog choice = openChoice();
		assertEquals(View.VISIBLE, view(choice, CONFIRM).getVisibility());
		assertEquals(View.GONE, view(choice, RECHARGE).getVisibility());
		server.setBalance(user, 19); // spent elsewhere meanwhile
		view(choice, CONFIRM).performClick();
		Dialog result = awaitDialog(choice);
		// The server now holds 19, under the price of 20, so the result dialog shows the failure
		// title and an insufficient-balance reason.
		assertEquals("支付失败", text(result, 1778384913));
		assertTrue(text(result, 1778384900).contains("账户余额不足"));
		// The result's button leads back to a new choice dialog, which now reads 19 and hides
		// confirm.
		view(result, 1778384905).performClick();
		assertEquals(View.GONE, view(awaitDialog(result), CONFIRM).getVisibility());
		assertTrue(ShadowLog.getLogsForTag("NativeGame").toString().indexOf("IAPGetProduct") < 0);
	}

	@Test
	public void aRechargeCardLeftUnpaidEndsWithoutCreditAndReturnsToTheChoice() throws Exception {
		Dialog choice = openChoice();
		view(choice, RECHARGE).performClick();
		Dialog account = awaitDialog(choice);
		// Submitting with empty fields only toasts a request to fill in card number, password and
		// amount.
		view(account, 0x8A000004).performClick();
		assertEquals("请填写充值卡的卡号、密码和面额。", ShadowToast.getTextOfLatestToast());
		// With the server's default answer, the commit dialog appears and the order is deleted
		// from the local store, logged under DBTest.
		Dialog commit = submitCard(account, "12345678");
		assertEquals("信息提交", text(commit, 2046820371));
		awaitLog("DBTest", "成功删除订单");
		// Confirm returns to the choice dialog, still showing a balance of 0, and no product
		// reached the game.
		view(commit, 2046820369).performClick();
		assertEquals("账户余额:0个G币", text(awaitDialog(commit), -1711276027));
		assertTrue(ShadowLog.getLogsForTag("NativeGame").toString().indexOf("IAPGetProduct") < 0);
	}

	@Test
	public void aRechargeOrderStillWaitingIsKeptAndSettledAtTheNextPayment() throws Exception {
		// With no wait time and a waiting answer, the order is stored as pending; that insert logs
		// under DBtest with a lowercase t, not the DBTest tag used for deletes.
		server.setRechargeWaitTime(0);
		server.setRechargeWaiting(true);
		Dialog choice = openChoice();
		view(choice, RECHARGE).performClick();
		Dialog commit = submitCard(awaitDialog(choice), "87654321");
		awaitLog("DBtest", "成功插入数据到数据库");
		OrderDb.open(activity);
		assertEquals(1, OrderDb.pending().size());
		// Once the server marks the card paid, the next buyItem settles the stored order first and
		// removes it before the next dialog shows.
		server.markRechargePaid("87654321");
		TompayIAP.buyItem(CREDITS);
		awaitLog("DBTest", "settled order removed");
		awaitDialog(commit);
		assertTrue(OrderDb.pending().isEmpty());
	}

	@Test
	public void aRechargeCheckWithoutAnswerIsTriedNineTimesThenKept() throws Exception {
		server.setRechargeWaitTime(0);
		final AtomicInteger checks = new AtomicInteger();
		// Every recharge check is counted and answered with an empty body, which the SDK does not
		// treat as settled.
		server.route("checkRecharge", new GPointServer.Route() {
			public String answer(Map<String, String> fields) {
				checks.incrementAndGet();
				return "";
			}
		});
		Dialog choice = openChoice();
		view(choice, RECHARGE).performClick();
		submitCard(awaitDialog(choice), "87654321");
		awaitLog("DBtest", "成功插入数据到数据库");
		// The checks run off the main thread; after the sleep, exactly 9 have been made and the
		// order is still pending in OrderDb.
		Thread.sleep(300);
		assertEquals(9, checks.get());
		OrderDb.open(activity);
		assertEquals(1, OrderDb.pending().size());
	}

	@Test
	public void aRechargeOrderOfAnotherStatusClosesOnConfirm() throws Exception {
		server.route("commitRecharge", new GPointServer.Route() {
			public String answer(Map<String, String> fields) {
				// A commit answer with status "2"; confirm on the commit dialog then just closes
				// it.
				return "{\"returnCode\":\"00000\",\"serialNo\":\"RC1\",\"orderId\":\"OD1\",\"isWait\":1,"
						+ "\"waitTime\":1,\"tomId\":\"" + fields.get("userId") + "\",\"status\":\"2\"}";
			}
		});
		Dialog choice = openChoice();
		view(choice, RECHARGE).performClick();
		Dialog commit = submitCard(awaitDialog(choice), "12345678");
		view(commit, 2046820369).performClick();
		assertFalse(commit.isShowing());
	}

	@Test
	public void aUserInfoAnswerWithAnotherCodeReportsTheFailure() throws Exception {
		server.route("getUserInfo", new GPointServer.Route() {
			public String answer(Map<String, String> fields) {
				// A getUserInfo answer with resultcode 00101 makes the choice UI log the failure,
				// call only ConnectionFailedCallBack and show no dialog.
				return "{\"resultcode\":\"00101\"}";
			}
		});
		TomPayChoiceUI.getInstance(activity).onCreate(new TomPaymentInfo(activity, 1), callback);
		awaitLog("TomPayChoiceUI", "ChoiceUI --获取信息失败--退出");
		assertEquals("failed;", calls.toString());
		assertNull(ShadowDialog.getLatestDialog());
	}

	private Dialog openChoice() throws InterruptedException {
		IAPDelegate.m_ItemInfo.m_strProductID = CREDITS; // as the game sets it
		// awaitDialog(null) accepts any new dialog that is showing, here the choice dialog.
		TompayIAP.buyItem(CREDITS);
		return awaitDialog(null);
	}

	/**
	 * Fills card number, password "2468" and amount "10" by tag, submits, and returns the commit
	 * dialog that follows.
	 */
	private Dialog submitCard(Dialog account, String cardNo) throws InterruptedException {
		((TextView) view(account, 0x8A000001)).setText(cardNo);
		((TextView) view(account, 0x8A000002)).setText("2468");
		((TextView) view(account, 0x8A000003)).setText("10");
		view(account, 0x8A000004).performClick();
		return awaitDialog(account);
	}

	private static View view(Dialog dialog, int tag) {
		// Searches the dialog window's whole view tree, so a view is found by tag wherever the SDK
		// placed it.
		return dialog.getWindow().getDecorView().findViewWithTag(tag);
	}

	private static String text(Dialog dialog, int tag) {
		return ((TextView) view(dialog, tag)).getText().toString();
	}

	/**
	 * Up to 500 rounds 20 ms apart (about 10 s). A dialog counts only if it is the newest, differs
	 * from previous and is showing, so a dialog left open from the step before is not returned
	 * again.
	 */
	private static Dialog awaitDialog(Dialog previous) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != previous && dialog.isShowing()) {
				return dialog;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no new dialog");
	}

	/**
	 * Same polling as awaitDialog, for any message under the tag containing the text; on timeout
	 * the failure names both.
	 */
	private static void awaitLog(String tag, String text) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
				if (item.msg.contains(text)) {
					return;
				}
			}
			Thread.sleep(20);
		}
		fail("no log " + tag + ": " + text);
	}
}
