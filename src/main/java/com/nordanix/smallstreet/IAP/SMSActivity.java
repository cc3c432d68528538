/*
 * Sends a purchase SMS to a single fixed port. getFormatMsg joins the TB id, the login id and a
 * per-product pay code id with '#', and sendBuyMessage sends that text through SmsManager.
 * SMS_ENABLE is false, so sendBuyMessage currently returns true without sending anything.
 */
package com.nordanix.smallstreet.IAP;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.nordanix.smallstreet.R;
import com.nordanix.smallstreet.SmallStreetActivity;

public class SMSActivity extends Activity {
	/**
	 * Built with new rather than started by the system, so it is never a running activity. It only
	 * serves the null check in sendBuyMessage.
	 */
	public static SMSActivity instance = new SMSActivity();

	static boolean SMS_ENABLE = false;

	public static final String m_strApplictionID = "";

	public static final String m_strTBid = "004142";

	public static final String m_strLoginId = "140431";

	static final String m_strPortNum = "1065880004";

	public SMSActivity() {
		instance = this;
	}

	public static boolean sendBuyMessage(String strMessage) {
		if (!SMS_ENABLE)
			return true;
		if (instance == null)
			return false;
		// 发送短信
		if (strMessage != null && !"".equals(strMessage)) {
			SmsManager smsMgr = SmsManager.getDefault();
			Intent sentIntent = new Intent("SENT_SMS_ACTION");
			PendingIntent sentPendingIntent = PendingIntent.getBroadcast(
					SmallStreetActivity.mActivity, 0, sentIntent, 0);
			// Sends a single-part message with a sent broadcast and no delivery intent.
			smsMgr.sendTextMessage(m_strPortNum, null, strMessage, sentPendingIntent, null);
			return true;
		} else {
			Toast.makeText(SmallStreetActivity.mActivity,
					SmallStreetActivity.mActivity.getString(R.string.sms_fail),
					Toast.LENGTH_LONG).show();
		}
		return false;
	}

	public static String recvBuyResultMessage(String strNumber,
			String strMessage) {
		return null;
	}

	/**
	 * Builds the SMS content "TBid#LoginId#PayCode" for the product id,
	 * or returns null for an unknown one.
	 */
	public static String getFormatMsg(String strProductId){
		String strPayCodeId;
		// 3_credits through coins_3 get 00414201 to 00414206 in order; paystage ids are not listed
		// here and return null. Example: coins_1 yields "004142#140431#00414204".
		if ("com.nordanix.mallstreet.3_credits".equals(strProductId)) {
			strPayCodeId = "00414201";
		} else if ("com.nordanix.mallstreet.5_credits".equals(strProductId)) {
			strPayCodeId = "00414202";
		} else if ("com.nordanix.mallstreet.6_credits".equals(strProductId)) {
			strPayCodeId = "00414203";
		} else if ("com.nordanix.mallstreet.coins_1".equals(strProductId)) {
			strPayCodeId = "00414204";
		} else if ("com.nordanix.mallstreet.coins_2".equals(strProductId)) {
			strPayCodeId = "00414205";
		} else if ("com.nordanix.mallstreet.coins_3".equals(strProductId)) {
			strPayCodeId = "00414206";
		} else {
			return null;
		}
		return String.format("%s#%s#%s", m_strTBid, m_strLoginId, strPayCodeId);
	}

}
