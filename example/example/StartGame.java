/*
 * Runs the app's launch as a JUnit test from a plain main. JUnitCore hands the class to the
 * Robolectric runner, which builds the application from the manifest. start() then brings up a
 * GPointServer on port 18091 and launches the launcher activity. It lets the main looper drain,
 * then prints the visible view tree and the captured log. The server is stopped in a finally
 * block, so it goes down even when the launch throws.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

import standin.GPointServer;

/**
 * The start: launches the game as Android does (the manifest's Application, then its launcher
 * activity) under Robolectric, with the local stand-in servers, and prints what the screen shows
 * and the log. Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    public static void main(String[] args) {
        // JUnitCore honours @RunWith, so start() runs under Robolectric rather than plain JUnit.
        Result result = JUnitCore.runClasses(StartGame.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The process exits with 0 only when every test passed, otherwise 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        GPointServer gpoint = new GPointServer(18091);
        gpoint.start();
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            // resolveActivity picks the activity that answers MAIN with the LAUNCHER category in
            // this package.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            // Setting the class name makes the intent explicit, so the activity built below
            // receives the same intent Android would deliver.
            launch.setClassName(pkg, info.activityInfo.name);
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            System.out.println("Launcher activity: " + info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            // Twenty rounds of idling the main looper and sleeping 100 ms give background threads
            // about two seconds to post their results before the screen is read.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println("Screen:");
            print(activity.getWindow().getDecorView(), "  ");
            System.out.println("Log:");
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        } finally {
            gpoint.stop();
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app package's own resources, are named; for example
        // 0x7f0a0012 >>> 24 is 0x7f, while framework ids print without a name.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? " id/" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
