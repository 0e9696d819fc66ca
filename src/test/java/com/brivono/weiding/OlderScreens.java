/*
 * Helpers shared by the older-screen tests. activated creates a backend account and binds it to
 * the phone, and dialog and clickForDialog wait for a new alert and return its text. ok confirms
 * the latest alert, and started and startedByApp consume queued start intents. offline runs a step
 * with every connection sent to a dead proxy, then restores the previous proxy selector.
 */
package com.brivono.weiding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Store;
import testsupport.Await;
import testsupport.Session;
import testsupport.Ui;

/** What the tests of the older screens share: an activated account, dialogs, started screens. */
class OlderScreens {

    /** A registered account activated on this phone (as ActiveActivity keeps it), daysLeft of service. */
    static Store.User activated(int daysLeft) {
        Store.User u = Session.register("pw1234");
        // The expiry is now plus daysLeft days in milliseconds. The long literal keeps the product
        // from overflowing int: 30 × 86400000 = 2,592,000,000, which is above Integer.MAX_VALUE.
        u.overdate = Store.format(Store.now() + daysLeft * 86400000L);
        Session.activate(u);
        // Drains the application's started-activity queue so later reads of started screens don't
        // see the screen opened at launch.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the activation screen the app opened at start, before this account
        }
        return u;
    }

    /** Waits for an alert dialog other than before and returns its message. */
    static String dialog(AlertDialog before) {
        // Until the click's work posts a new dialog, the latest one is still before, so a dialog
        // is only accepted once it differs. Progress dialogs are AlertDialog subclasses and are
        // skipped, so a waiting spinner is never taken for the answer.
        Await.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != before && !(d instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Clicks and returns the message of the dialog it brings up. */
    static String clickForDialog(Activity act, int id) {
        // Read before the click so the wait can tell the new dialog apart from one that was
        // already showing.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Ui.click(act, id);
        return dialog(before);
    }

    /** Confirms the latest alert dialog and runs what that posted. */
    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Await.idle runs whatever the positive button's handler posted, so the screen's reaction
        // is visible on return.
        Await.idle();
    }

    /** The next screen the activity starts, which must be of this class. */
    static Intent started(Activity act, Class<?> screen) {
        Intent next = Ui.awaitStarted(act);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The next screen started by anyone (the application's record). */
    static Intent startedByApp(Class<?> screen) {
        Intent next;
        do {
            // Skips intents that have no component and intents for other classes, consuming them
            // as it goes. Returns null when the queue runs out without a match.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName())));
        return next;
    }

    /** Runs the step with no network: every connection is refused. */
    static void offline(Runnable step) {
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Every URI is routed through an HTTP proxy on loopback port 1, where nothing
                // listens, so connections fail as they would with no network.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            step.run();
        } finally {
            // finally restores the previous selector even when an assertion inside step throws, so
            // later tests keep their normal connectivity.
            ProxySelector.setDefault(before);
        }
    }
}
