/*
 * Runs LocationService with a faked GPS position and counts each upload that reaches the backend
 * Store for the logged-in user. Uploads follow the dwpl frequency in the preferences, and a start
 * command carrying isUpdata applies a changed setting with an immediate upload. Pointing
 * Constants.URL at a down server makes an upload fail, and the mqbc preference decides whether
 * that fix is resent before the next one. Destroying the service stops uploads.
 */
package tm.dfkj.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Gps.at;
import static testsupport.Session.prefs;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import backend.Store;
import testsupport.Await;
import testsupport.Session;
import tm.dfkj.constants.Constants;
import tm.dfkj.microsequencer.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    /** Lets the minutes pass, then waits until the user has this many uploads, and no more. */
    private static void uploadsAfter(int minutes, Store.User user, int count) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        Await.until(() -> user.fixes.size() >= count);
        // The short sleep and the second idle give any extra upload time to arrive, so the
        // exact-count assertion catches surplus uploads as well as missing ones.
        Thread.sleep(300);
        Await.idle();
        assertEquals(count, user.fixes.size());
    }

    private static void restart(ServiceController<LocationService> service) {
        // startId 2 sets this command apart from the first start, and the isUpdata extra marks it
        // as a settings change.
        service.withIntent(new Intent().putExtra("isUpdata", true)).startCommand(0, 2);
    }

    @Test
    public void uploadsAtTheChosenFrequencyAndResendsWhatFailed() throws Exception {
        Store.User me = Session.loggedIn();
        at(24.4924, 118.1422);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        uploadsAfter(0, me, 1);
        assertEquals(24.4924, me.last().lat, 1e-6);
        assertEquals("福建省厦门市思明区莲岳路", me.last().des);
        // With dwpl 0 the first fix goes up on start. Nothing more arrives after four minutes, and
        // the second fix arrives in the fifth minute.
        uploadsAfter(4, me, 1); // dwpl 0: 每 5 分钟
        uploadsAfter(1, me, 2);

        prefs().edit().putInt("dwpl", 2).commit();
        restart(service); // 改了频率: 立即上传, 之后每 2 分钟
        uploadsAfter(0, me, 3);
        uploadsAfter(2, me, 4);

        String url = Constants.URL, down = MainActivityTest.downServer();
        for (boolean mqbc : new boolean[] { true, false }) {
            prefs().edit().putBoolean("mqbc", mqbc).commit();
            Constants.URL = down;
            // Each pass uses its own latitude, 24.51 or 24.52, so the failed fix differs from the
            // later 24.6 one.
            at(24.5 + (mqbc ? 0.01 : 0.02), 118.15);
            int before = me.fixes.size();
            // The upload this restart triggers fails against the down server, and the URL is
            // restored before the next interval.
            restart(service);
            Thread.sleep(500);
            Await.idle();
            Constants.URL = url;
            at(24.6, 118.2);
            // 盲区补传: 失败的那次先补上, 再传新的
            uploadsAfter(2, me, before + (mqbc ? 2 : 1));
            // In both modes the newest fix comes last. With mqbc true the count grows by 2, the
            // resent fix and then the new one; with false it grows by 1.
            assertEquals(24.6, me.last().lat, 1e-6);
        }
        service.destroy(); // 关闭位置共享后不再上传
        assertFalse(LocationService.isRunning);
        // Ten more minutes bring no new fixes once the service is destroyed.
        uploadsAfter(10, me, me.fixes.size());
    }
}
