package com.nordanix.smallstreet;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

// TODO skeleton: the offline notifications that the game schedules
public class OfflineNotificationManager {
	public void onCreate() { }
	public static void loadONMService(Context context) { }
	public static void notificationEvent(int id, long time, int interval, char[] text, char[] subText) { }
	public static String getSecureSaveDirectory() { throw new UnsupportedOperationException("TODO"); }
	public static int readInt(InputStream in) throws java.io.IOException { throw new UnsupportedOperationException("TODO"); }
	public static void writeInt(OutputStream out, int value) throws java.io.IOException { throw new UnsupportedOperationException("TODO"); }
}
