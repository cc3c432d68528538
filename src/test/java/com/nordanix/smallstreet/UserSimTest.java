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
		tm.setSubscriberId("460001234567890");
		tm.setDeviceId("860000000000002");
		assertEquals("yd", UserSIM.getSPType());
		assertEquals("860000000000002", UserSIM.getID());
	}

	@Test
	public void carrierCodes() {
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) start().getSystemService(Context.TELEPHONY_SERVICE));
		String[] sims = { "460021234567890", "460011234567890", "460031234567890", "460071234567890", "310260000000000", null };
		String[] carriers = { "yd", "lt", "dx", "unkown sim", "not in china", "unkown sim" };
		for (int i = 0; i < sims.length; i++) {
			tm.setSubscriberId(sims[i]);
			assertEquals(carriers[i], UserSIM.getSPType());
		}
	}
}
