/*
 * Wraps the GameInterface billing library. The constructor initializes it with the activity and
 * builds seven billing points. recharge starts a payment for one of them and reports success back
 * through IAPDelegate. exit shows the library's exit prompt and, on confirmation, saves state and
 * ends the process. Index 0 is the game-activation point: if the library already reports it
 * active, the purchase completes without billing, and unless bForce is set the game's own buy
 * dialog is shown instead.
 */
package com.nordanix.smallstree.chinamobile;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.nordanix.smallstreet.GluFlurry;
import com.nordanix.smallstreet.IAPDelegate;
import com.nordanix.smallstreet.SmallStreetActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChinaMobileSDK {
    
    // Billing data
    public ChinaMobileData.Billing billing[];

    public ChinaMobileSDK(Activity activity){

        // Runs before getActivateFlag or doBilling are used, so this object has to exist before
        // any recharge.
        GameInterface.initializeApp(activity);

        // init  billing items data
        billing = new ChinaMobileData.Billing[7];
        for(int i = 0;i < billing.length;i++){
            billing[i] = new ChinaMobileData.Billing();
        }

        //////////////////////////////////////// start modify ////////////////////////////////////////
        billing[0].setBilling("000",400,0,   "激活游戏",  ChinaMobileData.Billing.MONEY_TYPE_GAME    );
        billing[1].setBilling("001",400,16,    "16金卡",    ChinaMobileData.Billing.MONEY_TYPE_CREDIT);
        billing[2].setBilling("002",800,48,    "48金卡",     ChinaMobileData.Billing.MONEY_TYPE_CREDIT);
        billing[3].setBilling("003",2000,180,   "180金卡",   ChinaMobileData.Billing.MONEY_TYPE_CREDIT);
        billing[4].setBilling("004",400,16000,    "16000游戏币",    ChinaMobileData.Billing.MONEY_TYPE_COIN);
        billing[5].setBilling("005",800,48000,    "48000游戏币",     ChinaMobileData.Billing.MONEY_TYPE_COIN);
        billing[6].setBilling("006",2000,180000,   "180000游戏币",   ChinaMobileData.Billing.MONEY_TYPE_COIN);
        ////////////////////////////////////////  end modify  ////////////////////////////////////////
    }
    
    public void recharge(int billingIndex, boolean bForce){
        // Passed to doBilling as its third argument; it is false only for the activation point.
        boolean isFirst = true;
        if( billingIndex == 0 ) {
            isFirst = false;
            boolean bHas = GameInterface.getActivateFlag( this.billing[billingIndex].getBillingCode() );
            if( bHas ) {
                // Already activated: report the pending product as purchased without charging.
                IAPDelegate.buyProductComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, IAPDelegate.m_ItemInfo.m_strProductID);
                return;
            } else if( bForce == false ) {
                Cocos2dxActivity.showBuyItemDialogMsg2();
                return;
            }
        }
        GameInterface.doBilling(SmallStreetActivity.mActivity, true, isFirst, billing[billingIndex].getBillingCode(), 
                new GameInterface.IPayCallback() {

                    @Override
                    public void onResult(int resultCode, String arg1, Object arg2){

                        String result = null;
                        // Result 1 completes the purchase, 2 only toasts a failure, and any other
                        // code is treated as a cancel; only success calls IAPDelegate.
                        switch( resultCode ){

                            case 1:
                                IAPDelegate.buyProductComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, IAPDelegate.m_ItemInfo.m_strProductID);
                                result = "购买" + ChinaMobileSDK.this.billing[billingIndex].getBillingName() + "成功!";
                                break;

                            case 2:
                                result = "购买" + ChinaMobileSDK.this.billing[billingIndex].getBillingName() + "失败!";
                                break;

                            default:
                                result = "取消" + ChinaMobileSDK.this.billing[billingIndex].getBillingName() + "购买!";
                                break;
                        }

                        Toast.makeText(SmallStreetActivity.mActivity, result, Toast.LENGTH_SHORT).show();
                    }
                });
    }
	
	public void exit() {
		
	    // call command for exiting
		GameInterface
				.exit(SmallStreetActivity.mActivity,
						new GameInterface.GameExitCallback() {
							@Override
							public void onConfirmExit() {
		              
								// Saves game state, waits 100 ms, then finishes the activity and
								// kills the process, so nothing after this line runs.
								Cocos2dxActivity.SaveAll();
								SystemClock.sleep(100);
								GluFlurry.destroy();
								SmallStreetActivity.mActivity.finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}

							@Override
							public void onCancelExit() {}
						});
	}
	
	public static boolean isMusicEnable(){
		return GameInterface.isMusicEnabled();
	}
}
