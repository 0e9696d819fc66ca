/*
 * Drives the camera screens against the simulated P2PHandler. CallActivity places or receives a
 * call and hands over to MonitorActivity, PlaybackListActivity searches stored recordings and
 * PlaybackActivity plays them. The @Before step resets the simulated camera, disconnects it and
 * sets the listener's state to none. It then logs into the camera account and stores the
 * credentials in the session preferences, so no call carries state from an earlier test. Time is
 * simulated, so each step idles the main looper long enough for the camera's answers and playback
 * ticks to arrive.
 */
package tm.dfkj.webcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.microsequencer.BaseApplication;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    Application app;

    @Before
    public void camera() {
        app = RuntimeEnvironment.getApplication();
        P2PHandler.resetCamera();
        P2PHandler.getInstance().p2pDisconnect();
        // The state is set through a static method, so it is reset here instead of being carried
        // over from an earlier test.
        P2PListener.setCurrent_state(P2PListener.P2P_STATE_NONE);
        // 相机账号, 如注册后保存在 "dfkj"
        LoginResult r = NetManager.createLoginResult(NetManager.getInstance(app).login("cam_user", "pw"));
        Session.prefs().edit().putString("contactId", r.contactId)
                .putString("rCode1", r.rCode1).putString("rCode2", r.rCode2).commit();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds an outgoing call with type 1. Tests vary only the id and password to reach success, a
     * wrong password or an offline device.
     */
    Intent call(String id, String pwd) {
        return new Intent(app, CallActivity.class).putExtra("callId", id).putExtra("password", pwd)
                .putExtra("isOutCall", true).putExtra("type", 1);
    }

    /** Calls the camera and opens the live view it leads to. */
    MonitorActivity monitor() {
        // One second lets the call connect. CallActivity must have started the monitor and
        // finished itself, and it is destroyed before the monitor is built.
        ActivityController<CallActivity> cc = Robolectric.buildActivity(CallActivity.class, call("64233", "123")).setup();
        idle(1000);
        Intent next = shadowOf(cc.get()).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(cc.get().isFinishing());
        cc.destroy();
        return Robolectric.buildActivity(MonitorActivity.class, next).setup().get();
    }

    @Test
    public void liveViewMutesShootsAndHangsUp() {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5 so a restore can be told apart from a reset: the mute button must
        // give 5, then 0, then 5 again.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        MonitorActivity m = monitor();
        Ui.click(m, R.id.btn_close_voice);
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        Ui.click(m, R.id.btn_close_voice);
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        Ui.click(m, R.id.btn_screenshot);
        assertEquals("截图成功", ShadowToast.getTextOfLatestToast());
        Ui.click(m, R.id.btn_hungup);
        assertTrue(m.isFinishing());
    }

    @Test
    public void liveViewEndsOnBackHomePhoneCallScreenOffAndReject() {
        MonitorActivity m = monitor();
        m.onBackPressed();
        assertTrue(m.isFinishing());

        m = monitor();
        // The home key reaches the monitor as a close-system-dialogs broadcast whose reason is
        // homekey.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(0);
        assertTrue(m.isFinishing());

        m = monitor();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        idle(0);
        assertTrue(m.isFinishing());
        // The phone state goes back to idle so the next monitor is not ended by the ringing state.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        m = monitor();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(m.isFinishing());

        m = monitor();
        // A reject callback from the camera ends the live view with a toast.
        new P2PListener(app).vReject(9);
        idle(0);
        assertEquals("挂断", ShadowToast.getTextOfLatestToast());
        assertTrue(m.isFinishing());
    }

    @Test
    public void callIsRefusedWithItsReason() {
        // With password 000 the call is refused and no monitor starts; with id 99999 the device is
        // reported offline.
        CallActivity c = Robolectric.buildActivity(CallActivity.class, call("64233", "000")).setup().get();
        idle(1000);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
        assertEquals(null, shadowOf(c).getNextStartedActivity());

        c = Robolectric.buildActivity(CallActivity.class, call("99999", "123")).setup().get();
        idle(1000);
        assertEquals("对方离线", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
    }

    @Test
    public void incomingCallFromTheCameraOpensCallThenLiveView() {
        // p2pConnect must come first. ringFromCamera then succeeds, and the application, not an
        // activity, starts CallActivity with type 0 for the incoming call.
        BaseApplication.p2pConnect(app);
        assertTrue(P2PHandler.ringFromCamera());
        idle(500);
        Intent in = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("64233", in.getStringExtra("callId"));
        assertEquals(0, in.getIntExtra("type", -1));

        CallActivity c = Robolectric.buildActivity(CallActivity.class, in).setup().get();
        Ui.click(c, R.id.btn_accept);
        idle(1000);
        assertEquals(MonitorActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    PlaybackListActivity list(String pwd) {
        Intent i = new Intent(app, PlaybackListActivity.class).putExtra("contactId", "64233").putExtra("password", pwd);
        return Robolectric.buildActivity(PlaybackListActivity.class, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void recordingsListSearchesByInterval() {
        long now = System.currentTimeMillis();
        P2PHandler.clearRecordFiles();
        // Adds recordings made one hour, two hours and ten days ago, each 60 seconds long.
        P2PHandler.addRecordFile("new.av", now - 3600000L, 60);
        P2PHandler.addRecordFile("older.av", now - 2 * 3600000L, 60);
        P2PHandler.addRecordFile("old.av", now - 10 * 24 * 3600000L, 60);
        BaseApplication.p2pConnect(app);
        PlaybackListActivity a = list("123");
        // The interval starts at 1 and one add makes 2. Three subtracts give 1, 0 and 0, so it
        // stops at 0, and a final add sets 1 for the search.
        Ui.click(a, R.id.btn_add);
        assertEquals("2", text(a, R.id.text_timeInterval));
        Ui.click(a, R.id.btn_sub);
        Ui.click(a, R.id.btn_sub);
        Ui.click(a, R.id.btn_sub);
        assertEquals("0", text(a, R.id.text_timeInterval));
        Ui.click(a, R.id.btn_add);
        Ui.click(a, R.id.btn_search);
        idle(1000);
        ListView lv = (ListView) a.findViewById(R.id.list_files);
        // With interval 1 only the two recent files come back, newest first; the ten-day-old one
        // falls outside.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("new.av", lv.getAdapter().getItem(0));
        assertEquals("older.av", lv.getAdapter().getItem(1));

        P2PHandler.clearRecordFiles();
        Ui.click(a, R.id.btn_search);
        idle(1000);
        assertEquals(0, lv.getAdapter().getCount());
        // An empty result clears the list and shows the no-recordings toast.
        assertEquals("没有查询到录像文件，请确认设备已插入U盘.", ShadowToast.getTextOfLatestToast());

        // A list opened with the wrong password fails at search time with the password toast.
        a = list("000");
        Ui.click(a, R.id.btn_search);
        idle(1000);
        assertEquals("设备密码错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackShowsTimePausesStepsAndSeeks() {
        long now = System.currentTimeMillis();
        P2PHandler.clearRecordFiles();
        // Lengths of 600, 300 and 120 seconds show as 0:10:00, 0:05:00 and 0:02:00, and a.av, the
        // newest, is row 0.
        P2PHandler.addRecordFile("a.av", now - 3600000L, 600);
        P2PHandler.addRecordFile("b.av", now - 2 * 3600000L, 300);
        P2PHandler.addRecordFile("c.av", now - 3 * 3600000L, 120);
        BaseApplication.p2pConnect(app);
        PlaybackListActivity a = list("123");
        Ui.click(a, R.id.btn_search);
        idle(1000);
        ListView lv = (ListView) a.findViewById(R.id.list_files);
        assertEquals(3, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        idle(1000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), next.getComponent().getClassName());
        PlaybackActivity p = Robolectric.buildActivity(PlaybackActivity.class, next).setup().get();
        idle(2000);
        assertEquals("0:10:00", text(p, R.id.totalTime));
        // Two seconds of looper time advance playback to 0:00:02.
        assertEquals("0:00:02", text(p, R.id.nowTime));

        Ui.click(p, R.id.btn_pause);
        idle(3000);
        // Paused for three seconds, the position stays put; resumed for one second, it reaches
        // 0:00:03.
        assertEquals("0:00:02", text(p, R.id.nowTime));
        Ui.click(p, R.id.btn_pause);
        idle(1000);
        assertEquals("0:00:03", text(p, R.id.nowTime));

        SeekBar bar = (SeekBar) p.findViewById(R.id.seek_bar);
        // Seeking to progress 100 and then playing one second shows 0:01:41, which is 101 seconds.
        bar.setProgress(100);
        p.onStopTrackingTouch(bar);
        idle(1000);
        assertEquals("0:01:41", text(p, R.id.nowTime));

        // a.av is the first file, so previous only toasts. Next moves to b.av at 0:05:00; two more
        // reach c.av and then the no-next toast, and the screen stays open.
        Ui.click(p, R.id.btn_previous);
        assertEquals("无上一个文件", ShadowToast.getTextOfLatestToast());
        Ui.click(p, R.id.btn_next);
        idle(0);
        assertEquals("0:05:00", text(p, R.id.totalTime));
        Ui.click(p, R.id.btn_next);
        Ui.click(p, R.id.btn_next);
        assertEquals("无下一个文件", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }
}
