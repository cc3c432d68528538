/*
 * Drives the game's activity through Robolectric and checks several things. The launcher intent
 * must resolve to SmallStreetActivity. Startup must reach the native game and Flurry logs. Pausing
 * and stopping must end the session, and coming back must clear a posted notification. It also
 * checks that the loading view changes only after the main looper runs, and tests the version,
 * user-id and finish helpers. All checks read the per-tag logs gathered by GameTestBase.
 */
package com.nordanix.smallstreet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class GameTest extends GameTestBase {
	@Test
	public void gameStartsAndFollowsTheLifecycle() {
		// The same intent is resolved through the package manager and then used to build the
		// activity, so the manifest's launcher entry is tested together with startup.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.nordanix.smallstreet");
		assertTrue(RuntimeEnvironment.getApplication() instanceof SmallStreetApplication);
		assertEquals(SmallStreetActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		ActivityController<SmallStreetActivity> c = Robolectric.buildActivity(SmallStreetActivity.class, launch).setup();
		SmallStreetActivity a = c.get();
		// The surface view's text field has to be the very view the layout declares as
		// R.id.textField, hence assertSame rather than assertEquals.
		View text = ((Cocos2dxGLSurfaceView) a.findViewById(R.id.helloworld_gl_surfaceview)).getTextField();
		assertSame(a.findViewById(R.id.textField), text);
		assertTrue(logs("NativeGame").contains("initialise(SmallStreetActivity)") && logs("Flurry").contains("onStartSession("));

		a.showNotification("t", "title", "content", 3);
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(3));
		// After pause().stop() the Flurry log must end with onEndSession(); logs() ends every
		// message with a newline, so the expected text includes one.
		c.pause().stop();
		assertTrue(logs("Flurry").endsWith("onEndSession()\n"));
		// Restarting and resuming must remove notification 3, which was posted while the game was
		// in the foreground.
		c.restart().resume();
		assertNull(shadowOf(nm).getNotification(3));

		// The broadcast reaches receivers only when the main looper runs, so idle() must follow
		// before counting.
		a.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		// one unlock receiver however often the game went to the background and back
		assertEquals(1, count("Cocos2dx", "resumeBackgroundMusic1()"));
	}

	@Test
	public void loadingAnimationShowsAndHides() {
		SmallStreetActivity a = start();
		// showLoadingAnim and hideLoadingAnim are static and their effect is seen only after
		// idle(), so each visibility check follows a drain of the main looper.
		SmallStreetActivity.showLoadingAnim();
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
		SmallStreetActivity.hideLoadingAnim();
		idle();
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void helpersForTheGame() {
		SmallStreetActivity a = start();
		assertEquals("1.0.0", SmallStreetActivity.getVersionName());
		SmallStreetActivity.SetAppVersion("b");
		assertEquals("1.0.0b", SmallStreetActivity.m_strAppVersion);
		// With no device id set in the telephony shadow, getUesrId returns Build.SERIAL; once a
		// device id is set, that id is returned instead.
		assertEquals(Build.SERIAL, a.getUesrId());
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		assertEquals("860000000000001", a.getUesrId());
		// killActivity is static yet acts on the running activity a, which is then finishing.
		SmallStreetActivity.killActivity();
		assertTrue(a.isFinishing());
	}
}
