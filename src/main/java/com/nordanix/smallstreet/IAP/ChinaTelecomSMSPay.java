/*
 * Starts a China Telecom SMS charge for a requested in-game product through the cn.game189 SMS
 * library. The static buyItem method matches the product id against seven fixed ids and calls
 * SMS.checkFee with that product's fee code and a confirmation prompt that shows the given cost.
 * The result comes back later through an SMSListener, and only success is passed on to
 * IAPDelegate. The static instance field is shared state, so a ChinaTelecomSMSPay must be
 * constructed before buyItem does anything.
 */
package com.nordanix.smallstreet.IAP;

import android.util.Log;

import cn.game189.sms.SMS;
import cn.game189.sms.SMSListener;

import com.nordanix.smallstreet.IAPDelegate;
import com.nordanix.smallstreet.SmallStreetActivity;

/**This class defines and provides China Telecom SMS payments.**/
public class ChinaTelecomSMSPay {
	/**
	 * Set only by the constructor, so the most recently constructed object wins; buyItem uses it
	 * only as a null check.
	 */
	public static ChinaTelecomSMSPay instance = null;
	
	/**
	 * Construction is what enables buyItem; the object holds no state of its own.
	 */
	public ChinaTelecomSMSPay() {
		instance = this;
	}
	
	
	/**
	 * Does nothing when no instance exists or when strProduct matches none of the seven ids; a
	 * null strProduct with an instance present throws NullPointerException at the first equals
	 * call.
	 */
	public static void buyItem(String strProduct,final String cost){
		if(instance != null){
			// the fee name sent to the SMS SDK is made unique per purchase
			final String strNewName = strProduct+System.currentTimeMillis();
			// For example, this id at time 1000 ms gives the fee name
			// "com.nordanix.mallstreet.3_credits1000".
			if(strProduct.equals("com.nordanix.mallstreet.3_credits")){
				// Arguments are the unique fee name, the activity that hosts the dialog, the
				// listener, a fixed fee code, the confirmation prompt and the success text; the
				// purchase result is delivered to the listener, not returned.
				SMS.checkFee(strNewName, SmallStreetActivity.mActivity, new SMSListener() {

					@Override
					public void smsOK(String feeName) {
						// Reports the fixed product id rather than feeName, because feeName
						// carries the timestamp suffix.
						IAPDelegate.buyProductComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, "com.nordanix.mallstreet.3_credits");
					}

					// A cancel reaches no IAPDelegate call, so the caller gets no completion
					// report.
					@Override
					public void smsCancel(String feeName, int errorCode) {
					}

					@Override
					public void smsFail(String feeName, int errorCode) {
						
						// A failure is only logged with its fee name and error code; IAPDelegate
						// is not told.
						Log.e("SMSListener", "计费失败!计费点:" + feeName + " 错误码:"
								+ errorCode);
					}
				}, "0411C0900411022113770111022113700401MC099009000000000000000000000000", "购买\"16金卡\",点击确定将会发送一条"+cost+"元短信,不含信息费.", "发送成功!已成功购买!");

				// Runs right after checkFee returns and only in this branch, logging the fee name
				// together with SMS.getResult().
				Log.e("dev.user", "x2pay~" + strNewName + String.valueOf(SMS.getResult()));
			}
			else if(strProduct.equals("com.nordanix.mallstreet.5_credits")){
				// Follows the same pattern as the first branch, differing only in fee code, prompt
				// text and reported id.
				SMS.checkFee(strNewName, SmallStreetActivity.mActivity, new SMSListener() {

					@Override
					public void smsOK(String feeName) {
						IAPDelegate.buyProductComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, "com.nordanix.mallstreet.5_credits");
					}

					@Override
					public void smsCancel(String feeName, int errorCode) {
					}

					@Override
					public void smsFail(String feeName, int errorCode) {
						
						Log.e("SMSListener", "计费失败!计费点:" + feeName + " 错误码:"
								+ errorCode);
					}
				}, "0811C0900411022113770111022113700501MC099009000000000000000000000000", "购买\"48金卡\",点击确定将会发送一条"+cost+"元短信,不含信息费.", "发送成功!已成功购买!");
			}
			else if(strProduct.equals("com.nordanix.mallstreet.6_credits")){
				SMS.checkFee(strNewName, SmallStreetActivity.mActivity, new SMSListener() {

					@Override
					public void smsOK(String feeName) {
						IAPDelegate.buyProductComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, "com.nordanix.mallstreet.6_credits");
					}

					@Override
					public void smsCancel(String feeName, int errorCode) {
					}

					@Override
					public void smsFail(String feeName, int errorCode) {
						
						Log.e("SMSListener", "计费失败!计费点:" + feeName + " 错误码:"
								+ errorCode);
					}
				}, "2011C0900411022113770111022113700601MC099009000000000000000000000000", "购买\"180金卡\",点击确定将会发送一条"+cost+"元短信,不含信息费.", "发送成功!已成功购买!");
			}
			else if(strProduct.equals("com.nordanix.mallstreet.coins_1")){
				// The coin products repeat the same listener pattern; each success reports the
				// matching coins id.
				SMS.checkFee(strNewName, SmallStreetActivity.mActivity, new SMSListener() {

					@Override
					public void smsOK(String feeName) {
						IAPDelegate.buyProductComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, "com.nordanix.mallstreet.coins_1");
					}

					@Override
					public void smsCancel(String feeName, int errorCode) {
					}

					@Override
					public void smsFail(String feeName, int errorCode) {
						
						Log.e("SMSListener", "计费失败!计费点:" + feeName + " 错误码:"
								+ errorCode);
					}
				}, "0411C0900411022113770111022113700701MC099009000000000000000000000000", "购买\"16000游戏币\",点击确定将会发送一条"+cost+"元短信,不含信息费.", "发送成功!已成功购买!");
			}
			else if(strProduct.equals("com.nordanix.mallstreet.coins_2")){
				SMS.checkFee(strNewName, SmallStreetActivity.mActivity, new SMSListener() {

					@Override
					public void smsOK(String feeName) {
						IAPDelegate.buyProductComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, "com.nordanix.mallstreet.coins_2");
					}

					@Override
					public void smsCancel(String feeName, int errorCode) {
					}

					@Override
					public void smsFail(String feeName, int errorCode) {
						
						Log.e("SMSListener", "计费失败!计费点:" + feeName + " 错误码:"
								+ errorCode);
					}
				}, "0811C0900411022113770111022113700801MC099009000000000000000000000000", "购买\"48000金币\",点击确定将会发送一条"+cost+"元短信,不含信息费.", "发送成功!已成功购买!");
			}
			else if(strProduct.equals("com.nordanix.mallstreet.coins_3")){
				SMS.checkFee(strNewName, SmallStreetActivity.mActivity, new SMSListener() {

					@Override
					public void smsOK(String feeName) {
						IAPDelegate.buyProductComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, "com.nordanix.mallstreet.coins_3");
					}

					@Override
					public void smsCancel(String feeName, int errorCode) {
					}

					@Override
					public void smsFail(String feeName, int errorCode) {
						
						Log.e("SMSListener", "计费失败!计费点:" + feeName + " 错误码:"
								+ errorCode);
					}
				}, "2011C0900411022113770111022113700901MC099009000000000000000000000000", "购买\"180000金币\",点击确定将会发送一条"+cost+"元短信,不含信息费.", "发送成功!已成功购买!");
			}
			else if(strProduct.equals("com.nordanix.mallstreet.paystage_1")){
				// Unlike the other prompts, this prompt inserts cost twice: once as the amount due
				// to continue building and once as the SMS charge.
				SMS.checkFee(strNewName, SmallStreetActivity.mActivity, new SMSListener() {

					@Override
					public void smsOK(String feeName) {
						IAPDelegate.buyProductComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, "com.nordanix.mallstreet.paystage_1");
					}

					@Override
					public void smsCancel(String feeName, int errorCode) {
					}

					@Override
					public void smsFail(String feeName, int errorCode) {
						
						Log.e("SMSListener", "计费失败!计费点:" + feeName + " 错误码:"
								+ errorCode);
					}
				}, "0411C0900411022113770111022113700301MC099009000000000000000000000000", "继续建筑商业街，需要支付"+cost+"元。点击确定将会发送一条"+cost+"元短信,不含信息费.", "发送成功!已成功购买!");
			}
		}
	}
}
