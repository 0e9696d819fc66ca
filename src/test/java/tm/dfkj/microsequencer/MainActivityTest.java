/*
 * Drives the home screen (MainActivity with its MainOne page) from start to finish under
 * Robolectric against the backend Store. home() logs a user in, fixes the GPS position, builds the
 * activity and waits until the RayMenu's bottom strip holds entries. The other helpers read that
 * strip's titles, TextViews, started intents and the map camera. The tests cover the map of self,
 * friends and bound vehicles, cached answers when the server answers 503, the side menu and back
 * key, location sharing and report frequency, push messages, the timed refresh and the version
 * check. Constants.URL is static, so every test that swaps it restores it in a finally block.
 */
package tm.dfkj.microsequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Session.prefs;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.brivono.weiding.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import backend.Store;
import testsupport.Await;
import testsupport.Gps;
import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.constants.Constants;
import tm.dfkj.fourpageall.ContactUs;
import tm.dfkj.fourpageall.GYWDActivity;
import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.loginactivity.LoginActivity;
import tm.dfkj.pageview.MainOne;
import tm.dfkj.pushservice.MyPushIntentService;
import tm.dfkj.service.LocationService;
import tm.dfkj.utils.SharedPreUtils;
import tm.dfkj.view.ProgressView;
import tm.dfkj.view.RayMenu;
import tm.dfkj.view.ShowUMMsgDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The address text expected for the user's own entry at the position home() sets through
     * Gps.at.
     */
    private static final String HERE = "福建省厦门市思明区莲岳路";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the most recent home() screen, kept so a test can pause and resume it to make
     * the screen reload its entries; each home() call replaces it.
     */
    private ActivityController<MainActivity> homeCtl;

    /** Logs the user in on this device (at Xiamen) and opens the home screen with its first entries. */
    private MainActivity home(Store.User me) {
        Session.login(me);
        Gps.at(24.4924, 118.1422);
        // setup() runs create, start and resume, which is when the screen asks for friends and
        // vehicles.
        homeCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = homeCtl.get();
        // Entries arrive asynchronously, so this waits until at least one exists; callers may then
        // index into the strip.
        Await.until(() -> !entries(main).isEmpty());
        return main;
    }

    /**
     * The child order of this layout is the order entries() reports and the index used by
     * getChildAt in the tests.
     */
    private static ViewGroup strip(MainActivity main) {
        return ((RayMenu) main.findViewById(R.id.addview)).getmRayLayout();
    }

    private static List<String> entries(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip(main).getChildCount(); i++) {
            // Reads each child's add_title view; a child laid out without that id would throw
            // NullPointerException here.
            names.add(((TextView) strip(main).getChildAt(i).findViewById(R.id.add_title)).getText().toString());
        }
        return names;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock so posted delayed work, such as the camera move
        // after a selection, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String started(MainActivity main) {
        // Class name of the next activity the screen started, as Ui.awaitStarted returns it.
        return Ui.awaitStarted(main).getComponent().getClassName();
    }

    /** A server that answers every request with 503, as when the backend can't be reached. */
    public static String downServer() throws Exception {
        // Port 0 lets the system pick a free port, which the returned URL reads back from
        // getAddress().
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", ex -> {
            // The declared length 4 matches the four bytes of "down", the body that
            // failedFriendsRequestAnswersOnce expects to see in the callback.
            ex.sendResponseHeaders(503, 4);
            ex.getResponseBody().write("down".getBytes());
            ex.close();
        });
        down.start();
        return "http://127.0.0.1:" + down.getAddress().getPort() + "/";
    }

    @Test
    public void mapOfMeFriendsAndVehicles() throws Exception {
        Store.User me = Session.register("secret1"), friend = Session.register("secret1");
        Store.befriend(me, friend, 3);
        // The friend reports a fix with a place name; that name is what the home screen later
        // shows as the friend's address.
        Await.answer(b -> HttpManage.ReceiveGPSData(friend.id, 24.5, 118.15, "0", "", friend.tel, "", "10", 0, 0, "好友家", b));
        String sim = Session.newTel();
        // Binds a tracker SIM with a plate to me, then the tracker's plain report URL gives that
        // vehicle a position.
        Await.answer(b -> HttpManage.BindDevInfo(String.valueOf(me.id), sim, "闽D12345", b));
        new URL("http://127.0.0.1/tracker/report.aspx?SimNO=" + sim + "&Latitude=24.48&Longitude=118.13").openStream().close();

        MainActivity main = home(me);
        // Expected order: friends first, then vehicles, and the own entry last.
        assertEquals(List.of(friend.tel, "闽D12345", "我"), entries(main));
        // The first entry is selected at start, so title and address belong to the friend.
        assertEquals(friend.tel, text(main, R.id.tv_mainone_title));
        assertEquals("好友家", text(main, R.id.tv_mainone_addres));
        // Waiting 1100 ms lets the delayed camera move finish before its target is read.
        idle(1100);
        MapView map = (MapView) main.findViewById(R.id.mapone);
        assertEquals(24.5, map.getMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals(friend.tel, map.getMap().getMapScreenMarkers().get(0).getTitle());
        // 选中好友时: 围栏按钮打开他的围栏列表, 轨迹按钮打开他的轨迹
        Ui.click(main, R.id.linearLayout_right_btn);
        Intent fences = Ui.awaitStarted(main);
        assertEquals(EFLActivity.class.getName(), fences.getComponent().getClassName());
        assertEquals(String.valueOf(friend.id), fences.getStringExtra("fid"));
        assertEquals(24.5, fences.getDoubleExtra("Latitude", 0), 1e-6);
        Ui.click(main, R.id.linearLayout_left_btn);
        Intent track = Ui.awaitStarted(main);
        assertEquals(FootWeekActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(String.valueOf(friend.id), track.getStringExtra("curMtel"));

        // Index 2 is the own entry, per the order asserted above.
        strip(main).getChildAt(2).performClick();
        idle(1100);
        assertEquals("我", text(main, R.id.tv_mainone_title));
        assertEquals(HERE, text(main, R.id.tv_mainone_addres));
        // The time text is parsed as yyyy-MM-dd HH:mm:ss; for the own entry it is the current
        // time, so it must be within 5 s of now.
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(main, R.id.tv_mainone_time)).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 5000); // 自己的时间是现在
        assertEquals(View.GONE, main.findViewById(R.id.tv_mainone_islive).getVisibility());
        assertEquals(24.4924, map.getMap().getCameraPosition().target.latitude, 1e-6);

        // A long press on the own entry only shows the not-editable toast, while on the friend it
        // opens FriendsListInfo for the friend's id.
        strip(main).getChildAt(2).performLongClick();
        assertEquals("不可编辑", Ui.toast());
        strip(main).getChildAt(0).performLongClick();
        Intent info = Ui.awaitStarted(main);
        assertEquals(FriendsListInfo.class.getName(), info.getComponent().getClassName());
        assertEquals(String.valueOf(friend.id), info.getStringExtra("friendsuid"));

        // 改名后回到首页: 新名字在底栏, 点它显示名字、时间和标记
        FriendsListInfo rename = Robolectric.buildActivity(FriendsListInfo.class, info).setup().get();
        Ui.type(rename, R.id.friendsinfo_edt_name, "老王");
        Ui.click(rename, R.id.right);
        Ui.awaitToast("修改成功");
        // Pausing and resuming makes the home screen fetch the list again, which now carries the
        // new name.
        homeCtl.pause().resume();
        Await.until(() -> List.of("老王", "闽D12345", "我").equals(entries(main)));
        strip(main).getChildAt(0).performClick();
        idle(1100);
        assertEquals("老王", text(main, R.id.tv_mainone_title));
        // The friend's time is the last stored fix, formatted by Store.format.
        assertEquals(Store.format(friend.last().time), text(main, R.id.tv_mainone_time));
        assertTrue(map.getMap().getMapScreenMarkers().stream().anyMatch(m -> "老王".equals(m.getTitle())));

        // 服务器连不上时用上次的结果
        String url = Constants.URL;
        // With every request answered 503, the strip is emptied and ChangeMap reloads it; the same
        // three entries coming back shows the earlier kept answer is used.
        Constants.URL = downServer();
        try {
            MainOne page = (MainOne) main.getSupportFragmentManager().findFragmentById(R.id.content);
            strip(main).removeAllViews();
            page.ChangeMap();
            Await.until(() -> strip(main).getChildCount() > 0);
            assertEquals(List.of("老王", "闽D12345", "我"), entries(main));
        } finally {
            Constants.URL = url;
        }

        // 没有好友和车辆时只有自己
        assertEquals(List.of("我"), entries(home(Session.register("secret1"))));
    }

    /** A refused friends request with nothing cached reaches the caller once, with the server's answer. */
    @Test
    public void failedFriendsRequestAnswersOnce() throws Exception {
        List<String> got = new ArrayList<>();
        String url = Constants.URL;
        Constants.URL = downServer();
        try {
            // The request for user "1" with nothing kept goes to the 503 server; got gathers every
            // callback call as "type content".
            HttpManage.GetFriendClassAndLalo2(app, "1", "", (type, content) -> got.add(type + " " + content));
            Await.until(() -> !got.isEmpty());
        } finally {
            Constants.URL = url;
        }
        // One call whose type is false and whose content is the server's body.
        assertEquals(List.of("false down"), got);
    }

    @Test
    public void offlineStartShowsMeAlone() throws Exception {
        String url = Constants.URL;
        Constants.URL = downServer();
        try {
            MainActivity main = home(Session.register("secret1"));
            assertEquals(List.of("我"), entries(main));
            MainOne page = (MainOne) main.getSupportFragmentManager().findFragmentById(R.id.content);
            // The loading dialog is not left showing after the failed request; FenceTest.field
            // reads the private field by reflection.
            assertFalse(((Dialog) FenceTest.field(page, "dialog")).isShowing());

            // a kept answer without a friend list: me alone again
            SharedPreUtils.setString(app, "{\"Tag\":1,\"Result\":{}}", "mainonegetfriendsname", "mainonegetfriendskey");
            strip(main).removeAllViews();
            page.ChangeMap();
            Await.until(() -> strip(main).getChildCount() > 0);
            assertEquals(List.of("我"), entries(main));
        } finally {
            Constants.URL = url;
        }
    }

    @Test
    public void sideMenu() {
        Store.User me = Session.register("secret1");
        MainActivity main = home(me);
        // While the menu is open, the title shows the user's phone number.
        Ui.click(main, R.id.back_icon_img);
        assertEquals(me.tel, text(main, R.id.title_mainone));
        // Parallel arrays: tapping items[i] must start screens[i]; the 600 ms idle covers the
        // menu's delayed start.
        int[] items = { R.id.menu_01_msg, R.id.menu_02_friends, R.id.menu_05_apprecommend, R.id.menu_07_lianxi_us, R.id.menu_08_aboutweiding };
        Class<?>[] screens = { Information.class, FriendsList.class, Recommend.class, ContactUs.class, GYWDActivity.class };
        for (int i = 0; i < items.length; i++) {
            Ui.click(main, items[i]);
            idle(600);
            assertEquals(screens[i].getName(), started(main));
        }
        // From here, startActivity fails for intents no activity resolves, so the market entry
        // ends in a toast instead.
        shadowOf(app).checkActivities(true);
        Ui.click(main, R.id.menu_06_market);
        idle(600);
        assertEquals("无应用市场", Ui.toast());

        // 返回键先关菜单, 再按两次退出
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(MainOne.isOpneMenu);
        assertEquals("微定", text(main, R.id.title_mainone));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", Ui.toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void sharingSwitchFrequencyAndLogout() {
        MainActivity main = home(Session.register("secret1"));
        // Opening home starts LocationService.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Ui.click(main, R.id.back_icon_img);
        // Switching sharing off stores "colse" under "open" and stops the service; switching it on
        // again empties that value and restarts the service.
        Ui.click(main, R.id.wz_img_setting);
        assertEquals("您已关闭位置共享", Ui.toast());
        assertEquals("colse", prefs().getString("open", ""));
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Ui.click(main, R.id.wz_img_setting);
        assertEquals("您已打开位置共享", Ui.toast());
        assertEquals("", prefs().getString("open", "x"));
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The default frequency text is once per 5 minutes; button3 stores 3 under "dwpl" and
        // restarts the service with isUpdata true.
        assertEquals("1次/5分钟", text(main, R.id.setting_postopn_plv_tv));
        Ui.click(main, R.id.menu_10_postion_pinglv);
        idle(600);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainone_customlayout).getVisibility());
        Ui.click(main, R.id.button3);
        assertEquals(3, prefs().getInt("dwpl", 0));
        assertEquals("1次/3分钟", text(main, R.id.setting_postopn_plv_tv));
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("isUpdata", false));

        // zxzh clears id and Token, stops the service, opens LoginActivity and finishes the home
        // screen.
        Ui.click(main, R.id.zxzh);
        assertEquals("", prefs().getString("id", "x"));
        assertEquals("", prefs().getString("Token", "x"));
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }

    private void push(String custom) {
        // Wraps the custom JSON in a body with alias "1"; starting the service with it delivers it
        // as a received push.
        Intent body = new Intent(app, MyPushIntentService.class).putExtra("body", "{\"alias\":\"1\",\"body\":{\"custom\":" + custom + "}}");
        Robolectric.buildService(MyPushIntentService.class, body).create().startCommand(0, 1);
    }

    @Test
    public void pushedFriendRequestAndLoginElsewhere() {
        // ANDROID_ID is devA, so a Tag 5 push naming devA refers to this device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "devA");
        Store.User me = Session.register("secret1"), asker = Session.register("secret1");
        Await.answer(b -> HttpManage.clientfriendAsk("", me.tel, asker.tel, "", b)); // (被请求的账号, 自己的账号) as AFOneView calls it
        MainActivity main = home(me);
        // Waits until the push alias for my id is stored in the umeng_push preferences.
        Await.until(() -> app.getSharedPreferences("umeng_push", 0).getStringSet("alias_wayding", Set.of()).contains(String.valueOf(me.id)));
        // 打开时查新消息, 记下查看时间(24 小时制)
        Await.until(() -> prefs().getString("jctime", "").length() > 0);
        // Compares the first 13 characters, yyyy-MM-dd HH, which shows the stored time uses the
        // 24-hour hour.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH").format(new Date()), prefs().getString("jctime", "").substring(0, 13));

        // A Tag 3 push carries the friend request; its popup names the asker, dig_sure opens
        // AgreeAddFriendsActivity for him, and dig_qx removes my message from the Store.
        push("{\"Tag\":3,\"Result\":{\"SendMessage\":\"【" + asker.tel + ",请求添加您为好友】\"},\"Message\":\"好友请求\"}");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ShowUMMsgDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) popup.findViewById(R.id.content_dilog_tv)).getText().toString().contains(asker.tel));
        popup.findViewById(R.id.dig_sure).performClick();
        Intent agree = Ui.awaitStarted(main);
        assertEquals(AgreeAddFriendsActivity.class.getName(), agree.getComponent().getClassName());
        assertEquals(asker.tel, agree.getStringExtra("friensName"));
        popup.findViewById(R.id.dig_qx).performClick();
        Await.until(() -> Store.messages.stream().noneMatch(m -> m.user == me));

        // Nothing visible follows a push naming this device, so the test waits one second of wall
        // time before checking the user is still logged in.
        push("{\"Tag\":5,\"Result\":\"devA\",\"Message\":\"\"}");
        long until = System.currentTimeMillis() + 1000;
        Await.until(() -> System.currentTimeMillis() > until);
        assertFalse(prefs().getString("id", "").isEmpty()); // 本机登录的消息不退出
        assertFalse(main.isFinishing());
        // A push naming another device shows the toast, clears the id, finishes the screen and
        // opens LoginActivity.
        push("{\"Tag\":5,\"Result\":\"devB\",\"Message\":\"\"}");
        Ui.awaitToast("你的账号已在异地登录，请检查账号是否安全");
        Await.until(() -> prefs().getString("id", "").isEmpty());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void refreshEveryFiveMinutes() throws Exception {
        Store.User me = Session.register("secret1");
        MainActivity main = home(me);
        // The friend is added after the screen has loaded, so only the refresh can bring the
        // second entry.
        Store.befriend(me, Session.register("secret1"), 3);
        java.lang.reflect.Field task = MainActivity.class.getDeclaredField("task");
        task.setAccessible(true);
        ((TimerTask) task.get(main)).run(); // 定时器到点
        Await.until(() -> entries(main).size() == 2);
    }

    /** The update dialog, if one was shown. */
    private static AlertDialog updateDialog() {
        // ProgressView loading dialogs are skipped so only the update prompt matches; returns null
        // when none was shown.
        return (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && !(d instanceof ProgressView)).findFirst().orElse(null);
    }

    @Test
    public void versionCheck() {
        // With versionCode 0 the update prompt appears; with 1 none appears after a second of
        // idling.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        home(Session.register("secret1"));
        Await.until(() -> updateDialog() != null);
        assertEquals("目前版本不是最新版本，请点击更新", shadowOf(updateDialog()).getMessage());

        // Clears the first screen's dialogs so they don't count for the second check.
        ShadowDialog.reset();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        home(Session.register("secret1"));
        idle(1000);
        assertEquals(null, updateDialog());
    }
}
