/*
 * Robolectric tests for the expiry check that the main map runs at start. An expired account
 * closes the map and opens ServerOverdateWindow. It also sets both expiry flags and makes
 * OverdatgeCheckOnly report expiry with a demo-mode toast, and another screen behind the check
 * redirects the same way. An account close to expiry only gets a warning toast. The @After method
 * resets the two static flags so one test's expiry does not carry into the next.
 */
package com.brivono.weiding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ModelDefine.OverdateFlag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import testsupport.Await;
import testsupport.Ui;

/** The service expiry check (OverdateCheck) on the main map, the expiry window and the 48-hour warning. */
@RunWith(RobolectricTestRunner.class)
public class ExpiryTest {

    @After
    public void notExpired() {
        FriendLocationApp.serverOverdate = OverdateFlag.serviceOverDate = false;
    }

    @Test
    public void anExpiredAccountGetsTheExpiryWindow() {
        Store.User u = OlderScreens.activated(0);
        u.overdate = "2013-1-1"; // what registration sends
        ViewLocationMap map = Robolectric.buildActivity(ViewLocationMap.class).setup().get();
        // The check answers asynchronously, so the test waits for the map to finish.
        Await.until(map::isFinishing);
        assertNotNull(OlderScreens.startedByApp(ServerOverdateWindow.class));
        assertTrue(FriendLocationApp.serverOverdate);
        assertTrue(OverdateFlag.serviceOverDate);
        assertTrue(OverdateCheck.OverdatgeCheckOnly(map, false));
        assertEquals("您的服务已过期，请续费以获得此功能,现在为您提借演示功能", Ui.toast());
        // a screen behind the check sends to the window too
        PoiMapView poi = Robolectric.buildActivity(PoiMapView.class).create().get();
        assertTrue(poi.isFinishing());
        assertNotNull(OlderScreens.startedByApp(ServerOverdateWindow.class));
    }

    @Test
    public void lessThanTwoDaysLeftWarns() {
        OlderScreens.activated(1);
        ViewLocationMap map = Robolectric.buildActivity(ViewLocationMap.class).setup().get();
        assertEquals("您的帐号将在48小时之内到期，请及时续费，详情请访问d.provider.example网站", Ui.toast());
        assertFalse(FriendLocationApp.serverOverdate);
        // A warning alone keeps the map open and leaves the expiry flag false.
        assertFalse(map.isFinishing());
    }
}
