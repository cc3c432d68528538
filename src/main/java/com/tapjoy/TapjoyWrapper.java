/*
 * Passes Tapjoy virtual-currency points to native code. initialize creates the notifier instance,
 * restores the last known point total from a save file, connects to Tapjoy and starts one
 * background thread that requests the point balance every six seconds. Each balance reply arrives
 * in getUpdatePoints. It forwards only the increase over the saved total to the native side and
 * then saves the new total, so points already passed on are not reported again after a restart.
 */
package com.tapjoy;

import android.util.Log;

import com.nordanix.smallstreet.OfflineNotificationManager;
import com.nordanix.smallstreet.SmallStreetActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class TapjoyWrapper implements TapjoyNotifier
{
	private final static String FILENAME = "Tjw";
	public static String m_strTapjoyId = "";
	public static String m_strTapjoySecret = "";
	public static boolean m_bIsOpen = false;
	/**
	 * Passed to getTapPoints as the callback. It is null until initialize sets it, which happens
	 * before polling starts.
	 */
	public static TapjoyWrapper instance 		= null;
	
	/**
	 * The total last passed to native code, loaded from and saved to the Tjw file.
	 */
	public static int oldpointTotal = 0;
	public static void initialize( String loResId, String hiResId, String secretKey, boolean playVideoAds )
	{
		instance = new TapjoyWrapper();
		loadFile();
		Log.d("Activity", "TapjoyWrapper(JAVA):initialize(" + loResId + "," + playVideoAds + ")");
		TapjoyConnect.requestTapjoyConnect(SmallStreetActivity.mActivity.getApplicationContext(), loResId, secretKey);
		updateDataFromServer();
	}
	
	public static void openTapjoyInterface()
	{
		// Only a call made while m_bIsOpen is false shows the offers, and the flag is set before
		// they are shown.
		if(!m_bIsOpen){
		m_bIsOpen = true;
		Log.d("Activity", "TapjoyWrapper(JAVA):openTapjoyInterface");
		TapjoyConnect.showOffers();
		}
	}
	
	// Polls the tap points every 6 seconds until the thread is interrupted.
	private static void updateDataFromServer() {
		Log.d("Activity", "TapjoyWrapper(JAVA):Getting TJ data from server...");
		// The null check keeps polling to a single thread, and the thread clears this field when
		// it exits.
		if (m_getTapPointsThread == null)
		{
			m_getTapPointsThread = new Thread()
			{
				@Override
				public void run()
				{
					while(!Thread.currentThread().isInterrupted()){
						TapjoyConnect.getTapjoyOffers().getTapPoints(instance);
					
						try {
							Thread.sleep(1000*6);
						} catch (InterruptedException e) {
							// Sleep clears the interrupt flag when it throws, so the flag is set
							// again to end the loop.
							Thread.currentThread().interrupt();
						}
					}
					m_getTapPointsThread = null;
				}
			};
			m_getTapPointsThread.start();
		}
		else
		{
			Log.d("Activity", "TapjoyWrapper(JAVA):Attempted to update TJ data from server while it's already being done...");
		}
		

	}
		
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// Example: with 120 saved and 150 reported, 30 goes to native code and 150 is saved. A
		// lower report such as 100 sends nothing and keeps 120, so later only gains above 120
		// count.
		int earnedPoints = pointTotal-oldpointTotal;
		if (earnedPoints >0){
			nativeGetUpdatePoints(currencyName, earnedPoints);
			oldpointTotal = pointTotal;
			saveFile();
		}
	}
	
	@Override
	public void getUpdatePointsFailed(String error) {
	}
	
	/**
	 * Receives the earned increase, not the total, despite the parameter name.
	 */
	private native static void nativeGetUpdatePoints(String currencyName, int pointTotal);
	private static Thread m_getTapPointsThread 		= null;
	
	private static void loadFile() {
		// The path is the save directory string with "Tjw" appended; no separator is added here.
		File file = new File(OfflineNotificationManager.getSecureSaveDirectory() + FILENAME);

		// Without a file the total stays at 0, and read errors are ignored, leaving it unchanged.
		if(file.exists()) {
			try {
				FileInputStream inFile = new FileInputStream(file);
				oldpointTotal = OfflineNotificationManager.readInt(inFile);
				inFile.close();
			} catch (Exception e) { }
		}
	}
	
	private static void saveFile() {
		File file = new File(OfflineNotificationManager.getSecureSaveDirectory() + FILENAME);

		try {
			// Opening with false overwrites the file, so it holds only the latest total. Write
			// errors are ignored.
			FileOutputStream outFile = new FileOutputStream(file, false);
			OfflineNotificationManager.writeInt(outFile, oldpointTotal);
			outFile.close();
		} catch (Exception e) { }
	}
	}
