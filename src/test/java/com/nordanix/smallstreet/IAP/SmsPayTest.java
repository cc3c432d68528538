package com.nordanix.smallstreet.IAP;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.telephony.SmsManager;

import com.nordanix.smallstreet.GameTestBase;
import com.nordanix.smallstreet.IAPDelegate;
import com.nordanix.smallstreet.R;
import com.nordanix.smallstreet.SmallStreetActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class SmsPayTest extends GameTestBase {
	@After
	public void smsOff() {
		SMSActivity.SMS_ENABLE = false;
		SmallStreetActivity.b_selfSent = false;
	}

	private static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void selfSentBuyGoesOutAsSmsAndItsResultCompletesThePurchase() throws Exception {
		SmallStreetActivity a = start();
		SmallStreetActivity.b_selfSent = true;
		SMSActivity.SMS_ENABLE = true;
		IAPDelegate.m_ItemInfo.m_strProductID = "com.nordanix.mallstreet.6_credits";
		IAPDelegate.showBuyItemDialog(a);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1065880004", lastSms().getDestinationAddress());
		assertEquals("004142#140431#00414203", lastSms().getText());
		lastSms().getSentIntent().send(a, Activity.RESULT_OK, null);
		idle();
		assertTrue(logs("NativeGame").contains("IAPGetProduct(com.nordanix.mallstreet.6_credits)"));
	}

	@Test
	public void payCodesAndSmsOfBothSmsActivitiesAndChinaTelecom() {
		SmallStreetActivity a = start();
		// SMS is off in the IAP version: it answers sent, even for no content, and shows nothing
		assertTrue(SMSActivity.sendBuyMessage(null));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("004142#140431#00414205", com.nordanix.smallstreet.SMSActivity.getFormatMsg("com.nordanix.mallstreet.coins_2"));
		assertTrue(com.nordanix.smallstreet.SMSActivity.sendBuyMessage(SMSActivity.getFormatMsg("com.nordanix.mallstreet.coins_2")));
		assertEquals("004142#140431#00414205", lastSms().getText());
		assertNull(SMSActivity.getFormatMsg("com.nordanix.mallstreet.paystage_1"));
		assertFalse(com.nordanix.smallstreet.SMSActivity.sendBuyMessage(null));
		assertEquals(a.getString(R.string.sms_fail), ShadowToast.getTextOfLatestToast());

		String code = ChinaTelecomSMSSelfPay.getFormatMsg("com.nordanix.mallstreet.paystage_2");
		assertTrue(ChinaTelecomSMSSelfPay.sendBuyMessage(code, "com.nordanix.mallstreet.paystage_2"));
		assertEquals("18200000000", lastSms().getDestinationAddress());
		assertTrue(lastSms().getText().startsWith("0411C09"));
		assertNull(ChinaTelecomSMSSelfPay.getFormatMsg("other"));
		assertFalse(ChinaTelecomSMSSelfPay.sendBuyMessage(code, "other"));
	}
}
