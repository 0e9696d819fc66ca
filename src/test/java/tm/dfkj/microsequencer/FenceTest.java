/*
 * Exercises the electronic fence screens and the server's fence alarms with two users: a owns the
 * fences and friend b is watched. The @Before step registers and logs in b, then takes a from
 * Session.loggedIn and befriends the two. Fences are created directly through HttpManage and
 * inspected through Store.fences. The list test drives EFLActivity and EFActivity with clicks and
 * synthesized touch events. The add test long-presses the map and reads the map's markers and
 * circles through reflection, and the alarm test uploads positions for b and reads a's message
 * box.
 */
package tm.dfkj.microsequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.Marker;
import com.brivono.weiding.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import testsupport.Await;
import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.httpmanage.HttpManage;

/** Electronic fences: list, add/edit, and the alarm a friend's upload raises. */
@RunWith(RobolectricTestRunner.class)
public class FenceTest {
    /**
     * One fixed point serves as both the fence centre and b's base position; uploads move away
     * from it in latitude only.
     */
    static final double LAT = 24.4924, LON = 118.1422;
    Store.User a, b;

    @Before
    public void friends() {
        b = Session.login(Session.register("secret2"));
        // a is taken after b's login; fences and alarms are looked up as a's throughout.
        a = Session.loggedIn();
        Store.befriend(a, b, 3);
    }

    /** What MainOne's fence button sends for friend b. */
    Intent listIntent() {
        // The longitude goes under the Lastgpstime key, alongside Latitude.
        return new Intent(RuntimeEnvironment.getApplication(), EFLActivity.class).putExtra("fid", String.valueOf(b.id))
                .putExtra("Latitude", LAT).putExtra("Lastgpstime", LON);
    }

    void addFence(int type, int radius) {
        // Blocks until the callback answers; note that the call takes longitude before latitude.
        // Type 1 raises an alarm on entering and type 0 on leaving, as
        // friendEnteringAFenceAlarmsItsOwner shows.
        Await.answer(back -> HttpManage.ElectronicFenceAdd(String.valueOf(a.id), String.valueOf(b.id), LON, LAT, type, radius, "厦门附近", back));
    }

    /**
     * Store.fences holds every user's fences; the identity test keeps a's, in the Store's order,
     * so index 0 is the first fence added.
     */
    List<Store.Fence> fencesOfA() {
        List<Store.Fence> list = new ArrayList<>();
        for (Store.Fence f : Store.fences) {
            if (f.me == a) {
                list.add(f);
            }
        }
        return list;
    }

