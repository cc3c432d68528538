/*
 * Base for the game's Robolectric tests: it starts the activity, drains the main looper and turns
 * a log tag's messages into one string that can be searched. Static fields outlive a single test,
 * so @Before clears the Flurry init flag to make each test begin as a new process would.
 */
package com.nordanix.smallstreet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does and reads what reached the game and the SDKs. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	@Before
	public void newProcess() {
		GluFlurry.sm_isInit = false;
	}

	protected static SmallStreetActivity start() {
		return Robolectric.buildActivity(SmallStreetActivity.class).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each message is followed by a newline, so callers can use contains for a call and endsWith
	 * for the last one logged.
	 */
	protected static String logs(String tag) {
		StringBuilder b = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			b.append(item.msg).append('\n');
		return b.toString();
	}

	protected static int count(String tag, String call) {
		// Splitting with limit -1 keeps empty trailing pieces, so pieces minus one is the number
		// of occurrences: "x a()" split on "a()" gives ["x ", ""], count 1, where the default
		// limit would drop the empty piece and give 0. Pattern.quote keeps the parentheses
		// literal.
		return logs(tag).split(java.util.regex.Pattern.quote(call), -1).length - 1;
	}
}
