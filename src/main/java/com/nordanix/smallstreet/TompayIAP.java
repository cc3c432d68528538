/*
 * Drives purchases through the TomPay payment classes and a periodic offer notice for the native
 * game. createTompayIAP makes a single instance. Its constructor signals TomPaymentStartup and
 * starts a thread that posts SYSTEM_EVENT_GMAN_NOTICE to handler at once and then every four
 * hours. buyItem posts a product key to the same handler, which turns the key into a price index
 * through channelPrice and mapPayIndex, builds a TomPaymentInfo and opens the payment choice UI.
 * command_G_Man_Offser opens the offer screen with the last TomPaymentInfo built.
 */
package com.nordanix.smallstreet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvavel.gpointpayment.PaySuccessCallback;
import com.norvavel.gpointpayment.TomPayGoffer;
import com.norvavel.gpointpayment.TomPaymentInfo;
import com.norvavel.gpointpayment.TomPaymentStartup;
import com.norvavel.gpointpayment.components.TomPayChoiceUI;

public class TompayIAP {
	
	/**
	 * Row numbers into channelPrice and mapPayIndex: 20 constants for the 20 rows of each table.
	 */
	public static final int TOMPAY_CHANNEL_MM = 0;					// 0：移动	
	public static final int TOMPAY_CHANNEL_Baidu = 1;				// 1：百度	
	public static final int TOMPAY_CHANNEL_AnZhi = 2;				// 2：安智	 
	public static final int TOMPAY_CHANNEL_GFan = 3;				// 3：机锋  
	public static final int TOMPAY_CHANNEL_HiApk = 4;				// 4：安卓市场  
	public static final int TOMPAY_CHANNEL_GluCN = 5;				// 5：谷歌  
	public static final int TOMPAY_CHANNEL_TomPK = 6;				// 6：TomPK  
	public static final int TOMPAY_CHANNEL_DangLe = 7;				// 7：当乐	 
	public static final int TOMPAY_CHANNEL_360 = 8;					// 8：360  
	public static final int TOMPAY_CHANNEL_UCWeb = 9;				// 9：UC	 
	public static final int TOMPAY_CHANNEL_Mumayi = 10;				// 10：木蚂蚁	 
	public static final int TOMPAY_CHANNEL_JiYouNet = 11;			// 11：机友网  
	public static final int TOMPAY_CHANNEL_ShengDaBookApp = 12;		// 12：盛大掌阅  
	public static final int TOMPAY_CHANNEL_ShengDaTuiJian = 13;		// 13：盛大推荐   
	public static final int TOMPAY_CHANNEL_MaiKuNote = 14;			// 14：脉酷笔记	  
	public static final int TOMPAY_CHANNEL_NiPaiWoCai = 15;			// 15：你拍我猜	  
	public static final int TOMPAY_CHANNEL_YingYongHui = 16;		// 16：应用汇	 
	public static final int TOMPAY_CHANNEL_WanDouJia = 17;			// 17：豌豆荚	  
	public static final int TOMPAY_CHANNEL_ChuKong = 18;			// 18：触控	
	public static final int TOMPAY_CHANNEL_ZhiHuiYun = 19;			// 19：智汇云	    

	public static final int TOMPAY_CHANNEL = TOMPAY_CHANNEL_GluCN;
	
	/**
	 * Chooses the row getTompayChannel returns: row 0 when true, row 5 (TOMPAY_CHANNEL_GluCN) when
	 * false.
	 */
	public static final boolean MMVersion = false;
	public static final int SYSTEM_EVENT_GMAN_NOTICE					= 1;
	public static TompayIAP instance = null;
	/**
	 * Holds the payment info of the latest purchase started by handler; it stays null until one
	 * has started.
	 */
	private static TomPaymentInfo mTomPayInfo;  
	
	private static Thread m_TickThread = null;
	
	public TompayIAP()
	{
		// Reads SmallStreetActivity.mActivity, so the instance must be created after the
		// activity's onCreate has set it.
		TomPaymentStartup.startUpNotify(SmallStreetActivity.mActivity);
		
        // The handler field is initialised before this constructor body runs, so the thread sees
        // it set. Each pass posts the notice, then sleeps 4*60*60*1000 = 14,400,000 ms. Any
        // exception, such as an interrupt during the sleep, ends the loop silently.
        m_TickThread = new Thread() {  
            public void run() {  
                try {  
                	while(true) {
	                	Message msg = new Message();
						msg.what = SYSTEM_EVENT_GMAN_NOTICE;
						handler.sendMessage(msg);
						sleep(4*60*60*1000); 
                	}
                } catch (Exception e) {   
                }  
            }};  
            
        m_TickThread.start();        
	}    
	
