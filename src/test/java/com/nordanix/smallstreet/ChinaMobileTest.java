/*
 * Tests the China Mobile billing path of SmallStreetActivity with GameInterface set to fixed
 * answers, checking the toasts, the game's log lines and the products handed to the game.
 */
package com.nordanix.smallstreet;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import cn.cmgame.billing.api.GameInterface;

import com.nordanix.smallstree.chinamobile.ChinaMobileSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class ChinaMobileTest extends GameTestBase {
	@Test
	public void rechargeAnswersUnpaidAndExitAsksSavesAndFinishes() {
		GameInterface.setAnswers(null, GameInterface.BILLING_FAILED, false);
		SmallStreetActivity a = start();
		IAPDelegate.m_ItemInfo.m_strProductID = "com.nordanix.mallstreet.3_credits";
		a.cmSDK.recharge(1, false);
		// A failed purchase shows its failure toast, and, as the later IAPGetProduct check shows,
		// nothing reaches the game.
		assertEquals("购买16金卡失败!", ShadowToast.getTextOfLatestToast());
		a.cmSDK.recharge(0, false);
		assertTrue(logs("Cocos2dx").contains("showBuyItemDialogMsg2()"));
		a.cmSDK.recharge(0, true);
		assertEquals("购买激活游戏失败!", ShadowToast.getTextOfLatestToast());
		idle();
		assertFalse(logs("NativeGame").contains("IAPGetProduct"));
		assertFalse(ChinaMobileSDK.isMusicEnable());

		a.cmSDK.exit();
		// Confirming the exit dialog saves the game, finishes the activity and kills the process.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(logs("Cocos2dx").contains("SaveAll()"));
		assertTrue(a.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void paidBillingAndActivatedGameHandTheProductToTheGame() {
		GameInterface.setAnswers("000", GameInterface.BILLING_SUCCESS, true);
		SmallStreetActivity a = start();
		IAPDelegate.m_ItemInfo.m_strProductID = "com.nordanix.mallstreet.coins_3";
		a.cmSDK.recharge(0, false);
		a.cmSDK.recharge(6, false);
		assertEquals("购买180000游戏币成功!", ShadowToast.getTextOfLatestToast());
		idle();
		// Both recharge() calls hand the product to the game, so IAPGetProduct is logged twice.
		assertEquals(2, count("NativeGame", "IAPGetProduct(com.nordanix.mallstreet.coins_3)"));
	}
}
