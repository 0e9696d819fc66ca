/*
 * Turns Robolectric activity handling into user actions and observations. Actions idle the main
 * looper once, so whatever they posted runs. Toasts and started activities may arrive only after a
 * background reply, so those are polled through Await.until.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What a user sees and does on a screen. */
public class Ui {

    /** Clicks a view by id and runs what the click posted. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            // The missing id is reported by its resource entry name, so the failure says which
            // view was absent.
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        // A single idle runs only what the click posted. Effects that wait for a server reply need
        // one of the await helpers below.
        Await.idle();
    }

    /** Types into a text field by id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The page hosted in a plain FragmentActivity, as nothing in the app hosts it. */
    public static FragmentActivity host(Fragment page) {
        // setup() takes the activity through create, start and resume before the fragment is
        // added.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // Without this the commit would stay queued, and the page's views would not exist when the
        // test looks them up.
        activity.getSupportFragmentManager().executePendingTransactions();
        Await.idle();
        return activity;
    }

    /** The text of the latest toast, waiting for it up to the deadline. */
    public static String toast() {
        // An older toast still counts as the latest, so callers reset ShadowToast first when only
        // a new one should match.
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent awaitStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls see starts in
        // order and each intent is seen only once.
        Await.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
