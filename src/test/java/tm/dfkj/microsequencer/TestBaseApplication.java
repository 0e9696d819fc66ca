/*
 * Robolectric calls these hooks around every test: beforeTest makes sure the backend is up,
 * prepareTest clears what the application's own start left behind, and afterTest clears the
 * default exception handler. prepareTest keeps the launch intents in startedAtLaunch so tests of
 * the start itself can still inspect them.
 */
package tm.dfkj.microsequencer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import testsupport.Await;

/**
 * The application under Robolectric (Robolectric uses Test + the manifest's class when present):
 * BaseApplication, whose FriendLocationApp.onCreate opens ActiveActivity at each process start
 * while no phone is activated. Each test starts from the screens it builds itself, so the
 * activities opened at start are taken off the started list before the test and kept here. The
 * backend stand-in is up before any screen asks it.
 */
public class TestBaseApplication extends BaseApplication implements TestLifecycleApplication {

    /** What the application started in its onCreate, for the tests of the start itself. */
    public static final List<Intent> startedAtLaunch = new ArrayList<Intent>();

    @Override
    public void beforeTest(Method method) {
        // The condition is already true, so nothing is awaited; the call only forces Await to
        // load.
        Await.until(() -> true); // loading Await starts the backend
    }

    @Override
    public void prepareTest(Object test) {
        // the map SDK's refusal of the key, shown at start, is no test's latest toast
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        startedAtLaunch.clear();
        Intent i;
        // Drains the started-activity queue so getNextStartedActivity in a test returns only what
        // the test itself caused.
        while ((i = shadowOf(this).getNextStartedActivity()) != null) {
            startedAtLaunch.add(i);
        }
    }

    @Override
    public void afterTest(Method method) {
        // the next test's application starts as in a new process, with no handler to hand on to
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
