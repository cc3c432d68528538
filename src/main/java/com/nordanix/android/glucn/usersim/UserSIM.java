/*
 * Reads telephony data through the main game activity's TelephonyManager. getSPType classifies the
 * subscriber ID by its first five digits, and getID returns the device ID that WebActivity sends
 * with each gift code.
 */
package com.nordanix.android.glucn.usersim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nordanix.smallstreet.SmallStreetActivity;

public class UserSIM {
	public static String getSPType(){
		TelephonyManager mgr = (TelephonyManager)SmallStreetActivity.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		try{
			String strMCC_MNC_MIN = mgr.getSubscriberId();
			// The first three digits must be 460, otherwise the result is "not in china". A null
			// or too-short ID throws, is caught, and, like any unlisted digit pair, ends as
			// "unkown sim".
			String MCC = strMCC_MNC_MIN.substring(0, 3);
			String MNC = strMCC_MNC_MIN.substring(3, 5);
			if (!MCC.equals("460")) {
				return "not in china";
			}
			if (MNC.equals("00") || MNC.equals("02"))
			{
				return "yd";
			}else if (MNC.equals("01")){
				return "lt";
			}else if (MNC.equals("03"))
			{
				return "dx";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "unkown sim";
	}

    public static String getID() {
        TelephonyManager tm = (TelephonyManager) SmallStreetActivity.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
