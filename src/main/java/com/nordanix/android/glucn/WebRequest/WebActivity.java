/*
 * Shows a small screen where the user types a numeric gift code and redeems it against the server.
 * Tapping OK starts one background thread that builds the request URL from the code, the device ID
 * and the package name, opens an HTTP connection, and stores the first reply line in
 * Config.m_strServerText. The thread then posts SUCCESS to a main-looper handler. If checkCode
 * returned CONNECT_OK, the handler calls ParseCode to toast the outcome and pass the item list to
 * the goods sender, then closes the screen. Errors become toast text in ShowError and are posted
 * as message 2, so they are shown on the main thread.
 */
package com.nordanix.android.glucn.WebRequest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nordanix.android.glucn.usersim.UserSIM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class WebActivity extends Activity{

	/**
	 * Set in onCreate; checkCode reads the package name through it.
	 */
	protected static WebActivity mActivity;

	EditText		m_ctlEdit;			//兑换码编辑框
	final public int SUCCESS 	= 0;
	final public int FAILED		= 1;
	/**
	 * Written by the worker thread before it posts SUCCESS and read by the handler; only
	 * CONNECT_OK leads on to ParseCode.
	 */
	private int m_resCheckCode;
	HttpURLConnection m_urlConnection = null;
	URL url = null;
	/**
	 * Non-null while a request runs; sendActiveCode ignores OK taps until the thread clears it.
	 */
	Thread m_threadConnect = null;
	Handler m_mainHandler = new Handler(Looper.getMainLooper()){
		
		@Override
		public void handleMessage(Message aMessage) {
			// SUCCESS only means the worker finished, and the stored result code decides what
			// happens next. On any failure the screen stays open, and the error toast arrives
			// separately as message 2.
			if (aMessage.what == SUCCESS) {
				if( m_resCheckCode == Config.CONNECT_OK )
				{
					ParseCode();
					finish();
				}
			} else if (aMessage.what == 2) {
				ShowError_imp((String)aMessage.obj);
			}
			
			super.handleMessage(aMessage);
		}
	};
	
	/** 启动Activity的时候回调此函数 */
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		mActivity = this;
		
		setTitle("请输入兑换码：");
		LinearLayout layoutRoot, buttonRow;
		layoutRoot = new LinearLayout(this);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutRoot.setLayoutParams(rootParams);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(300, 80, 1.0f);
		m_ctlEdit = new EditText(this);
		m_ctlEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		m_ctlEdit.setLayoutParams(editParams);
		
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(300, 80, 1.0f);
		buttonRow = new LinearLayout(this);
		buttonRow.setLayoutParams(buttonRowParams);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(20, 80, 1.0f);
		Button btnOk = new Button(this);
		btnOk.setText("确定");
		btnOk.setLayoutParams(buttonParams);
		
		Button btnCancel = new Button(this);
		btnCancel.setLayoutParams(buttonParams);
		btnCancel.setText("取消");
		
		layoutRoot.addView(m_ctlEdit);
		layoutRoot.addView(buttonRow);
		
		buttonRow.addView(btnOk);
		buttonRow.addView(btnCancel);
		setContentView(layoutRoot);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendActiveCode();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 获得服务器的回复文本
	 * @param strCode 兑换码
	 * @return 服务器的连接状态
	 */
	private int checkCode(String strCode) {
		int nRet = Config.CONNECT_OK;
		// Cleared first so a reply from an earlier attempt cannot be parsed again; if this read
		// yields nothing, ParseCode sees the empty string and returns false.
		Config.m_strServerText = "";
		// An empty code skips the network and returns CONNECT_Error_NullCode after queuing the
		// "enter a code" toast.
		if( strCode.equals( "" ) || strCode == null) {
			nRet =  Config.CONNECT_Error_NullCode;
			ShowError(Config.CONNECT_Error_NullCode);
		} else {
			try {
				
				// Example: code 12345 gives url() + "12345&id=" + device ID + "&pkg=" + package
				// name.
				String strParam = String.format( Config.m_strParam[0] + "%s" + Config.m_strParam[1] + "%s", UserSIM.getID(), mActivity.getPackageName() );
				url = new URL(Config.url()+strCode+strParam);
				
				
				
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				ShowError(Config.CONNECT_Error_MalformedURLException);
				return Config.CONNECT_Error_MalformedURLException;  
			}
			if( url == null  ) {
				nRet = Config.CONNECT_Error_UrlObject;
			} else {
				
				// These are process-wide system properties, so the proxy settings stay set for
				// later connections as well, not just this one.
				Properties prop = System.getProperties();
				System.getProperties().put("proxySet", "true");
				prop.setProperty("http.proxyHost", "203.0.113.20");
				prop.setProperty("http.proxyPort", "3128");
				
				try {
					m_urlConnection = (HttpURLConnection) url.openConnection();
				} catch (IOException e) {
					e.printStackTrace();
					ShowError(Config.CONNECT_Error_ConnectionObject); 
					return Config.CONNECT_Error_ConnectionObject;
				}
				m_urlConnection.setConnectTimeout(1000 * 60);
				m_urlConnection.setDoOutput(true);
				m_urlConnection.setDoInput(true);
				m_urlConnection.setUseCaches(false);
				try {
					m_urlConnection.connect();
					// Any status other than 200 is shown to the user as a connection timeout and
					// returned as CONNECT_Error_ConnectTimeout.
					if(m_urlConnection.getResponseCode() != 200)
					{
						ShowError(Config.CONNECT_Error_ConnectTimeout);
						m_urlConnection.disconnect();
						return Config.CONNECT_Error_ConnectTimeout;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					// The user sees the timeout text while the caller gets
					// CONNECT_Error_ConnectException; either way the handler skips ParseCode.
					ShowError(Config.CONNECT_Error_ConnectTimeout);
					m_urlConnection.disconnect();
					return Config.CONNECT_Error_ConnectException;
				}
				try {
					InputStreamReader in = new InputStreamReader(
							m_urlConnection.getInputStream());
		            BufferedReader buffer = new BufferedReader(in);
		            String inputLine;
		            // Only the first line of the reply is kept, and ParseCode treats it as the
		            // whole pipe-separated answer.
		            if( (inputLine = buffer.readLine()) != null )
		            	Config.m_strServerText += inputLine;
		            // An empty reply still returns CONNECT_OK, so ParseCode runs afterwards and
		            // returns false on the empty text.
		            if( Config.m_strServerText.equals("") )
		            	ShowError(Config.CONNECT_Error_NullText);
		            in.close();
				} catch (IOException e) {
					e.printStackTrace();
					ShowError(Config.CONNECT_Error_ConnectReadbuffer);
					m_urlConnection.disconnect();
					return Config.CONNECT_Error_ConnectReadbuffer;
				}
				
				m_urlConnection.disconnect();
			}
		}
		return nRet;
	}

	private void sendActiveCode( ) {
		// Allows one request at a time: taps while the worker runs do nothing.
		if( m_threadConnect == null ) {
			m_threadConnect = new Thread() {
				@Override
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					String str = m_ctlEdit.getText().toString();
					// checkCode blocks on the network, which is why it runs on this thread rather
					// than on the main thread.
					m_resCheckCode = checkCode(str);
					// Posted whatever the result is; the handler checks m_resCheckCode.
					Message msg = m_mainHandler.obtainMessage(SUCCESS);
					msg.sendToTarget();
					
					m_threadConnect = null;
					super.run();
				}
			};
			m_threadConnect.start();
		}
	}
	
	/**
	 * Splits the reply on "|": field 0 is a status key and field 2 is a comma-separated item list.
	 * Example: "OK|x|a,b" toasts the OK text, sends {"a","b"} to the goods sender and returns
	 * true.
	 */
	public boolean ParseCode()
	{
		String strKey[] = new String[3];
		String strValue[] = new String[3];
		boolean bHandle[] = new boolean[3];
		// Only OK has bHandle set; ACTIVATY and NULL stay false, so they toast their text, then
		// the failure title, and return false.
		bHandle[0] = true;
		strKey[0] = "OK";  strValue[0] = "兑换码成功";		// OK
		strKey[1] = "ACTIVATY";  strValue[1] = "兑换码已被使用";	// 已赠送
		strKey[2] = "NULL";  strValue[2] = "兑换码无效";	// 错误的兑换码
		
		String strCommentTitle[] = new String[2];
		strCommentTitle[0] = "兑换成功";
		strCommentTitle[1] = "兑换失败";
		if(Config.m_strServerText == null || Config.m_strServerText.equals( "" ) )
			return false;
		String[] strList = Config.m_strServerText.split("\\|"); 
		
		if( strList.length >= 1 )
		{
			// An unknown key matches nothing and falls through to the item check.
			for( int i=0; i<strKey.length; i++ ) 
			{
				if( strKey[i].equals(strList[0]) )
				{
					// Toasts use the host activity from GoodsHelper rather than this screen, which
					// the handler closes right after ParseCode.
					Toast.makeText(GoodsHelper.m_instance.m_activity, strValue[i], Toast.LENGTH_SHORT).show();
					if(bHandle[i] == false) {
						Toast.makeText(GoodsHelper.m_instance.m_activity, strCommentTitle[1], Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
			
			// 进行物品的发送
			String[] strListItem = strList.length > 2 ? strList[2].split(",") : new String[0];
			if( strListItem.length <= 0) {
				Toast.makeText(GoodsHelper.m_instance.m_activity, strCommentTitle[1], Toast.LENGTH_SHORT).show();
				return false;
			}
			
			// If no sender was installed through GoodsHelper.Init, the items are dropped and false
			// is returned.
			if( Config.m_goodsSender != null )
			{
				Config.m_goodsSender.sendGoods(strListItem);
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps a result code to user text and posts it as message 2, so it can be called from the
	 * worker thread. Codes with no case, such as CONNECT_Error_ConnectionObject and
	 * CONNECT_Error_ConnectReadbuffer, show the unknown text.
	 */
	public void ShowError(int nErrorCode) {
		String strRetCode;
		switch (nErrorCode) {
		case Config.CONNECT_OK:
			strRetCode = "成功";
			// CONNECT_OK also parses the stored reply straight away, on whichever thread called
			// ShowError.
			ParseCode();
			break;
		case Config.CONNECT_Error_ConnectTimeout:
			strRetCode = "连接超时";
			break;
		case Config.CONNECT_Error_NullCode:
			strRetCode = "请填入兑换码";
			break;
		case Config.CONNECT_Error_NullText:
			strRetCode = "兑换码数据错误";
			break;
		case Config.CONNECT_Error_MalformedURLException:
			strRetCode = "服务器协议错误";
			break;
		default:
			strRetCode = "未知";
		}
		
		Message aMessage = m_mainHandler.obtainMessage(2);
		aMessage.obj = strRetCode;
		aMessage.sendToTarget();

	}
	
	private void ShowError_imp(String strRetCode)
	{
		Toast.makeText(GoodsHelper.m_instance.m_activity, strRetCode, Toast.LENGTH_SHORT).show();
	}
}
