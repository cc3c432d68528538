/*
 * Sends an in-app purchase request as a text message. getFormatMsg maps a product id to a fixed
 * pay code, and sendBuyMessage maps the same id to one of three destination ports and sends the
 * code there through SmsManager. Both methods keep their own copy of the product-id list, so a new
 * product has to be added to both chains. sendBuyMessage needs a non-null static instance and
 * SmallStreetActivity.mActivity, because it builds the sent-broadcast PendingIntent and the
 * failure toast from that activity.
 */
package com.nordanix.smallstreet.IAP;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.nordanix.smallstreet.R;
import com.nordanix.smallstreet.SmallStreetActivity;

public class ChinaTelecomSMSSelfPay {
	/**
	 * Created eagerly, so sendBuyMessage's null check passes unless something clears it. Each new
	 * object replaces it through the constructor.
	 */
	public static ChinaTelecomSMSSelfPay instance = new ChinaTelecomSMSSelfPay();

	/**
	 * When false, sendBuyMessage skips sending and reports success, so callers treat the purchase
	 * as completed.
	 */
	static boolean SMS_ENABLE = true;

	public static final String m_strApplictionID = "";

	/**
	 * Indexed by the port type that sendBuyMessage chooses, so it must keep at least three
	 * entries.
	 */
	static final String m_strPortNum[] = { "18200000000", "18200000000",
		"18200000000" };

	public ChinaTelecomSMSSelfPay() {
		instance = this;
	}

	/**
	 * Sends the pay code by SMS to the port chosen for the product id.
	 * Returns false for an unknown product id or an empty pay code.
	 */
	public static boolean sendBuyMessage(String strPayCode, String strProductId) {
		if (!SMS_ENABLE)
			return true;
		if (instance == null)
			return false;
		// 发送短信
		if (strPayCode != null && !"".equals(strPayCode)) {
			SmsManager smsMgr = SmsManager.getDefault();
			Intent sentIntent = new Intent("SENT_SMS_ACTION");
			// Request code 0 and flags 0 mean repeated calls share one PendingIntent for the
			// "SENT_SMS_ACTION" broadcast. No delivery intent is passed.
			PendingIntent sentPendingIntent = PendingIntent.getBroadcast(
					SmallStreetActivity.mActivity, 0, sentIntent, 0);
			// Port type per product: 3_credits, 5_credits and 6_credits map to indexes 0, 1 and 2,
			// coins_1 to coins_3 do the same, and every paystage id uses 0. For example, coins_2
			// is sent to m_strPortNum[1].
			int nPortType = 0;
			if("com.nordanix.mallstreet.3_credits".equals(strProductId)){
				nPortType = 0;
			}else if("com.nordanix.mallstreet.5_credits".equals(strProductId)){
				nPortType = 1;
			}else if("com.nordanix.mallstreet.6_credits".equals(strProductId)){
				nPortType = 2;
			}else if("com.nordanix.mallstreet.coins_1".equals(strProductId)){
				nPortType = 0;
			}else if("com.nordanix.mallstreet.coins_2".equals(strProductId)){
				nPortType = 1;
			}else if("com.nordanix.mallstreet.coins_3".equals(strProductId)){
				nPortType = 2;
			}else if("com.nordanix.mallstreet.paystage_1".equals(strProductId)||
					"com.nordanix.mallstreet.paystage_2".equals(strProductId)||
					"com.nordanix.mallstreet.paystage_3".equals(strProductId)||
					"com.nordanix.mallstreet.paystage_4".equals(strProductId)||
					"com.nordanix.mallstreet.paystage_5".equals(strProductId)||
					"com.nordanix.mallstreet.paystage_6".equals(strProductId)){
				nPortType = 0;
			}else{
				// An unknown id returns false without a toast, unlike an empty pay code.
				return false;
			}
			smsMgr.sendTextMessage(m_strPortNum[nPortType], null, strPayCode, sentPendingIntent, null);
			return true;
		} else {
			// A null or empty pay code shows the sms_fail string and falls through to return
			// false.
			Toast.makeText(SmallStreetActivity.mActivity,
					SmallStreetActivity.mActivity.getString(R.string.sms_fail),
					Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * Always returns null; no reply is parsed.
	 */
	public static String recvBuyResultMessage(String strNumber,
			String strMessage) {
		return null;
	}

	/**
	 * Returns the pay code for the product id, or null for an unknown one.
	 */
	public static String getFormatMsg(String strProductId){
		// Stays null when no branch matches; sendBuyMessage then treats that as an empty pay code
		// and shows the failure toast.
		String strPayCode =null;
		if ("com.nordanix.mallstreet.3_credits".equals(strProductId)) {
			strPayCode ="0411C0900411022101168511022101133201MC099009000000000000000000000000";
		} else if ("com.nordanix.mallstreet.5_credits".equals(strProductId)) {
			strPayCode =  "0811C0900411022101168511022101133301MC099009000000000000000000000000";
		} else if ("com.nordanix.mallstreet.6_credits".equals(strProductId)) {
			strPayCode = "2011C0900411022101168511022101133401MC099009000000000000000000000000";
		} else if ("com.nordanix.mallstreet.coins_1".equals(strProductId)) {
			strPayCode = "0411C0900411022101168511022101133501MC099009000000000000000000000000";
		} else if ("com.nordanix.mallstreet.coins_2".equals(strProductId)) {
			strPayCode = "0811C0900411022101168511022101133601MC099009000000000000000000000000";
		} else if ("com.nordanix.mallstreet.coins_3".equals(strProductId)) {
			strPayCode = "2011C0900411022101168511022101133701MC099009000000000000000000000000";
		} else if ("com.nordanix.mallstreet.paystage_1".equals(strProductId)||
				"com.nordanix.mallstreet.paystage_2".equals(strProductId)||
				"com.nordanix.mallstreet.paystage_3".equals(strProductId)||
				"com.nordanix.mallstreet.paystage_4".equals(strProductId)||
				"com.nordanix.mallstreet.paystage_5".equals(strProductId)||
				"com.nordanix.mallstreet.paystage_6".equals(strProductId)) {
			// All six paystage ids share this code, which is identical to the 3_credits one.
			strPayCode ="0411C0900411022101168511022101133201MC099009000000000000000000000000";
		}
		return strPayCode;
	}
}
