/*
 * Drives the shake-for-a-coupon screen under Robolectric by feeding it fake accelerometer
 * readings, then follows the won coupons into the coupon list and through the pay screens. Setup
 * before each test registers an accelerometer, gives every sound a fixed short length so the
 * result popup can finish, and empties the app-wide coupon list; shake and play build on that.
 * Both tests start from an account activated through OlderScreens. They check the daily shake
 * count through AppSettings as a "date|count" string and read the backend Store directly to see
 * what the server recorded.
 */
package com.brivono.weiding;

import static com.brivono.weiding.OlderScreens.clickForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ModelDefine.CouponsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import backend.Store;
import testsupport.Await;
import testsupport.Ui;

/** Shake for a coupon (YaoyiyaoActivity), my coupons (UserCouponsList), paying with one (PayBuyUserCoupons, AlixPay), my assets (Estate). */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    SensorManager sensors;
    /**
     * A sensor the shadow SensorManager can hand to listeners once phone() adds it.
     */
    Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * Today in the same yyyy-MM-dd form the daily counter starts with, so values such as today +
     * "|2" can be built.
     */
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void phone() {
        // Fetched again before every test because Robolectric gives each test a fresh application
        // and system services.
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accel);
        // Every media source gets a 100 ms length and no preparation delay, so the result sound
        // ends within the 150 ms steps that play() idles for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The static list is replaced so that the first test's wait sees only what the screen
        // loads, not coupons left by another test.
        FriendLocationApp.lCoupons = new ArrayList<CouponsModel>();
    }

    void shake() {
        // One reading of 15 on the y axis, delivered at once to every listener registered on the
        // accelerometer.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] {0, 15, 0}).build());
    }

    /** Shakes twice and returns the text of the result popup once its sound has ended. */
    String play() {
        shake();
        shake();
        // One-element array so the lambda below can hand the found popup back out.
        PopupWindow[] p = new PopupWindow[1];
        Await.until(() -> {
            // Each poll moves the main looper 150 ms of virtual time before looking, so delayed
            // posts and sound completion can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            p[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p[0] != null && p[0].isShowing();
        });
        // One more step, longer than the 100 ms sound, so the text is read only after the sound
        // has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return ((TextView) p[0].getContentView().findViewById(R.id.tv_ccname)).getText().toString();
    }

    @Test
    public void threeCouponsADayThenRefusedAndTheyShowInMyCoupons() {
        Store.User u = OlderScreens.activated(30);
        // setup() alone does not report window focus, so it is sent here as well.
        YaoyiyaoActivity act = Robolectric.buildActivity(YaoyiyaoActivity.class).setup().windowFocusChanged(true).get();
        // No shaking until the screen has filled the app-wide coupon list.
        Await.until(() -> FriendLocationApp.lCoupons.size() > 0);
        int won = 0;
        // Stops after three wins, or after 60 rounds so a long losing streak cannot hang the test;
        // assertEquals(3, won) then fails.
        for (int tries = 0; won < 3 && tries < 60; tries++) {
            String text = play();
            if (text.startsWith("恭喜您！您获得一张")) {
                won++;
                int w = won;
                // w is a final copy for the lambda; the wait needs exactly w stored coupons for
                // this user, so each win is recorded once, e.g. a second win must bring the count
                // to 2, not 3.
                Await.until(() -> Store.coupons.stream().filter(c -> c.user == u).count() == w);
            } else {
                assertEquals("没有奖品哦，再摇一次", text);
            }
            // The counter tracks wins, not shakes: after one win and any number of losses it still
            // reads today + "|1".
            assertEquals(today + "|" + won, AppSettings.getUserYaoYiYaoAreadyNum(act));
            // The again button on the result popup starts the next round; play() then waits for a
            // popup that is showing again.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_again).performClick();
        }
        assertEquals(3, won);
        // A fourth round is refused with a dialog instead of a result popup.
        shake();
        shake();
        assertEquals("对不起，您今天摇一摇的次已用完，明天再摇吧!", OlderScreens.dialog(null));

        // an app restart the same day keeps the count, a new day starts again
        RuntimeEnvironment.getApplication().onCreate();
        // Running the application's onCreate again on the same day leaves the count at 3.
        assertEquals(today + "|3", AppSettings.getUserYaoYiYaoAreadyNum(act));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // A fresh screen opened with the count still at 3 refuses again as soon as it opens.
        Robolectric.buildActivity(YaoyiyaoActivity.class).setup();
        assertEquals("对不起，您今天摇一摇的次数已用完，明天再摇吧!", OlderScreens.dialog(refused));
        // A stored date other than today with a count of 3; the restart below resets the value to
        // today + "|0".
        AppSettings.saveUserYaoYiYaoAreadyNum(act, "2000-01-01|3");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(today + "|0", AppSettings.getUserYaoYiYaoAreadyNum(act));

        // the won coupons, unused, under my coupons
        Intent mine = new Intent().putExtra("typeid", 0);
        UserCouponsList list = Robolectric.buildActivity(UserCouponsList.class, mine).setup().get();
        ListView lv = list.findViewById(R.id.lvCoupons);
        // Three rows, one for each coupon won above.
        Await.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
    }

    @Test
    public void payingWithACouponStaysUnpaid() throws Exception {
        Store.User u = OlderScreens.activated(30);
        // Kept so the end of the test can show that an unfinished payment leaves the service end
        // date unchanged.
        String overdate = u.overdate;
        // Gives the user coupon 57 through the server's add-coupon handler, the way a client
        // outside the app would.
        com.http.HttpString.doPost("http://t2.tracker.example/usercenter/clientdowith/addUserpoucons.aspx",
                "{\"uid\":" + u.id + ",\"pw\":\"pw1234\",\"couponsid\":\"57\"}");
        Estate estate = Robolectric.buildActivity(Estate.class).setup().get();
        Ui.click(estate, R.id.btn_djj);
        Intent cash = OlderScreens.started(estate, UserCouponsList.class);
        assertEquals(1, cash.getIntExtra("typeid", 0));
        Ui.click(estate, R.id.btn_overdatej);
        assertEquals(2, OlderScreens.started(estate, UserCouponsList.class).getIntExtra("typeid", 0));

        UserCouponsList list = Robolectric.buildActivity(UserCouponsList.class, cash).setup().get();
        ListView lv = list.findViewById(R.id.lvCoupons);
        Await.until(() -> lv.getAdapter() != null);
        // A ListView has no child rows until it is measured and laid out, so getChildAt(0) needs
        // both steps.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 800);
        assertTrue(((TextView) lv.getChildAt(0).findViewById(R.id.tv_coupon)).getText().toString().startsWith("20元代金券"));
        // Using the coupon shows a dialog, captured next, and starts PayBuyUserCoupons, picked up
        // further down.
        lv.getChildAt(0).findViewById(R.id.btn_usecoupon).performClick();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        list.findViewById(R.id.btn_used).performClick(); // another tab: the shown results go, and the list knows it
        Await.until(() -> lv.getAdapter().getCount() == 0);
        // Laid out again at a height one pixel different, so layout actually runs again over the
        // adapter that is now empty.
        lv.layout(0, 0, 480, 801);
        assertEquals("没有符合条件的数据", OlderScreens.dialog(shown));

        Intent pay = OlderScreens.started(list, PayBuyUserCoupons.class);
        PayBuyUserCoupons buy = Robolectric.buildActivity(PayBuyUserCoupons.class, pay).setup().get();
        assertEquals("您将购买12个月服务，您将使用20元代金券低用掉20元资费", ((TextView) buy.findViewById(R.id.tv_payinfo)).getText().toString());
        Ui.click(buy, R.id.btn_nextpay);
        Intent alix = OlderScreens.started(buy, AlixPay.class);
        // The couponsid extra is "c" followed by the Store id of the user's coupon, e.g. "c7" for
        // id 7.
        assertEquals("c" + Store.coupons.stream().filter(c -> c.user == u).findFirst().get().id, alix.getStringExtra("couponsid"));
        AlixPay ali = Robolectric.buildActivity(AlixPay.class, alix).setup().get();
        assertEquals("支付未完成", clickForDialog(ali, R.id.btn_pay));
        // overdate is a field of the same Store.User object, so the server has not extended the
        // service.
        assertEquals(overdate, u.overdate);
    }
}
