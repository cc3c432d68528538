/*
 * Compile-time switches for China Telecom payment: the carrier path and its self-sent SMS mode,
 * both set to off.
 */
package com.nordanix.smallstreet.IAP;

public class IAPConfig {
	// chinatelecom payment
	public static final boolean	IS_China_Telecom	= false;
	public class ChinaTelecom {
		public static final boolean	isSelfSMS			= false;
	}
}
