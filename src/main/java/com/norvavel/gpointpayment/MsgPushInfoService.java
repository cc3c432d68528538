package com.norvavel.gpointpayment;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norvavel.payment.request.PayLog;
import com.norvavel.payment.request.PushMessageTask;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;
import java.util.Timer;

public class MsgPushInfoService extends Service {
	public Timer timer; // 计时器
	public String partnerId = "";
	public String qId = "";
	public String gId = "";
	public String pendingMessage;
	public PushMessageTask pushTask;

	public static int	notifyLayoutId;
	public static int	notifyIconId	= android.R.drawable.stat_notify_chat;
	public static int	notifyTitleId;
	public static int	notifyImageId;
	public static int	notifyContentId;
	
	public NotificationManager	notificationManager;

	public List	messageList;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Properties xmlproperties = new Properties();
		try {
			InputStream file = getAssets().open("tompay.properties");
			xmlproperties.load(file);
			partnerId = xmlproperties.getProperty("tompushmsgpartnerid", "00");
			qId = xmlproperties.getProperty("tompushmsgqid", "00");
			gId = xmlproperties.getProperty("tompushmsggid", "1");
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// resource ids are looked up by name in the host application's R classes
		try {
			Class rClazz = Class.forName(getPackageName() + ".R$id");
			Field tomLoadingFieldToFind = rClazz.getField("tompay_notify_content");
			tomLoadingFieldToFind.setAccessible(true);
			notifyContentId= tomLoadingFieldToFind.getInt(null);
			
			rClazz = Class.forName(getPackageName() + ".R$id");
			tomLoadingFieldToFind = rClazz.getField("tompay_notify_title");
			tomLoadingFieldToFind.setAccessible(true);
			notifyTitleId= tomLoadingFieldToFind.getInt(null);
			
			rClazz = Class.forName(getPackageName() + ".R$id");
			tomLoadingFieldToFind = rClazz.getField("tompay_notify_image");
			tomLoadingFieldToFind.setAccessible(true);
			notifyImageId= tomLoadingFieldToFind.getInt(null);
			
			rClazz = Class.forName(getPackageName() + ".R$layout");
			tomLoadingFieldToFind = rClazz.getField("tompay_layout_notification");
			tomLoadingFieldToFind.setAccessible(true);
			notifyLayoutId= tomLoadingFieldToFind.getInt(null);
			
			rClazz = Class.forName(getPackageName() + ".R$drawable");
			tomLoadingFieldToFind = rClazz.getField("tompay_notify_icon");
			tomLoadingFieldToFind.setAccessible(true);
			notifyIconId= tomLoadingFieldToFind.getInt(null);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		getSystemService(TELEPHONY_SERVICE);
		timer = new java.util.Timer();
		pushTask = new PushMessageTask(this);
		pushTask.execute(new String[0]);
		PayLog.log("MsgPushInfoService.onCreate...");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		if (pushTask != null) {
			pushTask.cancel(true);
			pushTask = null;
		}
		// restart the service
		startService(new Intent(this, MsgPushInfoService.class));
	}
}
