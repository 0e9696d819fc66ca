/*
 * Drives the VehicleMounted hub through its tab host: friends, vehicles, both together, the demo,
 * the back tab, and the start page that leads to vehicle login or the shop. Fixtures are written
 * straight into the backend Store as users, friendships and devices, and trackers report their
 * positions by an HTTP GET the way a device outside the app would. Vehicle credentials go into
 * AppSettings before the hub opens. The helpers wait for the fragment in R.id.tab_detail, read its
 * list rows, switch tabs by tag, tap views and answer alerts, and each idles the looper first so
 * fragment changes and server replies have landed. The static FriendLocationApp.serverOverdate
 * flag is reset before every test.
 */
package com.brivono.weiding.lj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ModelDefine.ArrayListValues;
import com.brivono.weiding.AppSettings;
import com.brivono.weiding.FragmentLocationDemo;
import com.brivono.weiding.FragmentVehicle;
import com.brivono.weiding.FriendLocationApp;
import com.brivono.weiding.FriendsMapView;
import com.brivono.weiding.R;
import com.brivono.weiding.UserVehicleAccountSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Store;
import testsupport.Await;
import testsupport.Session;
import testsupport.Ui;

/** The vehicle hub's tabs: people, vehicles, all, demo, back; its start page. */
@RunWith(RobolectricTestRunner.class)
public class VehicleMountedTest {

    /** An activated old-UI user (as ActiveActivity leaves it) whose service runs until 2099. */
    static Store.User oldUser() {
        // Session.newTel gives every user a fresh number, so users made in one test never collide.
        return Session.activate(Store.addUser(Session.newTel(), "pw1234", "2099-12-31"));
    }

    /** A vehicle account with one tracker (plate, sim) that has reported a position. */
    static Store.User vehicleAccount(String plate) {
        // The owner is a separate account with the password "v123" that the tests store as the
        // vehicle password.
        Store.User owner = Store.addUser(Session.newTel(), "v123", "2099-12-31");
        Store.Device car = Store.deviceOrNew(Session.newTel());
        car.owner = owner;
        car.carNo = plate;
        get("http://tracking.example/tracker/report.aspx?SimNO=" + car.sim + "&Latitude=24.49&Longitude=118.14");
        return owner;
    }

    static Store.User friendOf(Store.User me, String nick) {
        Store.User f = Store.addUser(Session.newTel(), "pw", "2099-12-31");
        // Friendship is added both ways, but the nickname is set only in the first user's list.
        Store.befriend(me, f, 3);
        Store.befriend(f, me, 3);
        me.friends.get(f.id).nickname = nick;
        return f;
    }

