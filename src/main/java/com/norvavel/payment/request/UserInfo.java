package com.norvavel.payment.request;

/**
 * The user's G-point account, as the server reports it.
 */
public final class UserInfo {
	public String balance;
}
