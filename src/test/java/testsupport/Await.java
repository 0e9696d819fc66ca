/*
 * Lets tests wait for work that finishes later. Loading the class starts the backend once,
 * retrying while the port is held by someone else. until() then polls a condition while idling
 * Robolectric's main looper, so callbacks that background threads posted get to run. answer() uses
 * until() to hand an HttpManage call a recording ResultBack and return the text it received.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.Backend;
import tm.dfkj.httpmanage.ResultBack;

/** Waits, idling the main looper, for what background threads post back to it. */
public class Await {

    static {
        // Another test run on this machine may hold the port for a while: wait for it.
        for (int tries = 0; ; tries++) {
            try {
                Backend.start();
                break;
            } catch (java.net.BindException e) {
                // At two seconds per retry, 300 retries gives up after about ten minutes; any
                // other startup exception fails class loading at once.
                if (tries > 300) {
                    throw new IllegalStateException(e);
                }
                sleep(2000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt becomes an AssertionError, so callers need not declare
            // InterruptedException.
            throw new AssertionError(e);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void until(BooleanSupplier done) {
        // The deadline is 15 seconds from the first check. A condition that is already true
        // returns without idling the looper.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Idling runs what background threads posted, which is usually what makes done true;
            // the 5 ms sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(5);
        }
    }

    /** Runs an HttpManage call and returns what its ResultBack got (null when it failed). */
    public static String answer(Consumer<ResultBack> call) {
        // One-element arrays let the lambda store results in locals it could not assign. called is
        // kept apart from content so that a null text, which means failure, still ends the wait.
        final String[] content = new String[1];
        final boolean[] called = new boolean[1];
        call.accept((type, text) -> {
            content[0] = text;
            called[0] = true;
        });
        until(() -> called[0]);
        return content[0];
    }
}
