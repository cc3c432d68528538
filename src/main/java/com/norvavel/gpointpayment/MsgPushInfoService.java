/*
 * A background service that loads push-message settings and notification resource ids, then starts
 * a PushMessageTask with itself as context. onCreate reads partner, q and g ids from the
 * tompay.properties asset. It then resolves view, layout and icon ids from the host app's
 * generated R classes by reflection and keeps them in static fields. onDestroy cancels the timer
 * and the task and starts the service again, so it comes back after being stopped.
 */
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

	/**
	 * These fields are static, so notification code can read them without a service reference.
	 * They are set in onCreate and stay 0 until their lookup succeeds.
	 */
	public static int	notifyLayoutId;
	/**
	 * This platform icon is kept if reflection fails before it reaches the drawable lookup.
	 */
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
		Properties properties = new Properties();
		try {
			InputStream in = getAssets().open("tompay.properties");
			properties.load(in);
			// Missing keys fall back to "00", "00" and "1". If opening or loading the asset
			// throws, the fields keep their empty defaults.
			partnerId = properties.getProperty("tompushmsgpartnerid", "00");
			qId = properties.getProperty("tompushmsgqid", "00");
			gId = properties.getProperty("tompushmsggid", "1");
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// resource ids are looked up by name in the host application's R classes
		try {
			// One try block covers all five lookups, so the first missing class or field stops the
			// rest. For example, a missing tompay_notify_title leaves the image, layout and icon
			// ids at their previous values.
			Class rClass = Class.forName(getPackageName() + ".R$id");
			Field field = rClass.getField("tompay_notify_content");
			field.setAccessible(true);
			notifyContentId= field.getInt(null);
			
			rClass = Class.forName(getPackageName() + ".R$id");
			field = rClass.getField("tompay_notify_title");
			field.setAccessible(true);
			notifyTitleId= field.getInt(null);
			
			rClass = Class.forName(getPackageName() + ".R$id");
			field = rClass.getField("tompay_notify_image");
			field.setAccessible(true);
			notifyImageId= field.getInt(null);
			
			rClass = Class.forName(getPackageName() + ".R$layout");
			field = rClass.getField("tompay_layout_notification");
			field.setAccessible(true);
			notifyLayoutId= field.getInt(null);
			
			rClass = Class.forName(getPackageName() + ".R$drawable");
			field = rClass.getField("tompay_notify_icon");
			field.setAccessible(true);
			notifyIconId= field.getInt(null);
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
		timer = new Timer();
		pushTask = new PushMessageTask(this);
		// Runs the task asynchronously with no arguments; the task gets this service through its
		// constructor.
		pushTask.execute(new String[0]);
		PayLog.log("MsgPushInfoService.onCreate...");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timer.cancel drops any scheduled tasks. The Timer is created in onCreate, so this relies
		// on onCreate having run.
		timer.cancel();
		if (pushTask != null) {
			pushTask.cancel(true);
			pushTask = null;
		}
		// restart the service
		startService(new Intent(this, MsgPushInfoService.class));
	}
}
