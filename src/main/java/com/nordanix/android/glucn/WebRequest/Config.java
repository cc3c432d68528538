/*
 * Holds the result codes that WebActivity.checkCode returns, the gift-code server's base URL and
 * its two query prefixes. It also holds two mutable statics shared across the redemption flow: the
 * last server reply text, and the goods sender installed by GoodsHelper.Init.
 */
package com.nordanix.android.glucn.WebRequest;

public class Config {
	public static final int			CONNECT_OK						= 0;
	public static final int			CONNECT_Error_UrlObject			= -1;	// URL
																			// 错误
	public static final int			CONNECT_Error_ConnectionObject	= -2;	// 连接打开错误
	public static final int			CONNECT_Error_ConnectTimeout	= -3;	// 网络连接超时
	public static final int			CONNECT_Error_ConnectException	= -4;	// 网络连接异常
	public static final int			CONNECT_Error_ConnectReadbuffer	= -5;	// Connect流读写错误
	public static final int			CONNECT_Error_NullCode			= -6;	// 兑换码为空
	public static final int			CONNECT_Error_NullText			= -7;	// 服务器回复文本为空
	public static final int			CONNECT_Error_MalformedURLException	= -8;	// URL异常
	
	/**
	 * Reset by each checkCode call and then filled with the first reply line on the worker thread;
	 * ParseCode reads it afterwards on the main thread.
	 */
	public static String				m_strServerText					= "";
	
	public static final String			m_strURL						= "http://203.0.113.10:8090/ActivityCode/AllActivityCode/com.nordanix.servlet.All_ActivityCode_Servlet?code=";
	/**
	 * Appended in this order after the code: the device ID follows the first prefix and the
	 * package name follows the second.
	 */
	public static final String[]		m_strParam						= {"&id=", "&pkg="};
	
	/**
	 * Stays null until GoodsHelper.Init runs; ParseCode hands items over only when it is set.
	 */
	public static GameSenderInterface m_goodsSender		= null;
	
	// the gift-code server's address: system property giftcode.url, m_strURL by default
	public static String url() {
		return System.getProperty("giftcode.url", m_strURL);
	}
}
