/*
 * Singleton entry point for the gift-code screen. Init must run first to record the host activity
 * and install the goods sender in Config; Start then launches WebActivity from that activity.
 * nativeCallback forwards a string to native code, tagged with the gift-notice event.
 */
package com.nordanix.android.glucn.WebRequest;

import android.app.Activity;
import android.content.Intent;

public class GoodsHelper {

	public Activity m_activity = null;
	
	public static GoodsHelper m_instance = null;
	
	public static final int	SYSTEM_EVENT_GIFT_NOTICE    = 1;
	
	public static void Init(Activity act, GameSenderInterface sender){
		if(m_instance == null){
			m_instance = new GoodsHelper();
		}
		m_instance.m_activity = act;
		Config.m_goodsSender = sender;
	}
	
	public GoodsHelper(){
		// Registers itself only when no instance exists, so later constructions never replace the
		// first one.
		if (m_instance == null) {
			
			m_instance = this;
		}
	}
	
	public static void Start()
	{
		Intent intent = new Intent();
		intent.setClass(m_instance.m_activity, WebActivity.class);
		m_instance.m_activity.startActivity(intent);
	}
	
	public static void nativeCallback(String param) {
		nativeCallback(SYSTEM_EVENT_GIFT_NOTICE, param);
	}
	
	private static native void nativeCallback( int event, String param );
}
