/*
 * Checks that UserSIM reads the device id and maps the subscriber id's prefix to a carrier code,
 * both through the telephony shadow.
 */
package com.nordanix.smallstreet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nordanix.android.glucn.usersim.UserSIM;

import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

public class UserSimTest extends GameTestBase {
	@Test
	public void carrierAndIdComeFromTheSim() {
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) start().getSystemService(Context.TELEPHONY_SERVICE));
		tm.setDeviceId("860000000000002");
		assertEquals("860000000000002", UserSIM.getID());
		// Worked cases: 46000 and 46002 give "yd", 46001 gives "lt", 46003 gives "dx". Another 460
		// prefix such as 46007 gives "unkown sim", a prefix outside 460 gives "not in china", and
		// a null subscriber id also gives "unkown sim".
		String[] sims = { "46000123", "46002123", "46001123", "46003123", "46007123", "31026000", null };
		String[] carriers = { "yd", "yd", "lt", "dx", "unkown sim", "not in china", "unkown sim" };
		for (int i = 0; i < sims.length; i++) {
			tm.setSubscriberId(sims[i]);
			assertEquals(carriers[i], UserSIM.getSPType());
		}
	}
}
