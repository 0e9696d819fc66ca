/*
 * Exercises the device-overview fragment against the simulated camera from com.p2p.core. Its cards
 * count stored devices and open MyDevice and CallActivity, and a password-check answer opens
 * PlaybackListActivity. setUp must run before host(): it gives each test a new database, resets
 * and disconnects the camera, and logs into the camera account. It saves contactId and both rCodes
 * in the dfkj preferences. Cards are taken from addview by position: card 0 holds the counter and
 * the device buttons, while cards 1 and 2 only toast.
 */
package tm.dfkj.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivono.weiding.R;
import com.p2p.core.P2PHandler;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tm.dfkj.twopageall.MyDevice;
import tm.dfkj.twopageall.MyDeviceTest;
import tm.dfkj.webcam.CallActivity;
import tm.dfkj.webcam.PlaybackListActivity;
import tm.dfkj.webcam.SettingListener;

@RunWith(RobolectricTestRunner.class)
public class MainTwoTest {

    @Before
    public void setUp() throws Exception {
        MyDeviceTest.freshDatabase();
        P2PHandler.resetCamera();
        P2PHandler.getInstance().p2pDisconnect();
        Context app = RuntimeEnvironment.getApplication();
        LoginResult r = NetManager.createLoginResult(NetManager.getInstance(app).login("cam_user", "pw"));
        app.getSharedPreferences("dfkj", Context.MODE_PRIVATE).edit().putString("contactId", r.contactId)
                .putString("rCode1", r.rCode1).putString("rCode2", r.rCode2).commit();
    }

    /**
     * Kept as a field so a test can pause, stop, restart and resume the host around visits to
     * other screens.
     */
    ActivityController<FragmentActivity> host;

    /**
     * executePendingTransactions makes the fragment's view exist before returning, and idling the
     * main looper runs anything the fragment posted while starting.
     */
    FragmentActivity host() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity a = host.get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainTwo()).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static View card(FragmentActivity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.addview)).getChildAt(i);
    }

    @Test
    public void cardsCountDevicesAndOpenTheirScreens() {
        FragmentActivity a = host();
        View card0 = card(a, 0);
        TextView num = (TextView) card0.findViewById(R.id.tj_num);
        // The database is fresh, so no devices are stored yet; clicking the image expands the
        // card's tj_view panel.
        assertEquals("0", num.getText().toString());
        card0.findViewById(R.id.img_view).performClick();
        assertEquals(View.VISIBLE, card0.findViewById(R.id.tj_view).getVisibility());

        // mt_bd_0 opens the add-device dialog, which MyDeviceTest.addDevice fills and confirms, so
        // two devices end up stored.
        card0.findViewById(R.id.mt_bd_0).performClick();
        MyDeviceTest.addDevice("64233", "123");
        card0.findViewById(R.id.mt_bd_0).performClick();
        MyDeviceTest.addDevice("55555", "456");

        // 在我的设备里删除一个, 回来后卡片上的数随之变化
        card0.findViewById(R.id.mt_gl_0).performClick();
        Intent mine = shadowOf(a).getNextStartedActivity();
        assertEquals(MyDevice.class.getName(), mine.getComponent().getClassName());
        // The host is paused and stopped as if MyDevice covered it. The card keeps its old count
        // until the host restarts and resumes, which is where the new count of 1 must appear.
        host.pause().stop();
        MyDevice md = Robolectric.buildActivity(MyDevice.class, mine).setup().get();
        ListView lv = (ListView) md.findViewById(R.id.listView);
        // Deleting goes through the confirm dialog's positive button, and idling the looper lets
        // the deletion finish before MyDevice closes.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.md_jc).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        md.finish();
        host.restart().resume();
        assertEquals("1", num.getText().toString());
        // mt_ty_0 calls the remaining device as an outgoing call with type 1.
        card0.findViewById(R.id.mt_ty_0).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("64233", call.getStringExtra("callId"));
        assertEquals(1, call.getIntExtra("type", -1));

        // Cards 1 and 2 open no screen: clicking their image only toasts, and card 0's panel stays
        // collapsed.
        for (int i = 1; i < 3; i++) {
            card(a, i).findViewById(R.id.img_view).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("开发中，敬请期待..."));
            assertEquals(View.GONE, card0.findViewById(R.id.tj_view).getVisibility());
        }
    }

    /** Paging away and back builds a new view: its first card opens, and one answer opens one list. */
    @Test
    public void aRebuiltViewTogglesItsCardsAndAnswersOnce() {
        FragmentActivity a = host();
        android.support.v4.app.FragmentManager fm = a.getSupportFragmentManager();
        android.support.v4.app.Fragment page = fm.findFragmentById(android.R.id.content);
        // Detaching and attaching the same fragment destroys and recreates its view, so card(a, 0)
        // is looked up again afterwards; older references would point at the discarded view.
        fm.beginTransaction().detach(page).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(page).commit();
        fm.executePendingTransactions();
        card(a, 0).findViewById(R.id.img_view).performClick();
        assertEquals(View.VISIBLE, card(a, 0).findViewById(R.id.tj_view).getVisibility());
        // One simulated password-check answer is followed by half a second of looper time. The
        // second getNextStartedActivity being null proves that only one receiver reacted, not one
        // for each view the fragment built.
        new SettingListener(a).ACK_vRetCheckDevicePassword(1001, 9997);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(PlaybackListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** The camera's answer to a password check reaches MainTwo's receiver, which opens the recordings list. */
    @Test
    public void passwordCheckOpensTheRecordingsList() {
        FragmentActivity a = host();
        new SettingListener(a).ACK_vRetCheckDevicePassword(1001, 9997);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaybackListActivity.class.getName(), list.getComponent().getClassName());
        // The answer alone opens the list, and the list receives the password extra "123".
        assertEquals("123", list.getStringExtra("password"));

        // A different answer produces the password-error toast instead of a list.
        new SettingListener(a).ACK_vRetCheckDevicePassword(1002, 9999);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("设备密码错误！", ShadowToast.getTextOfLatestToast());
    }
}
