/*
 * Tests MyDevice, which lists the devices stored through DBHelper. Users add devices in a dialog,
 * delete them after a confirmation and enter one as a call. Every test starts from an empty
 * database by clearing DBHelper's static instance. MainTwoTest uses the two public helpers too,
 * since it goes through the same add dialog. Rows are read after a real measure and layout, so
 * their buttons are the ones the list actually shows.
 */
package tm.dfkj.twopageall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivono.weiding.R;
import com.davidwang.database.jtsb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import testsupport.Await;
import testsupport.Ui;
import tm.dfkj.databasehelper.DBHelper;
import tm.dfkj.webcam.CallActivity;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceTest {

    /** DBHelper keeps its database in a static: each test opens its own. */
    public static void freshDatabase() throws Exception {
        Field f = DBHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Setting the static to null makes the next getInstance create a new helper instead of
        // returning one left over from an earlier test.
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        freshDatabase();
    }

    /** Fills the add-device dialog that is showing and confirms it. */
    public static void addDevice(String id, String pwd) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sb_id)).setText(id);
        ((EditText) d.findViewById(R.id.sb_mm)).setText(pwd);
        d.findViewById(R.id.d_sure).performClick();
        // Lets pending work started by the confirm button finish before the caller asserts on the
        // list or the database.
        Await.idle();
    }

    /**
     * Lays the list out at 480 × 800 so it creates child views. getChildAt then returns the row
     * shown at that position, with the list's own click listeners.
     */
    static View row(ListView lv, int i) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv.getChildAt(i);
    }

    @Test
    public void addDeleteAndEnterDevices() {
        MyDevice a = Robolectric.buildActivity(MyDevice.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.listView);
        Ui.click(a, R.id.right);
        // An empty ID and an ID with no password both give the same prompt, and the dialog stays
        // open.
        addDevice("", "");
        assertEquals("请输入ID", ShadowToast.getTextOfLatestToast());
        addDevice("11111", "");
        assertEquals("请输入ID", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        addDevice("64233", "123");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Right is pressed again to get a dialog for the second device.
        Ui.click(a, R.id.right);
        addDevice("55555", "456");
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("设备号：55555", ((TextView) row(lv, 1).findViewById(R.id.addid)).getText().toString());

        // 删除前确认
        row(lv, 1).findViewById(R.id.md_jc).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除吗？", shadowOf(confirm).getMessage().toString());
        // Cancelling leaves both devices in the database.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, DBHelper.getInstance(a).getInfos().size());
        row(lv, 1).findViewById(R.id.md_jc).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.idle();
        assertEquals(1, lv.getAdapter().getCount());
        List<jtsb> stored = DBHelper.getInstance(a).getInfos();
        assertEquals(1, stored.size());
        assertEquals("64233", stored.get(0).getJt_sbh());

        // 进入: 打开监控并记下时间
        jtsb d = stored.get(0);
        // A fixed old time is written and reloaded with InData, so the last assertion can see that
        // entering rewrites it.
        d.setJt_time("2000-01-01 00:00:00");
        DBHelper.getInstance(a).updataInfos(d);
        a.InData();
        row(lv, 0).findViewById(R.id.md_jr).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("64233", call.getStringExtra("callId"));
        assertEquals("123", call.getStringExtra("password"));
        // The call intent carries the stored id and password and type 1, the same as the card
        // shortcut in MainTwoTest.
        assertEquals(1, call.getIntExtra("type", -1));
        assertNotEquals("2000-01-01 00:00:00", DBHelper.getInstance(a).getInfos().get(0).getJt_time());
    }
}
