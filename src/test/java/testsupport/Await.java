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
        try {
            Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void until(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs an HttpManage call and returns what its ResultBack got (null when it failed). */
    public static String answer(Consumer<ResultBack> call) {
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
