/*
 * Robolectric tests of the app's launch path: what the application sets up when it starts with no
 * account, the five-page guide that hands off to the main map once and is skipped on later
 * launches, and the main map. The map sends an unactivated phone to activation; otherwise it shows
 * the splash a single time and centres on the GPS fix. The tests share static app state (the
 * launch record, the current user name and the splash flag), so each test sets what it relies on
 * before it builds an activity.
 */
package com.brivono.weiding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import backend.Store;
import tm.dfkj.microsequencer.TestBaseApplication;
import testsupport.Await;
import testsupport.Gps;
import testsupport.Session;
import testsupport.Ui;

/** Application start, the guide (FirstNavi), the splash (FirstWelcome) and the main map (ViewLocationMap). */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void appStartWithoutActivationOpensActivationAndSetsTheReportAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        // The first intent recorded during application start must be for the activation screen. It
        // needs FLAG_ACTIVITY_NEW_TASK because it is started from the application context, not
        // from an activity.
        Intent first = TestBaseApplication.startedAtLaunch.get(0);
        assertEquals(ActiveActivity.class.getName(), first.getComponent().getClassName());
        assertTrue((first.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The repeating alarm is read back from the shadow AlarmManager, and 50000 ms is a
        // 50-second interval. Its PendingIntent wraps a broadcast to StartServiceReceiver with the
        // repeating-report action.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(50000, alarm.getIntervalMs());
        Intent tick = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(StartServiceReceiver.class.getName(), tick.getComponent().getClassName());
        assertEquals("LocationReportService_repeating", tick.getAction());
        assertTrue(new java.io.File("/sdcard/weiding.log").exists());

        // an uncaught exception is logged, then goes on to the handler there before (the platform's)
        Throwable[] passed = new Throwable[1];
        // A recording handler is installed before onCreate runs again, so it becomes the previous
        // handler that the app's own handler must forward to. assertSame then proves that the same
        // throwable object arrives, not a wrapper.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passed[0] = e);
        app.onCreate();
        Throwable e = new IllegalStateException();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        assertSame(e, passed[0]);
    }

    @Test
    public void guideShowsFivePagesThenTheMainMapAndLaterLaunchesSkipIt() {
        // With the "isact" extra the guide shows its pager. Page index 4 is the last of the five,
        // and the start button is clicked there.
        FirstNavi navi = Robolectric.buildActivity(FirstNavi.class, new Intent().putExtra("isact", "isact")).setup().get();
        ViewPager pager = (ViewPager) navi.findViewById(R.id.navi);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        Await.idle();
        Ui.click(navi, R.id.start_use);
        Intent next = Ui.awaitStarted(navi);
        assertEquals(ViewLocationMap.class.getName(), next.getComponent().getClassName());
        assertEquals("yes", next.getStringExtra("isfirst"));
        // The first-use flag is stored as "no" once the guide is finished. That is why the second
        // FirstNavi, built without the extra, goes straight to the map and finishes.
        assertEquals("no", AppSettings.get_isFirstUse(navi));
        assertTrue(navi.isFinishing());

        FirstNavi later = Robolectric.buildActivity(FirstNavi.class).setup().get();
        assertEquals(ViewLocationMap.class.getName(), Ui.awaitStarted(later).getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void mainMapNeedsActivationShowsTheSplashOnceAndTheOwnPosition() {
        // The splash is marked as due, and an empty current user stands for no activated account.
        // That state must send the map to ActiveActivity and finish it.
        ViewLocationMap.welcomeShowStatus = true;
        FriendLocationApp.CurUserName = "";
        ViewLocationMap none = Robolectric.buildActivity(ViewLocationMap.class).setup().get();
        assertEquals(ActiveActivity.class.getName(), Ui.awaitStarted(none).getComponent().getClassName());
        assertTrue(none.isFinishing());

        Store.User user = Session.register("pw1234");
        user.overdate = "2099-01-01 00:00:00"; // a paid account: the expiry check lets it stay
        AppSettings.savePhone(RuntimeEnvironment.getApplication(), user.tel);
        FriendLocationApp.CurUserName = user.tel;
        // The faked fix of 24.4924, 118.1422 is later read back from the map in microdegrees:
        // 24.4924 × 1,000,000 = 24492400.
        Gps.at(24.4924, 118.1422);

        ActivityController<ViewLocationMap> c = Robolectric.buildActivity(ViewLocationMap.class).setup();
        ViewLocationMap map = c.get();
        assertSame(map, ViewLocationMap.viewlocationThis);
        assertFalse(map.isFinishing());
        assertEquals(FirstWelcome.class.getName(), Ui.awaitStarted(map).getComponent().getClassName());
        MapView mv = (MapView) map.findViewById(R.id.bmapView);
        Bundle state = new Bundle();
        // The centre is read through the saved-state bundle, under the key the map view writes.
        // Polling waits until the asynchronous fix has moved the map there.
        Await.until(() -> {
            mv.onSaveInstanceState(state);
            return state.getInt("com.baidu.mapapi.map.MapView." + R.id.bmapView + ".lat") == 24492400;
        });
        assertTrue(FriendsTest.drawn(mv).contains("drawable/mylocationmark")); // the own position's marker

        ActivityController<FirstWelcome> welcome = Robolectric.buildActivity(FirstWelcome.class).setup();
        // Advancing the main looper six seconds lets the splash's delayed close run. Destroying
        // the splash must then clear welcomeShowStatus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(welcome.get().isFinishing());
        welcome.destroy();
        assertFalse(ViewLocationMap.welcomeShowStatus);
        c.destroy();
        // A new map built after the first is destroyed drains every intent it started and finds no
        // splash, so the splash shows at most once.
        ViewLocationMap again = Robolectric.buildActivity(ViewLocationMap.class).setup().get();
        Intent n;
        while ((n = shadowOf(again).getNextStartedActivity()) != null) {
            assertFalse(FirstWelcome.class.getName().equals(n.getComponent().getClassName()));
        }
    }
}
