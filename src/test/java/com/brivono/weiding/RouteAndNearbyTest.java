/*
 * Tests of the route screen and the nearby-point search. The route test marks the report service
 * as running and fakes a GPS fix 0.02° from the target. It then waits for a route overlay and
 * checks that tapping the own-position marker reopens the status panel. The nearby test pages
 * through results, narrows them by category, searches a keyword from the type screen and opens one
 * point's map, then checks the no-position and no-account cases. Positions travel between screens
 * as integer microdegrees.
 */
package com.brivono.weiding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import testsupport.Await;
import testsupport.Gps;
import testsupport.Ui;

/** The route to a point (Navigation) and the nearby search (PoiNearbyFriends, PoiTypeActivity, PoiMapView). */
@RunWith(RobolectricTestRunner.class)
public class RouteAndNearbyTest {
    /**
     * Microdegrees: 24.4924 and 118.1422 times one million, the same place the fixes below report.
     */
    static final int LAT = 24492400, LNG = 118142200; // Xiamen

    /**
     * Builds a fix at lat, lng, sets its accuracy to 8 metres and hands it to Gps.report.
     */
    static void fix(double lat, double lng) {
        Location l = Gps.fix(lat, lng);
        l.setAccuracy(8);
        Gps.report(l);
    }

    @Test
    public void routeFromTheOwnPositionToThePoint() {
        OlderScreens.activated(30);
        Context app = RuntimeEnvironment.getApplication();
        // Listing LocationReportService as running in the shadow ActivityManager lets the test
        // check below that Navigation does not start it again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationReportService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // The target is LAT and LNG plus 20000 microdegrees, that is 0.02° north and 0.02° east of
        // the fix, so the route has two distinct ends.
        Navigation nav = Robolectric.buildActivity(Navigation.class, new Intent()
                .putExtra("title", "好友A").putExtra("lat", LAT + 20000).putExtra("lng", LNG + 20000)).setup().get();
        assertEquals("正在获取好友A线路", Ui.toast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream() // already running
                .noneMatch(i -> i.getComponent().getClassName().equals(LocationReportService.class.getName())));
        MapView map = nav.findViewById(R.id.bmapView);
        Ui.click(nav, R.id.btn_mylocation);
        assertEquals("正在获取位置,如果长时间没有响应,请重试......", Ui.toast());
        // The fix is reported only after the my-location click, so the route starts from it.
        // Waiting for a RouteOverlay covers the asynchronous route search.
        fix(24.4924, 118.1422);
        Await.until(() -> map.getOverlays().stream().anyMatch(o -> o instanceof RouteOverlay));
        assertTrue(((TextView) nav.findViewById(R.id.tv_address)).getText().toString().contains("厦门"));
        // Clicked again once a position is known, the same button shows a dialog with the own
        // location instead of the waiting toast.
        assertTrue(OlderScreens.clickForDialog(nav, R.id.btn_mylocation).startsWith("我的定位信息:"));

        // closed, the status panel comes back with a tap on the own-position marker (now in the middle)
        Ui.click(nav, R.id.btn_close);
        // A down and an up just above the map's centre, where the own-position marker is drawn,
        // act as a tap on it. The panel hidden by btn_close must be visible again afterwards.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, map.getWidth() / 2f, map.getHeight() / 2f - 5, 0));
        }
        assertEquals(View.VISIBLE, nav.findViewById(R.id.ll_status).getVisibility());
    }

    @Test
    public void nearbySearchListsPointsWithDistances() {
        OlderScreens.activated(30);
        // An empty "poikey" is passed with the position. Each listed distance must be digits
        // followed by the metre character.
        PoiNearbyFriends near = Robolectric.buildActivity(PoiNearbyFriends.class, new Intent()
                .putExtra("title", "我的周边详情").putExtra("lat", LAT).putExtra("lng", LNG).putExtra("poikey", "")).setup().get();
        ListView lv = near.findViewById(R.id.lvPoi);
        Await.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        assertTrue(((com.ModelDefine.FriendPoiModel) lv.getAdapter().getItem(0)).distance.matches("\\d+米"));
        // The results span two pages, so page 1 of 2 is shown, and asking for the previous page
        // from the first page only gives a toast.
        assertEquals("1/2", ((TextView) near.findViewById(R.id.tv_pageindex)).getText().toString());
        Ui.click(near, R.id.bt_prepage);
        assertEquals("已到第一页", Ui.toast());
        // The hospital category narrows the results to a single page.
        Ui.click(near, R.id.tv_yiyuanpoi_h); // hospitals
        Await.until(() -> "1/1".equals(((TextView) near.findViewById(R.id.tv_pageindex)).getText().toString()));

        // a keyword search from the type screen keeps the position
        Ui.click(near, R.id.btn_searchkey);
        Intent type = OlderScreens.started(near, PoiTypeActivity.class);
        PoiTypeActivity types = Robolectric.buildActivity(PoiTypeActivity.class, type).setup().get();
        Ui.click(types, R.id.btn_diysearch);
        assertEquals("请输入要查询的关键字", Ui.toast());
        Ui.type(types, R.id.et_keysearch, "银行");
        Ui.click(types, R.id.btn_diysearch);
        Intent search = OlderScreens.started(types, PoiNearbyFriends.class);
        // The keyword search carries LAT on from the intent that opened the type screen.
        assertEquals(LAT, search.getIntExtra("lat", 0));
        PoiNearbyFriends banks = Robolectric.buildActivity(PoiNearbyFriends.class, search).setup().get();
        ListView blv = banks.findViewById(R.id.lvPoi);
        Await.until(() -> blv.getAdapter() != null && blv.getAdapter().getCount() > 0);
        blv.performItemClick(null, 0, 0);
        Intent one = OlderScreens.started(banks, PoiMapView.class);
        PoiMapView poi = Robolectric.buildActivity(PoiMapView.class, one).setup().get();
        assertTrue(((MapView) poi.findViewById(R.id.POIMapView)).getOverlays().size() > 0);

        // no position: nothing to search around
        PoiNearbyFriends none = Robolectric.buildActivity(PoiNearbyFriends.class, new Intent().putExtra("title", "x")).setup().get();
        // Without lat and lng extras the screen reports the missing position in a dialog. before
        // is null because any alert counts.
        assertEquals("未能获取当前位置信息", OlderScreens.dialog(null));

        // no account on this phone: the point's map closes and asks for activation
        FriendLocationApp.CurUserName = "";
        // Only create() is run, because the screen is already finishing there when no current user
        // is set.
        ActivityController<PoiMapView> noUser = Robolectric.buildActivity(PoiMapView.class, one).create();
        assertTrue(noUser.get().isFinishing());
        noUser.destroy();
    }
}
