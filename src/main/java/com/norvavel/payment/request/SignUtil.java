/*
 * Null and zero-length strings are empty; whitespace is not.
 */
package com.norvavel.payment.request;

public final class SignUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
