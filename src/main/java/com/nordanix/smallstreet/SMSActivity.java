package com.nordanix.smallstreet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

public class SMSActivity extends Activity {
	/** designer do not modify */
	public static final String m_strLoginId = "140431";

	/** designer do not modify */
	public static final String m_strTBid = "004142";
	/** designer do not modify */
	public static final String m_strApplictionID = "";

	static final String m_strPortNum = "1065880004";
	public static SMSActivity instance = new SMSActivity();
	static boolean SMS_ENABLE = true;

	public SMSActivity() {
		// Each new instance replaces the static one, so instance always refers to the most
		// recently constructed object.
		SMSActivity.instance = this;
	}

	/**
	 *  sendBuyMessage(String strContent)
	 *
	 *  @param strContent - sms message text, as built by getFormatMsg
	 *  @return true if the message was sent or SMS is disabled
	 */
	public static boolean sendBuyMessage(String strContent) {
		boolean isSent = false;
		// With SMS disabled every purchase reports success without sending anything.
		if (!SMS_ENABLE) {
			return true;
		}
		if (instance != null) {
			do {
				if (strContent != null && !"".equals(strContent)) {
					SmsManager smsMgr = SmsManager.getDefault();
					Intent intent = new Intent("SENT_SMS_ACTION");
					PendingIntent pendingIntent = PendingIntent.getBroadcast(SmallStreetActivity.mActivity, 0, intent, 0);
					smsMgr.sendTextMessage(m_strPortNum, null, strContent, pendingIntent, null);
					// True means the message was handed to SmsManager; the send result arrives
					// later through the SENT_SMS_ACTION broadcast.
					isSent = true;
				}else{
					// Null or empty content, such as an unknown pay code from getFormatMsg, shows
					// this toast and returns false.
					Toast.makeText(SmallStreetActivity.mActivity,SmallStreetActivity.mActivity.getResources().getString(R.string.sms_fail), Toast.LENGTH_LONG).show();
				}
			} while (false);
		}
		return isSent;
	}

	public static String recvBuyResultMessage(String strPort, String strContent) {
		return null;
	}

	public static String getFormatMsg(String strPayCode) {
		// Only these six product ids map to a pay code; any other id, including null, returns
		// null. For "com.nordanix.mallstreet.3_credits" the result is "004142#140431#00414201".
		if ("com.nordanix.mallstreet.3_credits".equals(strPayCode)) {
			strPayCode= "00414201";
		} else if("com.nordanix.mallstreet.5_credits".equals(strPayCode)){
			strPayCode= "00414202";
		} else if("com.nordanix.mallstreet.6_credits".equals(strPayCode)){
			strPayCode="00414203";
		} else if("com.nordanix.mallstreet.coins_1".equals(strPayCode)){
			strPayCode="00414204";
		} else if("com.nordanix.mallstreet.coins_2".equals(strPayCode)){
			strPayCode="00414205";
		} else if("com.nordanix.mallstreet.coins_3".equals(strPayCode)){
			strPayCode="00414206";
		}else
			return null;
		return String.format("%s#%s#%s", m_strTBid, m_strLoginId, strPayCode);
	}
	
}