    /** A GET as an outside party (a tracker, the payment service, the maker) sends it. */
    static String get(String url) {
        // try-with-resources closes the stream; the whole reply is read and decoded as UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (Exception e) {
            // Any connection or read failure becomes an AssertionError, so the test fails at the
            // request itself.
            throw new AssertionError(e);
        }
    }

    static VehicleMounted open(String fragment) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VehicleMounted.class);
        // With null the extra is left out and the hub opens on the people list.
        if (fragment != null) {
            i.putExtra("fragment", fragment);
        }
        VehicleMounted act = Robolectric.buildActivity(VehicleMounted.class, i).setup().get();
        Await.idle();
        return act;
    }

    static Fragment shown(VehicleMounted act) {
        Await.idle();
        // May be null before any fragment has been added.
        return act.getSupportFragmentManager().findFragmentById(R.id.tab_detail);
    }

    /** The list of the fragment on show (a replaced one stays in the container while it animates out). */
    static ListView list(VehicleMounted act) {
        Fragment f = shown(act);
        // Gives null rather than throwing while no fragment or view exists yet, so rows() can keep
        // polling.
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lvFriends);
    }

    /** Waits for the list to show n rows and returns their texts. */
    static String rows(VehicleMounted act, int n) {
        // list(act) is asked again on every check because a refresh can swap the fragment or its
        // adapter between polls.
        Await.until(() -> list(act) != null && list(act).getAdapter() != null && list(act).getAdapter().getCount() == n);
        ListView lv = list(act);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each row's text is followed by ';', e.g. " nickname tel;" for a friend row.
            s.append(((TextView) row(lv, i).findViewById(R.id.item_tv)).getText()).append(';');
        }
        return s.toString();
    }

    /** Picks a tab (Robolectric's TabHost keeps the indicators out of a TabWidget: select by tag). */
    static void tab(VehicleMounted act, String tag) {
        ((android.widget.TabHost) act.findViewById(R.id.v_tabhost)).setCurrentTabByTag(tag);
        Await.idle();
    }

    /** Clicks a view of the fragment on show. */
    static void tap(VehicleMounted act, int id) {
        shown(act).getView().findViewById(id).performClick();
        Await.idle();
    }

    static View row(ListView lv, int i) {
        // Builds a new row view from the adapter, not the one on screen, so clicks go to the
        // adapter's listeners for that position.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Waits for an alert with this message, shown on a screen (not with the application's context), and answers it. */
    static void answer(String message, int button) {
        AlertDialog[] found = new AlertDialog[1];
        Await.until(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                // ProgressDialog is a subclass of AlertDialog and is skipped; when several alerts
                // match, the last one in the list wins.
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                        && message.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        // Fails if the alert was built with the application context instead of a screen.
        assertTrue(((android.content.ContextWrapper) found[0].getContext()).getBaseContext() instanceof android.app.Activity);
        // button is a DialogInterface constant such as BUTTON_POSITIVE.
        found[0].getButton(button).performClick();
        Await.idle();
    }

    @Before
    public void serviceRuns() {
        // The flag is static and one test sets it true, so it is cleared here.
        FriendLocationApp.serverOverdate = false;
    }

    @Test
    public void peopleTabListsFriendsShowsSelectedOnMapAndRefreshReloads() {
        Store.User me = oldUser();
        Store.User ann = friendOf(me, "安妮");
        VehicleMounted act = open(null);
        // A friend row reads " nickname tel;".
        assertEquals(" 安妮 " + ann.tel + ";", rows(act, 1));

        ListAdapter before = list(act).getAdapter();
        friendOf(me, "小李");
        tap(act, R.id.bt_updatelist);
        assertTrue(rows(act, 2).contains("小李"));
        assertEquals(1, before.getCount()); // the rows on show change only with a new adapter

        ListView lv = list(act);
        tap(act, R.id.bt_selResult);
        assertEquals("请选择要查看的好友！", Ui.toast());
        // Without a selected row the show-result button only toasts; after one row is selected it
        // opens the map with just that friend and finishes the hub.
        lv.performItemClick(row(lv, 0), 0, 0);
        tap(act, R.id.bt_selResult);
        assertEquals(FriendsMapView.class.getName(), Ui.awaitStarted(act).getComponent().getClassName());
        assertEquals(1, ArrayListValues.FriendsDIC.size());
        assertTrue(act.isFinishing());

        // 位置 on a row shows just that friend
        row(lv, 1).findViewById(R.id.btnloc).performClick();
        assertEquals(FriendsMapView.class.getName(), Ui.awaitStarted(act).getComponent().getClassName());
        assertTrue(ArrayListValues.FriendsDIC.values().iterator().next().friendname.equals("小李"));
    }

    @Test
    public void vehicleTabAsksForAccountOffersTrackerOrListsVehicles() {
        oldUser();
        VehicleMounted act = open(null);
        tab(act, "loc_car");
        // With no vehicle account stored, the vehicle tab asks to set one; yes opens the settings
        // screen and finishes the hub.
        answer("您还没有设置查车帐号,现在进行设置?", DialogInterface.BUTTON_POSITIVE);
        Intent set = Ui.awaitStarted(act);
        assertEquals(UserVehicleAccountSet.class.getName(), set.getComponent().getClassName());
        assertTrue(set.getBooleanExtra("canviewehiclelist", false));
        assertTrue(act.isFinishing());

        // a wrong vehicle password, then an account without trackers: offer to buy one
        Store.User empty = Store.addUser(Session.newTel(), "v123", "2099-12-31");
        AppSettings.saveVUser(RuntimeEnvironment.getApplication(), empty.tel);
        AppSettings.saveVUserPWD(RuntimeEnvironment.getApplication(), "bad");
        act = open(null);
        tab(act, "loc_car");
        // A wrong vehicle password ends in an error alert; yes only closes it, and the right
        // password is stored next.
        answer("获取车辆列表失败,errid:484", DialogInterface.BUTTON_POSITIVE);
        AppSettings.saveVUserPWD(RuntimeEnvironment.getApplication(), "v123");
        act = open(null);
        tab(act, "loc_car");
        // An account with no trackers offers to buy one; yes switches the hub to the goods list.
        answer("您可能还没有安装我们的车载设备,现在订购车载设备?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(act) instanceof GoodsListFragment);

        Store.User owner = vehicleAccount("闽D00001");
        AppSettings.saveVUser(RuntimeEnvironment.getApplication(), owner.tel);
        act = open(null);
        tab(act, "loc_car");
        assertTrue(shown(act) instanceof FragmentVehicle);
        assertTrue(rows(act, 1).startsWith(" 闽D00001 "));
        Store.Device car2 = Store.deviceOrNew(Session.newTel());
        car2.owner = owner;
        car2.carNo = "闽D00009";
        get("http://tracking.example/tracker/report.aspx?SimNO=" + car2.sim + "&Latitude=24.48&Longitude=118.13");
        tap(act, R.id.bt_updatelist);
        assertTrue(rows(act, 2).contains("闽D00009"));
        ListView lv = list(act);
        lv.performItemClick(row(lv, 0), 0, 0);
        tap(act, R.id.bt_selResult);
        assertEquals(FriendsMapView.class.getName(), Ui.awaitStarted(act).getComponent().getClassName());
        // The map entry's friendname starts with the plate, before the first '|'.
        assertEquals("闽D00001", ArrayListValues.FriendsDIC.values().iterator().next().friendname.split("\\|")[0]);
    }

    @Test
    public void allAndDemoTabsBackTabAndExpiredServiceFallsBackToDemo() {
        Store.User me = oldUser();
        friendOf(me, "安妮");
        Store.User owner = vehicleAccount("闽D00002");
        AppSettings.saveVUser(RuntimeEnvironment.getApplication(), owner.tel);
        AppSettings.saveVUserPWD(RuntimeEnvironment.getApplication(), "v123");
        VehicleMounted act = open(null);
        // Waits for the people list to load before switching tabs.
        rows(act, 1);
        tab(act, "all");
        String all = rows(act, 2);
        assertTrue(all, all.contains("安妮") && all.contains("闽D00002"));
        ListAdapter before = list(act).getAdapter();
        friendOf(me, "小李");
        tap(act, R.id.bt_updatelist);
        assertTrue(rows(act, 3).contains("小李"));
        // The combined tab too changes rows only with a new adapter.
        assertEquals(2, before.getCount());

        Store.User demoCars = Store.byTel("user001");
        Store.users.remove(demoCars); // the demo vehicles' positions fail to load: the friend still shows
        try {
            tab(act, "show");
            assertTrue(rows(act, 1).contains("小明"));
        } finally {
            Store.users.add(demoCars);
        }
        assertTrue(shown(act) instanceof FragmentLocationDemo);
        ListAdapter demoShown = list(act).getAdapter();
        tap(act, R.id.bt_updatelist);
        String demo = rows(act, 2);
        assertEquals(1, demoShown.getCount());
        assertTrue(demo, demo.contains("小明") && demo.contains("京A12345"));
        // A demo friend entry is renamed and restored in the finally block, so other tests see the
        // original nickname.
        Store.Friend demoFriend = Store.byId(36).friends.get(37L);
        demoFriend.nickname = "老王";
        try {
            tap(act, R.id.bt_updatelist);
            VehicleMounted hub = act;
            Await.until(() -> rows(hub, 2).contains("老王"));
        } finally {
            demoFriend.nickname = "小明";
        }

        tab(act, "back");
        // The back tab finishes the hub.
        assertTrue(act.isFinishing());

        // the service has expired: people tab falls back to the demo
        FriendLocationApp.serverOverdate = true;
        act = open(null);
        assertEquals("您的服务已过期，请续费以获得此功能,现在为您提借演示功能", Ui.toast());
        assertTrue(shown(act) instanceof FragmentLocationDemo);
        assertTrue(rows(act, 2).contains("小明"));
        tab(act, "loc_car");
        // With the service expired, the vehicle tab also stays on the demo.
        assertTrue(shown(act) instanceof FragmentLocationDemo);
    }

    @Test
    public void buttonsBeforeTheListAndAnswersAfterTheTabIsLeft() {
        friendOf(oldUser(), "安妮");
        Store.User owner = vehicleAccount("闽D00004");
        AppSettings.saveVUser(RuntimeEnvironment.getApplication(), owner.tel);
        AppSettings.saveVUserPWD(RuntimeEnvironment.getApplication(), "v123");
        List<Dialog> spinners = new ArrayList<>();
        VehicleMounted act;
        // While this block holds the lock on Store.class, server work taking the same lock has to
        // wait, so every tap and tab switch happens before any reply arrives.
        synchronized (Store.class) { // the server answers after the user has tapped and moved on
            act = open(null);
            // Every tab is visited; null as the last entry means the demo tab stays on show.
            for (String next : new String[] {"loc_car", "all", "show", null}) {
                tap(act, R.id.bt_cancelselectall);
                tap(act, R.id.bt_deselectall);
                // The latest dialog after the taps is kept so the test can wait for it to close.
                spinners.add(ShadowDialog.getLatestDialog());
                if (next != null) {
                    tab(act, next);
                }
            }
        }
        // Every spinner must close once the late replies arrive for tabs already left.
        Await.until(() -> spinners.stream().noneMatch(Dialog::isShowing));
        assertTrue(rows(act, 2).contains("小明"));
    }

    @Test
    public void startPageLogsInToVehiclesOrBuysATracker() {
        oldUser();
        Store.User owner = vehicleAccount("闽D00003");
        AppSettings.saveVUser(RuntimeEnvironment.getApplication(), owner.tel);
        AppSettings.saveVUserPWD(RuntimeEnvironment.getApplication(), "v123");
        // The "VehicleMounted" extra opens the start page; activate leads to the goods list.
        VehicleMounted act = open("VehicleMounted");
        assertTrue(shown(act) instanceof LocCarMainFragment);
        Ui.click(act, R.id.vehic_activate);
        assertTrue(shown(act) instanceof GoodsListFragment);

        act = open("VehicleMounted");
        // With vehicle credentials stored, login opens the vehicle list with the account's
        // tracker.
        Ui.click(act, R.id.vehic_login);
        assertTrue(shown(act) instanceof FragmentVehicle);
        assertTrue(rows(act, 1).contains("闽D00003"));
    }
}
