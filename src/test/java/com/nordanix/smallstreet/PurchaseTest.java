/*
 * Tests the buy dialog of IAPDelegate and the sent-SMS result broadcast. A positive click hands
 * the purchase to TompayIAP as message 0 on its handler. The helper catches that message and
 * removes it, so no G-point payment runs here. The second test replays each SMS result code as the
 * SENT_SMS_ACTION broadcast and checks its toast. Only RESULT_OK passes the product to the game as
 * IAPGetProduct.
 */
package com.nordanix.smallstreet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends GameTestBase {
	/**
	 * Answers whether the click posted message 0 to the TompayIAP handler. It runs main-looper
	 * tasks one at a time, at most five, and stops once the message appears. The message is then
	 * removed before it can be handled, and idle() runs the rest, such as closing the dialog.
	 */
	private static boolean clickReachesTompay(int button) {
		IAPDelegate.showBuyItemDialog(SmallStreetActivity.mActivity);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		// run only the click: the G-point payment itself is tested on its own
		Handler tompay = TompayIAP.instance.handler;
		for (int i = 0; i < 5 && !tompay.hasMessages(0); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		boolean handedOn = tompay.hasMessages(0);
		tompay.removeMessages(0);
		idle();
		assertFalse(d.isShowing());
		return handedOn;
	}

	@Test
	public void buyDialogShowsThePriceBuyGoesToGPointCancelOnlyCloses() {
		start();
		SmallStreetActivity.b_selfSent = false;
		IAPDelegate.m_ItemInfo.m_strProductID = "com.nordanix.mallstreet.coins_1";
		IAPDelegate.m_ItemInfo.m_strCostRMB = "4";
		// Cancel posts no message. The latest dialog is still the one just closed, so its text can
		// be read: the price "4" from m_strCostRMB appears in it.
		assertFalse(clickReachesTompay(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("本道具需要支付4元，是否购买？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(clickReachesTompay(AlertDialog.BUTTON_POSITIVE));
		// Buy hands the purchase on, but must not give the product to the game by itself.
		assertFalse(logs("NativeGame").contains("IAPGetProduct"));
	}

	@Test
	public void smsResultCodesGiveTheirToastsAndOkCompletesThePurchase() throws Exception {
		SmallStreetActivity a = start();
		IAPDelegate.m_ItemInfo.m_strProductID = "com.nordanix.mallstreet.coins_2";
		// Sending this PendingIntent with a result code replays the radio's report for a sent SMS.
		PendingIntent sent = PendingIntent.getBroadcast(a, 0, new Intent("SENT_SMS_ACTION"), 0);
		int[] codes = { SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_RADIO_OFF,
				SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_NO_SERVICE, 99, Activity.RESULT_OK };
		int[] toasts = { R.string.sms_send_error1, R.string.sms_send_error4, R.string.sms_send_error3,
				R.string.sms_send_error2, R.string.sms_send_error5, R.string.sms_success };
		for (int i = 0; i < codes.length; i++) {
			// Checked before every code, so the product reaches the game only through the last
			// one, RESULT_OK.
			assertFalse(logs("NativeGame").contains("IAPGetProduct"));
			sent.send(a, codes[i], null);
			idle();
			assertEquals(a.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(logs("NativeGame").contains("IAPGetProduct(com.nordanix.mallstreet.coins_2)"));
	}
}
