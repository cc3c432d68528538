package com.nordanix.android.glucn.WebRequest;

/**
 * Hands the items of a redeemed gift code to the game.
 */
public interface GameSenderInterface {
	void sendGoods(String[] strGoodNames);
}