    @Test
    public void fenceListTogglesDeletesAndOpensEditor() throws Exception {
        EFLActivity act = Robolectric.buildActivity(EFLActivity.class, listIntent()).setup().get();
        TextView bgtitle = act.findViewById(R.id.bgtitle);
        // No fences exist yet, so the first load shows the empty-list title.
        Await.until(() -> bgtitle.getVisibility() == View.VISIBLE);

        // These fences are added past the open list, so only a reload can show them.
        addFence(1, 500);
        addFence(0, 300);
        // add button: a new fence (empty ID); a saved fence (result 1) reloads the list
        Ui.click(act, R.id.right);
        Intent add = shadowOf(act).getNextStartedActivity();
        // New fences go to the editor with an empty ID, while row taps send the fence's id.
        assertEquals("", add.getStringExtra("ID"));
        // Result code 1 is what makes the list reload, so no editor has to run here.
        shadowOf(act).receiveResult(add, 1, null);
        ListView lv = act.findViewById(R.id.pull_refresh_list);
        Await.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals(View.GONE, bgtitle.getVisibility());
        // Lets the list lay out its rows so that getChildAt returns views.
        layout();
        // Row 0 is the first fence added, type 1 with radius 500, which shows the list keeps the
        // Store's order.
        assertEquals("电子围栏：500", ((TextView) lv.getChildAt(0).findViewById(R.id.efl_bj)).getText().toString());
        assertEquals("厦门附近", ((TextView) lv.getChildAt(0).findViewById(R.id.efl_dz)).getText().toString());

        // on/off toggle
        Store.Fence first = fencesOfA().get(0);
        // The toggle in row 0 switches the first fence off in the Store, setting its state to 0.
        lv.getChildAt(0).findViewById(R.id.elf_tb).performClick();
        Await.until(() -> first.state == 0);

        // row tap edits: the fence goes through the application
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent edit = shadowOf(act).getNextStartedActivity();
        Store.Fence second = fencesOfA().get(1);
        assertEquals(String.valueOf(second.id), edit.getStringExtra("ID"));
        EFActivity ef = Robolectric.buildActivity(EFActivity.class, edit).setup().get();
        TextView zx = ef.findViewById(R.id.zx_dz);
        Await.until(() -> zx.getText().toString().equals("福建省厦门市思明区莲岳路附近")); // the centre's address, looked up again
        // The seekbar starts at the fence's stored radius of 300.
        assertEquals(300, ((SeekBar) ef.findViewById(R.id.seekBar)).getProgress());
        ((SeekBar) ef.findViewById(R.id.seekBar)).setProgress(800);
        // jr_text is clicked before saving, and the saved type is 1 although this fence was added
        // as type 0.
        Ui.click(ef, R.id.jr_text);
        Ui.click(ef, R.id.right);
        Await.until(ef::isFinishing);
        assertEquals(1, shadowOf(ef).getResultCode());
        assertEquals(800, second.radius);
        assertEquals(1, second.type);
        // The description saved is the address the editor displayed, not the one the fence was
        // added with.
        assertEquals(zx.getText().toString(), second.des);
        // Editing updates the fence in place, so the count stays at two.
        assertEquals(2, fencesOfA().size());
        shadowOf(act).receiveResult(edit, 1, null);
        // Row 1 is rebuilt with a fresh getView, so the check does not depend on which child views
        // are attached after the reload.
        Await.until(() -> "电子围栏：800".equals(((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.efl_bj)).getText().toString()));

        // swipe "删除"
        layout();
        // Deleting row 0 removes the first fence, which leaves only the edited one.
        swipeDelete(lv, 0);
        Await.until(() -> fencesOfA().size() == 1 && lv.getAdapter().getCount() == 1);
        assertEquals(second, fencesOfA().get(0));
    }

