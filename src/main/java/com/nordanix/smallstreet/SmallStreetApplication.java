/*
 * Loads the native library megjb when the application starts, before super.onCreate.
 */
package com.nordanix.smallstreet;

import android.app.Application;

public class SmallStreetApplication extends Application {
	
	public SmallStreetApplication(){
		
	}

	public void onCreate() {
		System.loadLibrary("megjb");

		super.onCreate();
	}        
}
