/*
 * Stand-in for China Mobile's game billing SDK (cn.cmgame.billing.api.GameInterface). As a billing
 * stand-in it answers unpaid: no billing point is activated and every billing fails, unless a
 * test's own call sets otherwise. exit asks the user with a dialog and calls back the answer.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class GameInterface {
    public static final String TAG = "GameInterface";
    public static final int BILLING_SUCCESS = 1;
    public static final int BILLING_FAILED = 2;

    private static final Set<String> activated = new HashSet<String>();
    private static int billingResult = BILLING_FAILED;
    private static boolean musicEnabled = true;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    /** For tests only: what the stand-in answers from now on. */
    public static void setAnswers(String activatedCode, int result, boolean music) {
        activated.clear();
        if (activatedCode != null) {
            activated.add(activatedCode);
        }
        billingResult = result;
        musicEnabled = music;
    }

    public static void initializeApp(Activity activity) {
        Log.i(TAG, "initializeApp()");
    }

    public static boolean getActivateFlag(String billingIndex) {
        return activated.contains(billingIndex);
    }

    public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
            IPayCallback callback) {
        Log.i(TAG, "doBilling(" + billingIndex + ") -> " + billingResult);
        if (billingResult == BILLING_SUCCESS && !isRepeated) {
            activated.add(billingIndex);
        }
        callback.onResult(billingResult, billingIndex, null);
    }

    public static void exit(Context context, final GameExitCallback callback) {
        new AlertDialog.Builder(context).setMessage("Exit the game?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                }).show();
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }
}
