package com.brivono.weiding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Store;
import testsupport.Await;
import testsupport.Session;
import testsupport.Ui;

/** What the tests of the older screens (part 2) share: an activated account, dialogs, started screens. */
class Old2 {

    /** A registered account activated on this phone (as ActiveActivity keeps it), daysLeft of service. */
    static Store.User activated(int daysLeft) {
        Await.idle(); // starts the backend
        Store.User u = Session.register("pw1234");
        u.overdate = Store.format(Store.now() + daysLeft * 86400000L);
        Context c = RuntimeEnvironment.getApplication();
        AppSettings.savePhone(c, u.tel);
        AppSettings.savePWD(c, u.password);
        AppSettings.saveUID(c, String.valueOf(u.id));
        FriendLocationApp.CurUserName = u.tel;
        FriendLocationApp.CurUserID = (int) u.id;
        FriendLocationApp.CurUserPw = u.password;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the activation screen the app opened at start, before this account
        }
        return u;
    }

    /** Waits for an alert dialog other than before and returns its message. */
    static String dialog(AlertDialog before) {
        Await.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != before && !(d instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Clicks and returns the message of the dialog it brings up. */
    static String clickForDialog(Activity act, int id) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Ui.click(act, id);
        return dialog(before);
    }

    static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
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
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName())));
        return next;
    }
}
