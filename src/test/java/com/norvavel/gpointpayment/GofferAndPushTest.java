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
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordanix.smallstreet.R;
import com.nordanix.smallstreet.SmallStreetActivity;
import com.nordanix.smallstreet.TompayIAP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import standin.GPointOffers;
import standin.GPointServer;

@RunWith(RobolectricTestRunner.class)
public class GofferAndPushTest {
	private GPointServer server;
	private SmallStreetActivity game;

	@Before
	public void setUp() throws Exception {
		server = new GPointServer(18091);
		server.start();
		TompayIAP.instance = null; // the SDK starts once per process: let each test's game start it
		// Cleared so gmanCall can tell when this test's startup has filled it.
		TomPaymentStartup.gofferConfig = null;
	}

	@After
	public void tearDown() {
		// The no-startup test stops the server itself and sets it to null.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void gmanCallOpensOfferScreenOnAccountTabThenFreeGamesAndBackCloses() throws Exception {
		// Added before the screen opens, so the free games tab lists it.
		GPointOffers.addFreeGame("Tom Run", "Run with Tom");
		TomPayGoffer goffer = gmanCall();
		// The screen opens on the account tab, with no phone bound yet.
		assertShown("账户信息");
		assertShown("绑定手机: 未绑定");

		TomPayGoffer.freeGamesButton.performClick();
		assertShown("Tom Run\nRun with Tom");
		// The back button is reached by taking the first child at each level under the content
		// view, so a change in the screen's layout breaks this path.
		ViewGroup root = (ViewGroup) ((ViewGroup) goffer.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick(); // title bar's back
		assertTrue(goffer.isFinishing());
	}

	@Test
	public void accountTabShowsTheBoundPhoneThenOffersToChangeTheBinding() throws Exception {
		TomPayGoffer goffer = gmanCall();
		assertShown("未绑定");
		GPointOffers.bindPhone(TomPayGoffer.getPaymentInfo(goffer).getUserId(), "13800000000");
		TomPayGoffer.accountButton.performClick();
		assertShown("绑定手机: 13800000000");
		// A second click on the account tab, now with a phone bound, shows the option to change
		// the binding.
		TomPayGoffer.accountButton.performClick();
		assertShown("修改绑定");
	}

	@Test
	public void withoutStartupDataTheScreenSaysItCouldNotGetTheInformation() throws Exception {
		// The server is stopped before the game starts, so startup data never comes and the screen
		// toasts that it could not get the information.
		server.stop();
		server = null;
		game = Robolectric.buildActivity(SmallStreetActivity.class).setup().get();
		SmallStreetActivity.gmanCallEvent();
		Robolectric.buildActivity(TomPayGoffer.class, shadowOf(game).getNextStartedActivity()).setup();
		assertEquals("获取信息失败请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushMessageShowsNotificationWhoseTapLaunchesThePackage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName freeGame = new ComponentName("com.example.freegame", "com.example.freegame.Main");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// Makes the package resolvable as a launcher activity, so the notification's tap can start
		// it.
		pm.addActivityIfNotPresent(freeGame);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(freeGame, launcher);
		Properties settings = new Properties();
		settings.load(app.getAssets().open("tompay.properties"));
		// The message is filed under the tompushmsgpartnerid value from the app's
		// tompay.properties asset.
		GPointOffers.addPushMessage(settings.getProperty("tompushmsgpartnerid"), "Free game", "Play now", "com.example.freegame");

		game = Robolectric.buildActivity(SmallStreetActivity.class).setup().get();
		// The game records a start of MsgPushInfoService; the test creates the service from that
		// intent, then polls up to 100 times for a notification.
		Robolectric.buildService(MsgPushInfoService.class, shadowOf(game).getNextStartedService()).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) {
			idleAndWait();
		}
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// contentView holds RemoteViews; applying them inflates real views so the title can be
		// read.
		View shown = notification.contentView.apply(app, null);
		assertEquals("Free game", ((TextView) shown.findViewById(R.id.tompay_notify_title)).getText().toString());

		// Sending the tap's PendingIntent and idling records a launch into the free game's
		// package.
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.freegame", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}

	private TomPayGoffer gmanCall() throws InterruptedException {
		game = Robolectric.buildActivity(SmallStreetActivity.class).setup().get();
		// Waits up to about 10 s for startup to fill gofferConfig before the GMAN call.
		for (int i = 0; i < 100 && TomPaymentStartup.gofferConfig == null; i++) {
			idleAndWait();
		}
		SmallStreetActivity.gmanCallEvent();
		Intent offer = shadowOf(game).getNextStartedActivity();
		assertEquals("03", offer.getStringExtra("GofferFrom"));
		return Robolectric.buildActivity(TomPayGoffer.class, offer).setup().get();
	}

	// waits for the offer screen's detail panel to show the text
	private static void assertShown(String text) throws InterruptedException {
		// Rebuilt each round from every child's text plus a newline, so "Tom Run\nRun with Tom"
		// matches two children in a row; on failure the assertion message is the text shown.
		String shown = "";
		for (int i = 0; i < 100 && !shown.contains(text); i++) {
			idleAndWait();
			shown = "";
			for (int v = 0; v < TomPayGoffer.detailLayout.getChildCount(); v++) {
				shown += ((TextView) TomPayGoffer.detailLayout.getChildAt(v)).getText() + "\n";
			}
		}
		assertTrue(shown, shown.contains(text));
	}

	private static void idleAndWait() throws InterruptedException {
		// Drains the main looper, then sleeps 100 ms so work on background threads can move on
		// too.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
	}
}
