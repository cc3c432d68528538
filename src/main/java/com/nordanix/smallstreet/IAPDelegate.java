/*
 * Drives the in-app purchase flow. createIAP sets up a singleton and its item record, and
 * showBuyItemDialog asks the user to confirm the price held in that record. A confirmed purchase
 * goes out either as a self-sent SMS or through TompayIAP, chosen by a flag in
 * SmallStreetActivity. buyProductComplete receives the outcome, clears the in-purchase flag and
 * forwards a successful purchase ID to the activity's handler. Product lookup is delegated to a
 * native method.
 */
package com.nordanix.smallstreet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;

import com.nordanix.smallstreet.IAP.SMSActivity;

public class IAPDelegate {

    public enum IAP_RESULT
    {
        IAP_PURCHASED,
        IAP_CANCELED,
        IAP_REFUNDED,
        IAP_FAILED
    }
    
    public static final String NAME_COIN_1 = "com.nordanix.mallstreet.coins_1";
    public static final String NAME_COIN_2 = "com.nordanix.mallstreet.coins_2";
    public static final String NAME_COIN_3 = "com.nordanix.mallstreet.coins_3";
    public static final String NAME_CREDIT_1 = "com.nordanix.mallstreet.3_credits";
    public static final String NAME_CREDIT_2 = "com.nordanix.mallstreet.5_credits";
    public static final String NAME_CREDIT_3 = "com.nordanix.mallstreet.6_credits";
    public static final String NAME_STAGE_1 = "com.nordanix.mallstreet.paystage_1";
    public static final String NAME_STAGE_2 = "com.nordanix.mallstreet.paystage_2";
    public static final String NAME_STAGE_3 = "com.nordanix.mallstreet.paystage_3";
    public static final String NAME_STAGE_4 = "com.nordanix.mallstreet.paystage_4";
    public static final String NAME_STAGE_5 = "com.nordanix.mallstreet.paystage_5";
    public static final String NAME_STAGE_6 = "com.nordanix.mallstreet.paystage_6";
    
    public static IAPDelegate instance = null;
    /**
     * Safe to call more than once. The item record must be created after the instance because
     * IAPItemInfo is an inner class.
     */
    public static void createIAP()
    {
        if (instance == null)
            instance = new IAPDelegate();
        if(m_ItemInfo == null)
            m_ItemInfo = instance.new IAPItemInfo();
    }
    
    public static void destroyIAP()
    {

    }
    public static void buyProductComplete(IAP_RESULT result, String purchaseID)
    {
        // Cleared for every outcome, before the result is examined.
        SmallStreetActivity.Is_IAP = false;
        switch(result)
        {
        case IAP_PURCHASED:
            // The activity's handler gets a message with code 100 that carries the purchase ID.
            Message msg = SmallStreetActivity.mActivity.mHandler.obtainMessage(100);
            msg.obj = purchaseID;
            msg.sendToTarget();
            Log.d("dev BuyProcuct",purchaseID);
            break;
        // Cancelled, refunded and failed results do nothing beyond clearing the flag.
        case IAP_CANCELED:
            break;
        case IAP_REFUNDED:
            break;
        case IAP_FAILED:         
            break;
       
        }
        
    }
    
    public static void getProduct(String productID)
    {
        IAPGetProduct(productID);
    }
    
    public static void showBuyItemDialog(Context context)
    {
        showBuyItemDialog_MM(context);
    }
    
    protected static void showBuyItemDialog_MM(Context context)
    {
        // Requires createIAP to have run and m_ItemInfo to hold a price; otherwise m_ItemInfo is
        // null and this throws.
        String msg = String.format(SmallStreetActivity.mActivity.getString(R.string.sms_buy_message),
                m_ItemInfo.m_strCostRMB);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("\ufffd\ufffd\u02be");
        builder.setMessage(msg).setPositiveButton(SmallStreetActivity.mActivity.getString(R.string.sms_btn_buy),
                new DialogInterface.OnClickListener() 
                {
                   public void onClick(DialogInterface dialog, int id)
                   {
                      
                      // The message text is built from the product ID in the shared item record.
                      String strContent = SMSActivity.getFormatMsg(m_ItemInfo.m_strProductID);
                   
                      // When b_selfSent is true the purchase is sent as an SMS; otherwise
                      // TompayIAP buys the same product ID.
                      if(SmallStreetActivity.b_selfSent)
                      {
                            SMSActivity.sendBuyMessage(strContent);
                      }
               
                      else
                      {
                          TompayIAP.buyItem(m_ItemInfo.m_strProductID);
                      }
                    
                   }
              })
              .setNegativeButton(SmallStreetActivity.mActivity.getString(R.string.sms_btn_cancel),
              new DialogInterface.OnClickListener() 
              {
                  public void onClick(DialogInterface dialog, int id) 
                  {                
                      // Cancelling only closes the dialog; buyProductComplete is not called.
                      dialog.cancel();
                  }
              });
        
        builder.create().show();
    }
    
    static final String RMB_1  = "4";
    static final String RMB_2  = "8";
    static final String RMB_3  = "15";
    
    
   
    protected static void showBuyItemDialog_chinaTelecom(Context context)
    {
    }
    
    static native void IAPGetProduct(String productID);
    
    /**
     * Holds the product ID and price for the purchase currently offered; Clean resets both to
     * null.
     */
    public class IAPItemInfo
    {
        public IAPItemInfo()
        {
            Clean();
        }
        
        public void Clean()
        {
            m_strProductID = null;
            m_strCostRMB   = null; 
        }
        public String m_strProductID; 
        public String m_strCostRMB; 
    }   
    
    /**
     * Created by createIAP and read by the dialog and its buy button.
     */
    static public IAPItemInfo m_ItemInfo = null;
}
