/*
 * Hosts the Cocos2d-x game view and connects it to native code, version and Flurry data, local
 * notifications and the in-app purchase helpers. onCreate sets the static mActivity reference, and
 * the static methods here and in TompayIAP read it, so they rely on onCreate having run. Static
 * methods that must touch the UI pass their work through a Handler: EventHandler on the main
 * looper, or mHandler. Results of purchase SMS sends arrive as SENT_SMS_ACTION broadcasts and are
 * reported to IAPDelegate.
 */
package com.nordanix.smallstreet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nordanix.android.glucn.WebRequest.GameSenderInterface;
import com.nordanix.android.glucn.WebRequest.GoodsHelper;
import com.nordanix.smallstree.chinamobile.ChinaMobileSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressLint("NewApi")
public class SmallStreetActivity extends Cocos2dxActivity{
    
    private Cocos2dxGLSurfaceView mGLView;
    /**
     * Set in the constructor, so it exists before onCreate runs; giftRequest reaches mHandler
     * through it.
     */
    static public SmallStreetActivity Instance = null; 
    /**
     * Set in onCreate before the IAP helpers are created; getVersionName, killActivity,
     * smsSentReceiver and TompayIAP all read it.
     */
    static public SmallStreetActivity mActivity	= null;
    static public boolean b_selfSent = false;
    
    static public String m_strFlurryId = "";
    /**
     * onCreate overwrites this with the installed version name; SetAppVersion appends to whatever
     * is held, so "1.0" followed by SetAppVersion("b") gives "1.0b".
     */
    static public String m_strAppVersion = "";
    
    static public boolean Is_IAP = false;
    NotificationManager nm;
    int notification_id = 19172439;
    
    public ChinaMobileSDK cmSDK; 

    static {
        System.loadLibrary("cocos2d");
        System.loadLibrary("cocosdenshion");
        
        System.loadLibrary("lua");
        
        System.loadLibrary("LBT");
    }
    public SmallStreetActivity(){
    	Instance = this;
    }
    static public void SetFlurryId( String strFlurryId ){
    	m_strFlurryId = strFlurryId;
    }
    
    static public void SetAppVersion( String strAppVersion ){
    	m_strAppVersion += strAppVersion;
    }
    
    static public void logEvent( String strEventID ){
    	FlurryAgent.logEvent(strEventID);
    }
    
    
    /**
     * Posts a status-bar notification under the given id that clears itself and opens this
     * activity when tapped. A null ticker, title or content skips it. It needs nm, which is only
     * set in onCreate.
     */
    public void showNotification( String tickertext, String title, String content, int id ){  
        if(tickertext == null || title == null || content == null){  
            return;  
        }  
        Notification notification = new Notification(R.drawable.icon, tickertext, System.currentTimeMillis());  
        notification.flags |= Notification.FLAG_AUTO_CANCEL;  
        notification.defaults = Notification.DEFAULT_ALL;  
          
        Intent intent = new Intent(this,SmallStreetActivity.class);  
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);  
          
