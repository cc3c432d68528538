/*
 * Checks the SMS payment paths. The buy dialog sends an SMS when self-sent pay and SMS are both
 * on. Each of the two SMSActivity classes turns a product into a pay code and sends or refuses it.
 * ChinaTelecomSMSSelfPay handles pay stages. Unqualified SMSActivity is this package's class, and
 * the fully qualified one is the game package's class. The static switches are turned off after
 * each test.
 */
package com.nordanix.smallstreet.IAP;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.telephony.SmsManager;

import com.nordanix.smallstreet.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

public class SmsPayTest extends GameTestBase {
	@After
	public void smsOff() {
		// These flags are static and outlive the test, so later tests must not see them on.
		SMSActivity.SMS_ENABLE = false;
		SmallStreetActivity.b_selfSent = false;
	}

	private static TextSmsParams sms() {
		// The shadow keeps only the last text message, so each assertion reads the most recent
		// send.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void selfSentBuyGoesOutAsSms() {
		SmallStreetActivity a = start();
		// With both switches on, the buy dialog's positive button sends the SMS itself.
		SmallStreetActivity.b_selfSent = true;
		SMSActivity.SMS_ENABLE = true;
		IAPDelegate.m_ItemInfo.m_strProductID = "com.nordanix.mallstreet.6_credits";
		IAPDelegate.showBuyItemDialog(a);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1065880004", sms().getDestinationAddress());
		assertEquals("004142#140431#00414203", sms().getText());
		assertNotNull(sms().getSentIntent()); // its result: PurchaseTest
	}

	@Test
	public void payCodesAndSmsOfBothSmsActivitiesAndChinaTelecom() {
		SmallStreetActivity a = start();
		// SMS is off in the IAP version: it answers sent, even for no content, and shows nothing
		assertTrue(SMSActivity.sendBuyMessage(null));
		assertNull(ShadowToast.getTextOfLatestToast());
		// The game package's SMSActivity maps coins_2 to a pay code and sends it, answering true.
		String coins2 = com.nordanix.smallstreet.SMSActivity.getFormatMsg("com.nordanix.mallstreet.coins_2");
		assertTrue(com.nordanix.smallstreet.SMSActivity.sendBuyMessage(coins2));
		assertEquals("004142#140431#00414205", sms().getText());
		// paystage_1 has no pay code, so null comes back; sending null from the game package's
		// class answers false and shows the sms_fail toast, unlike the IAP class above.
		assertNull(SMSActivity.getFormatMsg("com.nordanix.mallstreet.paystage_1"));
		assertFalse(com.nordanix.smallstreet.SMSActivity.sendBuyMessage(null));
		assertEquals(a.getString(R.string.sms_fail), ShadowToast.getTextOfLatestToast());

		String stage = "com.nordanix.mallstreet.paystage_2";
		// The pay stage's formatted code goes to the stage number and starts with 0411C09; with a
		// product name it does not know ("other"), sendBuyMessage answers false.
		assertTrue(ChinaTelecomSMSSelfPay.sendBuyMessage(ChinaTelecomSMSSelfPay.getFormatMsg(stage), stage));
		assertEquals("18200000000", sms().getDestinationAddress());
		assertTrue(sms().getText().startsWith("0411C09"));
		assertFalse(ChinaTelecomSMSSelfPay.sendBuyMessage("0411", "other"));
	}
}
