/*
 * Stand-in for the game's native libraries (cocos2d, cocosdenshion, lua, LBT, megjb): Robolectric
 * shadows, listed in robolectric.properties, that replace each `native` method of the project's
 * classes and log its name and arguments under the tag "NativeGame", so a run shows what reached
 * the game. System.loadLibrary is a no-op for the instrumented packages.
 */
package standin;

import android.util.Log;

import com.nordanix.android.glucn.WebRequest.GoodsHelper;
import com.nordanix.smallstreet.IAPDelegate;
import com.nordanix.smallstreet.SmallStreetActivity;
import com.nordanix.smallstreet.TompayIAP;
import com.tapjoy.TapjoyWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

public class NativeGame {
    public static final String TAG = "NativeGame";

    static void log(String call) {
        Log.i(TAG, call);
    }

    @Implements(SmallStreetActivity.class)
    public static class Activity extends ShadowActivity {
        @Implementation
        protected static void initialise(SmallStreetActivity activity) {
            log("initialise(" + activity.getClass().getSimpleName() + ")");
        }

        @Implementation
        protected static void flurryInit() {
            log("flurryInit()");
        }

        @Implementation
        protected static void flurryEnterGame() {
            log("flurryEnterGame()");
        }

        @Implementation
        protected static void CheckAchievement() {
            log("CheckAchievement()");
        }

        @Implementation
        protected static void CheckLeaderBoard() {
            log("CheckLeaderBoard()");
        }
    }

    @Implements(IAPDelegate.class)
    public static class Iap {
        @Implementation
        protected static void IAPGetProduct(String productID) {
            log("IAPGetProduct(" + productID + ")");
        }
    }

    @Implements(GoodsHelper.class)
    public static class Goods {
        @Implementation
        protected static void nativeCallback(int event, String param) {
            log("nativeCallback(" + event + "," + param + ")");
        }
    }

    @Implements(TompayIAP.class)
    public static class Tompay {
        @Implementation
        protected static void nativeSystemEvent(int systemEventType, int pramInt) {
            log("nativeSystemEvent(" + systemEventType + "," + pramInt + ")");
        }
    }

    @Implements(TapjoyWrapper.class)
    public static class Tapjoy {
        @Implementation
        protected static void nativeGetUpdatePoints(String currencyName, int pointTotal) {
            log("nativeGetUpdatePoints(" + currencyName + "," + pointTotal + ")");
        }
    }
}
