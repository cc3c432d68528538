/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not part of this project).
 * It keeps what the game hands it and logs, under the tag "Cocos2dx", each call that the real
 * engine would pass on to the native game (save, music, the engine's buy message).
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    public static final String TAG = "Cocos2dx";
    private static String packageName;
    private static Activity activity;

    protected void setPackageName(String name) {
        packageName = name;
        Log.i(TAG, "setPackageName(" + name + ")");
    }

    public static void setActivity(Activity act) {
        activity = act;
        Log.i(TAG, "setActivity(" + act.getClass().getSimpleName() + ")");
    }

    public static void showBuyItemDialogMsg2() {
        Log.i(TAG, "showBuyItemDialogMsg2()");
    }

    public static void SaveAll() {
        Log.i(TAG, "SaveAll()");
    }

    public static void resumeBackgroundMusic1() {
        Log.i(TAG, "resumeBackgroundMusic1()");
    }
}
