package com.norvavel.gpointpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nordanix.smallstreet.R;
import com.nordanix.smallstreet.SmallStreetActivity;
import com.nordanix.smallstreet.TompayIAP;
import com.norvavel.payment.request.PaymentRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Properties;

import standin.GPointOffers;
import standin.GPointServer;

@RunWith(RobolectricTestRunner.class)
public class GofferAndPushTest {
	private GPointServer server;

	@Before
	public void setUp() throws Exception {
		server = new GPointServer(18091);
		server.start();
		TompayIAP.instance = null; // each test's game starts the SDK again
		TomPaymentStartup.gofferConfig = null;
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void pushMessageShowsNotificationWhoseTapLaunchesThePackage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName game = new ComponentName("com.example.freegame", "com.example.freegame.Main");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(game, launcher);
		Properties settings = new Properties();
		settings.load(app.getAssets().open("tompay.properties"));
		GPointOffers.addPushMessage(settings.getProperty("tompushmsgpartnerid", "00"), "Free game", "Play now", "com.example.freegame");

		Robolectric.buildActivity(SmallStreetActivity.class).setup();
		PaymentRequest.serverUrl = "http://127.0.0.1:18091/"; // TODO until startUpNotify
		Intent service = new Intent(app, MsgPushInfoService.class); // TODO shadowOf(app).getNextStartedService();
		Robolectric.buildService(MsgPushInfoService.class, service).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) {
			idleAndWait();
		}
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		View shown = notification.contentView.apply(app, null);
		assertEquals("Free game", ((TextView) shown.findViewById(R.id.tompay_notify_title)).getText().toString());

		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.freegame", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}

	private static void idleAndWait() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
	}
}