	static public void createTompayIAP()
	{
		if( instance == null )
		{
			instance = new TompayIAP();
		}
	}

	static public void command_G_Man_Offser() 
	{
		Intent intentGoffer = new Intent(SmallStreetActivity.mActivity, TomPayGoffer.class);
		
		intentGoffer.putExtra("GofferFrom", "03");
		intentGoffer.putExtra("GofferData", mTomPayInfo);
		
		SmallStreetActivity.mActivity.startActivity(intentGoffer);
	}
	
	static public void buyItem(String strProductKey) {
		// buyItem needs createTompayIAP to have run first. It sends the key under "product" with
		// what 0, so the payment UI opens on the handler's looper thread.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("product", strProductKey);
		msg.setData(data);
		msg.what = 0;
		instance.handler.sendMessage(msg);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String productId = msg.getData().getString("product");
				// The success and commit callbacks both report IAP_PURCHASED for the product in
				// IAPDelegate.m_ItemInfo, not for productId. Cancel and connection failure report
				// nothing.
				PaySuccessCallback payCallback = new PaySuccessCallback() {
					// 支付成功回调
					@Override
					public void psCallback(String purchaseType, String extraData) {
						IAPDelegate.buyProductComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, IAPDelegate.m_ItemInfo.m_strProductID);
					}

					// 支付取消回调
					@Override
					public void payExitCallback(Object result) {
					}
					
					// 支付连接失败回调
					@Override
					public void ConnectionFailedCallBack(String operation) {	
					}

					// 支付结算回调
					@Override
					public void payCommitCallback(String orderId, String serialNo) {
						IAPDelegate.buyProductComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, IAPDelegate.m_ItemInfo.m_strProductID);
					}
				};
				
				// A null or unknown key gives -1, and then no payment UI is shown.
				int nTomPriceIndex = getTompayProductIdIndex(productId);
				if( nTomPriceIndex >= 0 )
				{
					mTomPayInfo = new TomPaymentInfo(SmallStreetActivity.mActivity, nTomPriceIndex);
					TomPayChoiceUI.getInstance(SmallStreetActivity.mActivity).onCreate(mTomPayInfo, payCallback);
				}
			}
            else if (msg.what == SYSTEM_EVENT_GMAN_NOTICE)
            {
                // Text before the first comma goes to strList[0] and text after it to strList[1],
                // with any later commas dropped. "x,1" gives "x" and "1", "x,1,2" gives "x" and
                // "12", and text without a comma leaves strList[1] empty.
                String gofferInfo = TomPaymentStartup.GetGofferManInfo(SmallStreetActivity.mActivity);
                String[] strList = {"", ""};
                boolean bFirstToken = true;
                
                // Split the info at the first comma
                for( int i = 0; i < gofferInfo.length(); ++i )
                {
                	char chPos = gofferInfo.charAt(i);
                	if( ',' == chPos )
                		bFirstToken = false;
                	else if( bFirstToken )
                		strList[0] += chPos;
                	else
                		strList[1] += chPos;
                		
                }
                
                int nNum = 0;
                
                // Native code gets 0 only when the part after the first comma is exactly "1", and
                // -1 otherwise.
                if( strList[1].equals("1") )
                	nNum = 0;
                else
                	nNum = -1;

                TompayIAP.nativeSystemEvent(SYSTEM_EVENT_GMAN_NOTICE, nNum);
            }
		}
	};
	

	private static native void nativeSystemEvent(int systemEventType, int value);

	// 计费渠道
	static public int getTompayChannel() {
		if (MMVersion)
			return TOMPAY_CHANNEL_MM;
		else
			return TOMPAY_CHANNEL_GluCN;
	}

	
	/**
	 * For each channel row, the code of each of the six products in the order
	 * getTompayProductId_imp reads them.
	 */
	public static final String channelPrice[][] = {
			/*移动*/		{"301", "302", "303", "304", "305", "306"},
			/*百度*/		{"359", "360", "361", "362", "363", "364"},
			/*安智*/		{"365", "366", "367", "368", "369", "370"},
			/*机锋*/		{"371", "372", "373", "374", "375", "376"},
			/*安卓市场*/		{"377", "378", "379", "380", "381", "382"},	
			/*谷歌*/		{"383", "384", "385", "386", "387", "388"},
			/*TomPK*/	{"389", "390", "391", "392", "393", "394"},
			/*当乐*/		{"395", "396", "397", "398", "399", "400"},
			/*360*/		{"401", "402", "403", "404", "405", "406"},
			/*UC*/			{"480", "481", "482", "483", "484", "485"},
			/*木蚂蚁*/		{"474", "475", "476", "477", "478", "479"},
			/*机友网*/		{"468", "469", "470", "471", "472", "473"},
			/*盛大掌阅*/		{"510", "511", "512", "513", "514", "515"},
			/*盛大推荐*/		{"516", "517", "518", "519", "520", "521"},
			/*脉酷笔记*/		{"528", "529", "530", "531", "532", "533"},
			/*你拍我猜*/		{"522", "523", "524", "525", "526", "527"},
			/*应用汇*/		{"576", "577", "578", "579", "580", "581"},
			/*豌豆荚*/		{"570", "571", "572", "573", "574", "575"},
			/*触控*/		{"564", "565", "566", "567", "568", "569"},
			/*智汇云*/		{"558", "559", "560", "561", "562", "563"},
	};

	/**
	 * For each channel row, the same codes reordered. A code's position in its row is the price
	 * index given to TomPaymentInfo.
	 */
	public static final String mapPayIndex[][] = {
			/*移动*/		{"301", "302", "303", "304", "306", "305"},
			/*百度*/		{"360", "362", "363", "364", "359", "361"},
			/*安智*/		{"365", "366", "368", "369", "370", "367"},
			/*机锋*/		{"372", "371", "373", "374", "375", "376"},
			/*安卓市场*/		{"382", "380", "381", "379", "377", "378"},
			/*谷歌*/		{"388", "383", "384", "386", "385", "387"},
			/*TomPK*/	{"391", "393", "389", "390", "394", "392"},
			/*当乐*/		{"399", "397", "398", "395", "396", "400"},
			/*360*/		{"401", "402", "403", "404", "405", "406"},
			/*UC*/			{"480", "481", "482", "483", "484", "485"},
			/*木蚂蚁*/		{"475", "476", "477", "478", "479", "474"},
			/*机友网*/		{"468", "471", "472", "469", "470", "473"},
			/*盛大掌阅*/		{"513", "510", "514", "511", "512", "515"},
			/*盛大推荐*/		{"520", "517", "519", "516", "518", "521"},
			/*脉酷笔记*/		{"532", "529", "530", "528", "531", "533"},
			/*你拍我猜*/		{"525", "522", "527", "523", "524", "526"},
			/*应用汇*/		{"576", "577", "578", "581", "579", "580"},
			/*豌豆荚*/		{"573", "571", "575", "570", "574", "572"},
			/*触控*/		{"569", "564", "565", "567", "566", "568"},
			/*智汇云*/		{"559", "561", "558", "560", "562", "563"},
	};
	
	/**
	 * With channel 5, coins_1 maps to "386" in channelPrice[5], and "386" sits at position 3 of
	 * mapPayIndex[5], so the result is 3. 3_credits gives "383" and position 1. For an unknown key
	 * the lookup gives null, which matches no entry, so the result is -1.
	 */
	private int getTompayProductIdIndex(String strProduct) 
	{
		if( null == strProduct )
			return -1;
		
		int channel = getTompayChannel();
		String platPrice = getTompayProductId_imp(strProduct, channelPrice[channel]);
		
		for( int i = 0; i < mapPayIndex[channel].length; ++i )
		{
			if( mapPayIndex[channel][i].equals(platPrice) )
				return i;
		}
		
		return -1;
	}
	public final String getTompayProductId_imp(String strProduct, String[] strPrice)
	{
		// Each known key takes a fixed position from 0 to 5; any other key, or null, gives null.
		return "com.nordanix.mallstreet.3_credits".equals(strProduct) ? strPrice[0]
        	 : "com.nordanix.mallstreet.5_credits".equals(strProduct) ? strPrice[1]
        	 : "com.nordanix.mallstreet.6_credits".equals(strProduct) ? strPrice[2]
        	 : "com.nordanix.mallstreet.coins_1"  .equals(strProduct) ? strPrice[3]
        	 : "com.nordanix.mallstreet.coins_2"  .equals(strProduct) ? strPrice[4]
        	 : "com.nordanix.mallstreet.coins_3"  .equals(strProduct) ? strPrice[5] 
        	 : null;
	}
}