        notification.setLatestEventInfo(this, title, content, pendingIntent);  
        nm.notify(id, notification);  
    }  
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("Activity", "SmallStreetActivity:onCreate");
        super.onCreate(savedInstanceState);
        String packageName = this.getApplication().getPackageName();
        super.setPackageName(packageName);
        
        // The layout must be set before the findViewById calls below, which look up the GL surface
        // view and text field inside it.
        setContentView(R.layout.helloworld_demo);
        
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
        OfflineNotificationManager onm = new OfflineNotificationManager();
        onm.onCreate();
        OfflineNotificationManager.loadONMService(this);
        
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        // Replaces m_strAppVersion with the installed versionName; if the lookup throws, the
        // earlier value is kept and the error is ignored.
        try {
        	pi = pm.getPackageInfo(packageName, 0);
    		m_strAppVersion = pi.versionName;
    	} catch (Exception e) {
    		
    	}  
        
        mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.helloworld_gl_surfaceview);
        mGLView.setTextField((EditText) this.findViewById(R.id.textField));
        initialise(this);
        
        // This must come before the IAP helpers are created, because the TompayIAP constructor
        // passes SmallStreetActivity.mActivity to TomPaymentStartup.
        mActivity = this;
        Cocos2dxActivity.setActivity(mActivity);
        IAPDelegate.createIAP();
        TompayIAP.createTompayIAP();
        // smsSentReceiver only hears about a send whose PendingIntent uses the action
        // SENT_SMS_ACTION.
        registerReceiver(smsSentReceiver, new IntentFilter("SENT_SMS_ACTION"));
        flurryInit();
        GluFlurry.init(this);
        
        cmSDK = new ChinaMobileSDK(this); 
        
        // Each good name delivered is passed to GoodsHelper.nativeCallback separately, in array
        // order.
        GoodsHelper.Init(mActivity, new GameSenderInterface() {
    		@Override
    		public void sendGoods(String[] strGoodNames) {
    			for( int i = 0; i < strGoodNames.length; ++i )
    				GoodsHelper.nativeCallback(strGoodNames[i]);
    		}
    	});
    }
    
    /**
     * A new receiver is registered in each onStart and unregistered in onStop; the two calls must
     * stay paired, since unregistering one that is not registered throws.
     */
    private BroadcastReceiver receiver;
    
    @Override
    public void onStart(){
    	Log.d("Activity", "SmallStreetActivity:onStart");
    	super.onStart();
    	
    	// Resume the music once the screen is unlocked
    	receiver = new BroadcastReceiver() {
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			Log.d("****** ", "Receiver.onReceive()");
    			SmallStreetActivity.resumeBackgroundMusic1();
    		}
    	};
    	// ACTION_USER_PRESENT is broadcast when the user unlocks the device.
    	registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    	GluFlurry.resume();
    	
    }
    
    @Override
    public void onStop(){
    	Log.d("Activity", "SmallStreetActivity:onStop");
    	super.onStop();
    	unregisterReceiver(receiver);

    	/* Flurry Code */
        FlurryAgent.onEndSession(this);
        GluFlurry.pause();
    }
    
    
    @Override 
    protected void onPause() { 
    	Log.d("Activity", "SmallStreetActivity:On Pause");
    	super.onPause();
    	mGLView.onPause(); 
    }
    
    @Override
    protected void onDestroy() {
        GluFlurry.destroy();
    	Log.d("Activity", "SmallStreetActivity:onDestroy");
        super.onDestroy();
    }
    
    /**
     * Returns the telephony device ID, or Build.SERIAL when the device ID is null.
     */
    public String getUesrId(){
    	TelephonyManager tm = TelephonyManager.class.cast(getSystemService(TELEPHONY_SERVICE));
        String strUserId = tm.getDeviceId();
        if( strUserId == null ){
        	strUserId = android.os.Build.SERIAL;
        }
        return strUserId;
    }
    
    @Override 
    protected void onResume() {
    	// Reports notification event id 3, with no delay and empty texts, each time the activity
    	// comes to the front and before the GL view resumes.
    	notificationEvent(3,0,0,"","");
    	Log.d("Activity", "SmallStreetActivity:On Resume");
    	super.onResume();
    	mGLView.onResume(); 
    }
    
    /**
     * The delay is in seconds and becomes an absolute time in milliseconds; a delay of 60 gives
     * the current time plus 60000. The texts are passed as char arrays, so text and subText must
     * not be null.
     */
    static public void notificationEvent( int id, long delay, long interval, String text, String subText )
    {
    	Log.d("notificationEvent", "notificationEvent:" + id + " " + text + " " + subText + " " );
    	OfflineNotificationManager.notificationEvent( id, System.currentTimeMillis() + delay * 1000, 0, text.toCharArray(), subText.toCharArray() );
    }
    
    /**
     * Reads the version through mActivity, so it can only run after onCreate has set it.
     */
    static public String getVersionName(){
    	PackageInfo pinfo = null;
    	try {
    	    pinfo = mActivity.getApplication().getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
    	} catch (NameNotFoundException e) {
    	    e.printStackTrace();
    	}
    	return pinfo.versionName;
    }
    
    private static native void initialise(SmallStreetActivity activity);
    private static native void flurryInit();
    static private native void flurryEnterGame();
    static private native void CheckAchievement();
    static private native void CheckLeaderBoard();
    
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        default:
        	dialog = null;
        	break;
        }
        return dialog;
    }

    /**
     * Builds a warning alert from string resource ids. Back cannot dismiss it, and its OK button
     * only closes it.
     */
    private Dialog createDialog(int titleId, int dialogMessageId) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder
            (this);
        builder.setTitle(titleId)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(dialogMessageId)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, null);
        dialog = builder.create();
        return dialog;
    }
    
    //显示菊花
    static public void showLoadingAnim() { 
    	// Posts the command to an EventHandler on the main looper, so the animation is shown on
    	// the UI thread whichever thread calls this. The message has what 1, both args 1 and the
    	// command name as obj.
    	EventHandler eh = new EventHandler(Looper.getMainLooper());
    	String command = "showLoadingAnim";
    	Message m = eh.obtainMessage(1, 1, 1, command);
    	eh.sendMessage(m);
    }
    //隐藏菊花
    static public void hideLoadingAnim() { 
    	EventHandler eh = new EventHandler(Looper.getMainLooper());
    	String command = "hideLoadingAnim";
    	Message m = eh.obtainMessage(1, 1, 1, command);
    	eh.sendMessage(m);
    }
    
    static public void killActivity(){
    	mActivity.finish();
    }
    static public void gmanCallEvent(){
    	TompayIAP.command_G_Man_Offser();
    }
    
    /**
     * Built during construction, so messages run on the looper of the thread that creates the
     * activity. Message 100 carries a product id string in obj for IAPDelegate.getProduct; 101
     * starts GoodsHelper.
     */
    public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					final String productId = (String)msg.obj;
					IAPDelegate.getProduct(productId);
					break;
				case 101:
					GoodsHelper.Start();
				default:
					break;
				}
			}
	};
	static public void giftRequest(){
		// Sends message 101 through Instance.mHandler, so GoodsHelper.Start runs on the handler's
		// thread and not on the caller's.
		Message msg = SmallStreetActivity.Instance.mHandler.obtainMessage(101);
		msg.sendToTarget();
	}
	private BroadcastReceiver smsSentReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
				// Only RESULT_OK completes a purchase, for the product held in
				// IAPDelegate.m_ItemInfo. Each error code only shows a toast: one message per
				// listed SmsManager error and a general one for any other code.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					IAPDelegate.buyProductComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, IAPDelegate.m_ItemInfo.m_strProductID);
					Toast.makeText(context, mActivity.getString(R.string.sms_success), Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(context, mActivity.getString(R.string.sms_send_error1), Toast.LENGTH_LONG).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(context, mActivity.getString(R.string.sms_send_error4), Toast.LENGTH_LONG).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(context, mActivity.getString(R.string.sms_send_error3), Toast.LENGTH_LONG).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(context, mActivity.getString(R.string.sms_send_error2), Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(context, mActivity.getString(R.string.sms_send_error5), Toast.LENGTH_LONG).show();
					break;
				}

		}
	};
}