    @Test
    public void addFenceByLongPressAndRadius() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EFActivity.class).putExtra("fid", String.valueOf(b.id))
                .putExtra("Latitude", LAT).putExtra("ID", "").putExtra("Lastgpstime", LON);
        EFActivity act = Robolectric.buildActivity(EFActivity.class, intent).setup().get();
        // Saving before any centre is picked is refused locally, so the toast can be read at once.
        Ui.click(act, R.id.right);
        assertEquals("请先设置围栏地点", Ui.toast());

        // Runs the main looper 1.1 seconds ahead, so delayed work the screen posted at start has
        // run before the map is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        longPress(act.findViewById(R.id.map));
        TextView zx = act.findViewById(R.id.zx_dz);
        Await.until(() -> zx.getText().toString().endsWith("附近"));
        // aMap is private and is read through the reflective field helper; markers and circles are
        // read the same way from the map object.
        Object aMap = field(act, "aMap");
        List<Marker> markers = field(aMap, "markers");
        // The long press leaves two markers; the first sits at b's latitude and uses hue 210.
        assertEquals(2, markers.size());
        assertEquals(210f, (float) field(markers.get(0).getIcon(), "hue"), 0);
        assertEquals(LAT, markers.get(0).getPosition().latitude, 1e-4);

        Ui.click(act, R.id.right); // no radius yet: the server refuses
        Ui.awaitToast("添加失败");
        ((SeekBar) act.findViewById(R.id.seekBar)).setProgress(500);
        // Setting the radius to 500 draws one circle of 500 and shows the value in metres.
        List<Circle> circles = field(aMap, "circles");
        assertEquals(1, circles.size());
        assertEquals(500, circles.get(0).getRadius(), 0);
        assertEquals("500米", ((TextView) act.findViewById(R.id.sb_bj)).getText().toString());

        // As in the edit test, jr_text comes before saving, and the stored type ends up 1.
        Ui.click(act, R.id.jr_text);
        Ui.click(act, R.id.right);
        Await.until(act::isFinishing);
        assertEquals(1, shadowOf(act).getResultCode());
        Store.Fence f = fencesOfA().get(0);
        assertEquals(500, f.radius);
        assertEquals(1, f.type);
        assertEquals(b, f.friend);
        assertEquals(zx.getText().toString(), f.des);
    }

    @Test
    public void friendEnteringAFenceAlarmsItsOwner() throws Exception {
        // A type 1 fence of radius 500 around LAT, LON.
        addFence(1, 500);
        // 0.05 degrees of latitude is roughly 5.5 km, far outside the 500 m radius, so no alarm is
        // raised.
        upload(b, LAT + 0.05, LON);
        assertEquals(0, alarms().size());
        upload(b, LAT + 0.002, LON);
        // 0.002 degrees is roughly 220 m, inside the radius, so exactly one Tag 1 alarm appears.
        // This list is kept and used below.
        List<JSONObject> alarms = alarms();
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).getString("SendMessage").contains("已进入电子围栏"));
        // a leave fence alarms when the friend goes out again
        addFence(0, 500);
        upload(b, LAT + 0.05, LON);
        // The leave alarm is the newest and is read at index 0, so the box lists newest first.
        assertTrue(alarms().get(0).getString("SendMessage").contains("已离开电子围栏"));

        // opened as Information opens a Tag 1 message
        JSONObject e = alarms.get(0).getJSONObject("ElecModel");
        // alarms still holds the earlier list, so e is the entry alarm recorded while b was 0.002
        // inside, not the leave alarm.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EFInfoMation_Activity.class)
                .putExtra("latitude", e.getDoubleValue("latitude")).putExtra("longitude", e.getDoubleValue("longitude"))
                .putExtra("radius", e.getDoubleValue("radius")).putExtra("friendLatitude", e.getDoubleValue("friendLatitude"))
                .putExtra("friendLongitude", e.getDoubleValue("friendLongitude"));
        EFInfoMation_Activity act = Robolectric.buildActivity(EFInfoMation_Activity.class, intent).setup().get();
        assertEquals("围栏预警", ((TextView) act.findViewById(R.id.title)).getText().toString());
        Object aMap = field(act, "aMap");
        List<Marker> markers = field(aMap, "markers");
        // The first marker is b's position at the time of the alarm and the second is the fence
        // centre; the circle repeats the fence's centre and radius.
        assertEquals(LAT + 0.002, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(LAT, markers.get(1).getPosition().latitude, 1e-6);
        List<Circle> circles = field(aMap, "circles");
        assertEquals(LAT, circles.get(0).getCenter().latitude, 1e-6);
        assertEquals(500, circles.get(0).getRadius(), 0);
    }

    /** An upload as the friend's LocationService sends it. */
    static void upload(Store.User u, double lat, double lon) {
        // Sends b's id, position, token and tel; the other arguments are fixed values, and the
        // address text carries the latitude.
        Await.answer(back -> HttpManage.ReceiveGPSData(u.id, lat, lon, "0", u.token, u.tel, "", "10", 0, 0, "思明区" + lat, back));
    }

    List<JSONObject> alarms() {
        // The box arrives as JSON with its entries under Result; only Tag 1 entries, the fence
        // alarms, are kept.
        JSONObject box = JSON.parseObject(Await.answer(back -> HttpManage.GetMessageBoxList(String.valueOf(a.id), back)));
        List<JSONObject> list = new ArrayList<>();
        for (Object o : box.getJSONArray("Result")) {
            if (((JSONObject) o).getIntValue("Tag") == 1) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    static void layout() {
        // Advancing the main looper 100 ms of fake time lets posted layout and list updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void longPress(View map) {
        // Presses the centre of the map view.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the system long-press timeout plus 50 ms before lifting makes the view
        // report a long press rather than a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Swipes the row to the left and clicks the "删除" that shows. */
    static void swipeDelete(ListView lv, int row) {
        Await.until(() -> lv.getChildCount() > row);
        View v = lv.getChildAt(row);
        // Starts at 80% of the width and moves left by three touch slops, enough to count as a
        // horizontal swipe and not a tap.
        float x = lv.getWidth() * 0.8f, y = v.getTop() + v.getHeight() / 2f;
        float dx = 3 * ViewConfiguration.get(lv.getContext()).getScaledTouchSlop();
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - dx, y, 0));
        layout();
        ArrayList<View> out = new ArrayList<>();
        // Every row can hold a delete button; only the one that is actually shown after the swipe
        // is clicked.
        lv.findViewsWithText(out, "删除", View.FIND_VIEWS_WITH_TEXT);
        for (View d : out) {
            if (d.isShown()) {
                d.performClick();
                return;
            }
        }
        // Fails the test when no shown delete button appears after the swipe.
        throw new AssertionError("no 删除");
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // Walks up the class chain because getDeclaredField sees only fields declared by that
        // exact class; the match nearest the runtime class wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
