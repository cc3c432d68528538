package com.norvavel.payment.request;

/**
 * state 1 stops the choice dialog from querying the server; mode 1 stops the final and commit
 * dialogs from paying. Both are 0 in normal use.
 */
public final class PayConfig {
	public static int state = 0;
	public static int mode = 0;
}
