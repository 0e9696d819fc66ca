/*
 * Robolectric tests of the friend features against the Store backend, with helpers for driving
 * list screens. row lays a ListView out once at a fixed size so its adapter rows become children;
 * in, text and drawn read those rows and what they draw. press and okThen click and return the
 * message of the dialog that follows. leaveBeforeTheAnswer checks that leaving a screen during a
 * request shows nothing afterwards. The tests cover asking for and reviewing friends, the friend
 * list and map, managing friends, and position reports from the service.
 */
package com.brivono.weiding;

import static com.brivono.weiding.OlderScreens.clickForDialog;
import static com.brivono.weiding.OlderScreens.dialog;
import static com.brivono.weiding.OlderScreens.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ModelDefine.ArrayListValues;
import com.ModelDefine.FriendModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import backend.Store;
import testsupport.Await;
import testsupport.Gps;
import testsupport.Session;
import testsupport.Ui;

/** Friends: requests (FriendASK), review (FriendAskCheck), list and map, management, position reports. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /** The row of the list that shows text (the list is laid out once). */
    static View row(ListView lv, String text) {
        // Lays the list out only when some rows are not children yet or a layout is pending. The
        // 480 by 20000 size leaves room for every row, so none is left out as off screen.
        if (lv.getChildCount() < lv.getAdapter().getCount() || lv.isLayoutRequested()) {
            lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            lv.layout(0, 0, 480, 20000);
        }
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Returns the first row containing the text, so text found in several rows picks the
            // topmost.
            if (in(lv.getChildAt(i), text) != null) {
                return lv.getChildAt(i);
            }
        }
        // Throws instead of returning null, so a missing row fails at the lookup and not at a
        // later click.
        throw new AssertionError("no row " + text);
    }

    /** The view in row whose text holds text, or null. */
    static View in(View row, String text) {
        ArrayList<View> hit = new ArrayList<>();
        // Matches views whose text contains the given text, ignoring case, so "状态：" finds the
        // whole status line.
        row.findViewsWithText(hit, text, View.FIND_VIEWS_WITH_TEXT);
        return hit.isEmpty() ? null : hit.get(0);
    }

    /** What drawing the view puts on a bitmap (Robolectric names each drawn bitmap's resource). */
    static String drawn(View v) {
        // The bitmap takes the view's current size, so the view must already be laid out with a
        // non-zero width and height.
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bm));
        return shadowOf(bm).getDescription();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String press(View v) {
        // The dialog showing before the click is captured and passed to dialog, so an older dialog
        // is not taken for the reply.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        v.performClick();
        Await.idle();
        return dialog(before);
    }

    /** Confirms the latest dialog and returns the message of the one that follows. */
    static String okThen() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ok();
        return dialog(before);
    }

    static ListView awaitList(Activity act, int count) {
        // FriendAskCheck shows its rows in the standard android list id; the other screens use
        // lvFriends.
        ListView lv = (ListView) act.findViewById(act instanceof FriendAskCheck ? android.R.id.list : R.id.lvFriends);
        // Waits for an adapter with exactly count rows; an adapter with fewer or more rows keeps
        // it waiting.
        Await.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    /**
     * Sends a friend request from a fresh FriendASK screen, typing the number into both fields,
     * and returns the message shown.
     */
    static String ask(String beAsked) {
        FriendASK ask = Robolectric.buildActivity(FriendASK.class).setup().get();
        type(ask, R.id.etmtel, beAsked);
        type(ask, R.id.etmtel2, beAsked);
        return clickForDialog(ask, R.id.ivSave);
    }

    /** Starts a load and leaves the screen before the server answers: no dialog follows on the screen left. */
    static void leaveBeforeTheAnswer(Runnable startAndLeave) {
        // The lock on Store.class is held while the request starts and the screen is left; this is
        // how the answer is kept from arriving before the screen is gone.
        synchronized (Store.class) {
            startAndLeave.run();
        }
        Dialog spinner = ShadowDialog.getLatestDialog();
        Await.until(() -> !spinner.isShowing());
        // The spinner must still be the latest dialog after it closes, because any reply dialog
        // would have replaced it.
        assertSame(spinner, ShadowDialog.getLatestDialog());
    }

    @Test
    public void askThenReviewAcceptsOneAndRefusesAnother() {
        Store.User a = Session.register("pw1"), b = Session.register("pw2"), c = Session.register("pw3");
        assertTrue(Robolectric.buildActivity(FriendASK.class).setup().get().isFinishing()); // not activated
        Session.activate(a);
        FriendASK form = Robolectric.buildActivity(FriendASK.class).setup().get();
        // Empty fields are refused first, then two different numbers, and only then is the request
        // saved.
        assertEquals("请输入手机号和申请理由", clickForDialog(form, R.id.ivSave));
        type(form, R.id.etmtel, b.tel);
        type(form, R.id.etmtel2, c.tel);
        assertEquals("两次输入的手机号码不一致", clickForDialog(form, R.id.ivSave));
        type(form, R.id.etmtel2, b.tel);
        assertEquals("你已好友申请成功,等待对方审核", clickForDialog(form, R.id.ivSave));
        assertNotNull(Store.pendingAsk(a, b));
        ok();
        assertTrue(form.isFinishing());
        // A repeat request for the same pair is refused, and a number with no account gets the
        // same message as a network problem.
        assertEquals("你已经题做过同样的申请", ask(b.tel));
        assertEquals("请查看网络连接是否正确", ask("13000000000"));
        Session.activate(c);
        FriendASK left = Robolectric.buildActivity(FriendASK.class).setup().get();
        type(left, R.id.etmtel, b.tel);
        type(left, R.id.etmtel2, b.tel);
        leaveBeforeTheAnswer(() -> {
            Ui.click(left, R.id.ivSave);
            Ui.click(left, R.id.btn_cancel);
        });
        // c's request is still stored even though the screen was cancelled before the reply.
        assertNotNull(Store.pendingAsk(c, b));

        Session.activate(b);
        FriendAskCheck check = Robolectric.buildActivity(FriendAskCheck.class).setup().get();
        // b has two pending requests, one from a and one from c.
        ListView lv = awaitList(check, 2);
        ListAdapter shown = lv.getAdapter();
        check.findViewById(R.id.btn_listrefresh).performClick();
        // Requesting layout makes row lay the list out again, so the check below sees the rows
        // shown right after the refresh click.
        lv.requestLayout();
        row(lv, a.tel); // the rows on show stay until the reloaded ones come in
        // A new adapter marks the reload as done; rows are looked up again because the old ones
        // belonged to the old adapter.
        Await.until(() -> lv.getAdapter() != shown);
        View rowA = row(lv, a.tel), rowC = row(lv, c.tel);
        // a pending row hides its status; the screen finds it by id position+1000
        TextView statusA = (TextView) check.findViewById(lv.getPositionForView(rowA) + 1000);
        assertEquals("你将通过朋友" + a.tel + "的好友申请", press(in(rowA, "同意")));
        ok();
        // The status view shows its text only once the server has confirmed the choice.
        Await.until(() -> text(statusA).equals("已同意") && statusA.isShown());
        assertTrue(a.friends.containsKey(b.id) && b.friends.containsKey(a.id));
        press(in(rowC, "拒绝"));
        // The first refusal is cancelled with the negative button, which gives only a toast; the
        // second refusal is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Ui.toast().startsWith("你取消了操作:"));
        TextView statusC = (TextView) check.findViewById(lv.getPositionForView(rowC) + 1000);
        press(in(rowC, "拒绝"));
        ok();
        Await.until(() -> text(statusC).equals("已拒绝"));
        // Refusing leaves c and b unlinked, whereas accepting linked a and b both ways.
        assertFalse(c.friends.containsKey(b.id));

        ListView again = awaitList(Robolectric.buildActivity(FriendAskCheck.class).setup().get(), 2);
        // A new screen reads the stored result, so the accepted request now shows as passed.
        assertEquals("状态：已通过", text(in(row(again, a.tel), "状态：")));
    }

    @Test
    public void friendListSelectsViewsOnTheMapAndOffersHistoryAndRenewal() {
        Store.User a = Session.register("pw1"), b = Session.register("pw2"), c = Session.register("pw3");
        // Only b gets a far-future overdate; c keeps the Store default, which the list later shows
        // as expired with a renewal button.
        b.overdate = "2099-01-01 00:00:00";
        Store.befriend(a, b, 3);
        Store.befriend(a, c, 3);
        // A device owned by a adds a third row to a's list, shown by its car number.
        Store.Device car = Store.deviceOrNew(Session.newTel());
        car.owner = a;
        car.carNo = "闽D12345";

        // A fresh account with no friends: leaving during the load shows nothing, and a finished
        // load offers to add a friend.
        Session.activate(Session.register("pw4"));
        leaveBeforeTheAnswer(() -> Ui.click(Robolectric.buildActivity(FriendListActivity.class).setup().get(), R.id.bt_back));
        leaveBeforeTheAnswer(() -> Ui.click(Robolectric.buildActivity(FriendsOption.class).setup().get(), R.id.bt_back));
        FriendListActivity empty = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        Ui.click(empty, R.id.bt_cancelselectall); // before the list is in
        Ui.click(empty, R.id.bt_deselectall);
        // Neither selection button opens anything while the list is empty, so the first dialog
        // seen is the add-friend prompt.
        assertEquals("您还没有好友！现在添加？", dialog(null));
        ok();
        assertEquals(FriendASK.class.getName(), Ui.awaitStarted(empty).getComponent().getClassName());

        Session.activate(a);
        // a's own credentials are saved as the vehicle user, and the list then has three rows: b,
        // c and the device.
        AppSettings.saveVUser(empty, a.tel);
        AppSettings.saveVUserPWD(empty, a.password);
        FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        ListView lv = awaitList(list, 3);
        // With nothing selected, showing the map is refused with a toast.
        Ui.click(list, R.id.bt_selResult);
        assertEquals("请选择要查看的好友！", ShadowToast.getTextOfLatestToast());
        Ui.click(list, R.id.bt_selectall);
        // isSelected is static on the adapter with one entry per row. Select all makes all three
        // true and deselect makes them all false; pressing deselect again and then cancel leaves
        // them false.
        assertEquals(Collections.nCopies(3, true), new ArrayList<>(FriendListAdapter.getIsSelected().values()));
        Ui.click(list, R.id.bt_deselectall);
        assertEquals(Collections.nCopies(3, false), new ArrayList<>(FriendListAdapter.getIsSelected().values()));
        Ui.click(list, R.id.bt_deselectall);
        Ui.click(list, R.id.bt_cancelselectall);
        assertEquals(Collections.nCopies(3, false), new ArrayList<>(FriendListAdapter.getIsSelected().values()));

        View rowB = row(lv, b.tel);
        // Clicking b's row selects it, which is why only b reaches the map at the end.
        lv.performItemClick(rowB, lv.getPositionForView(rowB), 0);
        in(rowB, "历史").performClick();
        assertEquals(FriendHistoryDateSet.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(in(row(lv, "闽D12345"), "位置").isShown());
        // c's expired service is marked in its row text and offers renewal, which opens the
        // payment screen for c's number.
        View pay = in(row(lv, c.tel + "(服务过期)"), "续费");
        assertTrue(pay.isShown());
        pay.performClick();
        Intent payIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(c.tel, payIntent.getStringExtra("payformtel"));
        AlixPay alix = Robolectric.buildActivity(AlixPay.class, payIntent).setup().get();
        // The payment screen is only checked to open and to report an unfinished payment.
        assertEquals("支付未完成", clickForDialog(alix, R.id.btn_pay));

        Ui.click(list, R.id.bt_selResult);
        assertEquals(FriendsMapView.class.getName(), Ui.awaitStarted(list).getComponent().getClassName());
        // Only the selected friend b goes into FriendsDIC, keyed by its id as a string.
        assertEquals(Collections.singleton(String.valueOf(b.id)), ArrayListValues.FriendsDIC.keySet());
        assertTrue(list.isFinishing());
    }

    @Test
    public void friendsMapShowsFriendsAndVehicles() {
        // FriendsDIC is static and filled by hand here, so it is cleared first.
        ArrayListValues.FriendsDIC.clear();
        ArrayListValues.FriendsDIC.put("38", new FriendModel("小明", 118.1422, 24.4924, 10, "2014-05-01 12:00:00", "13800000001", 38, "61", false, 0, 1));
        // The two entries differ in their name text and in several arguments; the drawing check
        // below expects a person marker for the first and the car icon for the second.
        ArrayListValues.FriendsDIC.put("1390", new FriendModel("闽D1|张三|1000", 116.404, 39.915, 10, "", "1390", 1390, "61", false, 35, 1));
        FriendsMapView map = Robolectric.buildActivity(FriendsMapView.class).setup().get();
        View mv = map.findViewById(R.id.bmapView);
        // Taps 5 pixels above the centre of the map view, where the tap is expected to hit the
        // first friend's marker and toast its name and time.
        float x = mv.getWidth() / 2f, y = mv.getHeight() / 2f - 5;
        mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("小明\n时间:2014-05-01 12:00:00"));
        // the friend with the default marker, the vehicle with the car icon
        assertTrue(drawn(mv).endsWith("drawable/list_ren_icon\nBitmap for resource:com.brivono.weiding:drawable/list_car_icon"));
    }

    @Test
    public void manageFriendsBestFeelNicknameDeleteAndVehicleInfo() {
        Store.User a = Session.register("pw1"), b = Session.register("pw2"), c = Session.register("pw3");
        Store.befriend(a, b, 3);
        Store.befriend(a, c, 3);
        Store.Device car = Store.deviceOrNew(Session.newTel());
        car.owner = a;
        car.carNo = "闽D12345";
        Session.activate(a);
        AppSettings.saveVUser(RuntimeEnvironment.getApplication(), a.tel);
        AppSettings.saveVUserPWD(RuntimeEnvironment.getApplication(), a.password);
        FriendsOption opt = Robolectric.buildActivity(FriendsOption.class).setup().get();
        ListView lv = awaitList(opt, 3);
        // The checkbox is found by its label inside b's row.
        CheckBox bestB = (CheckBox) in(row(lv, b.tel), "我最关心");
        assertEquals("你真的要将该好友设置为我最关心的吗？", press(bestB));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Await.idle();
        // Cancelling must leave the box unchecked, since the state changes only after confirming.
        assertFalse(bestB.isChecked());
        press(bestB);
        assertEquals("操作已成功", okThen());
        assertTrue(a.friends.get(b.id).best);
        press(in(row(lv, c.tel), "我最关心"));
        assertEquals("操作已成功", okThen());
        // Only one friend can be best: marking c clears b, both on the server and in the list.
        assertTrue(a.friends.get(c.id).best && !a.friends.get(b.id).best);
        assertTrue(((CheckBox) in(row(lv, c.tel), "我最关心")).isChecked() && !((CheckBox) in(row(lv, b.tel), "我最关心")).isChecked());

        in(row(lv, b.tel), "昵称").performClick();
        // The row's button is only checked to start SetFriendNickName; the screen is then built
        // fresh without that intent.
        assertEquals(SetFriendNickName.class.getName(), shadowOf(opt).getNextStartedActivity().getComponent().getClassName());
        SetFriendNickName nick = Robolectric.buildActivity(SetFriendNickName.class).setup().get();
        assertEquals("请填写昵称", clickForDialog(nick, R.id.ivSave));
        type(nick, R.id.et_nickname, "小明");
        assertEquals("恭喜你，设置朋友昵称成功！", clickForDialog(nick, R.id.ivSave));
        assertEquals("小明", a.friends.get(b.id).nickname);

        assertEquals("你真的要删除该好友吗？", press(in(row(lv, c.tel), "删除")));
        assertEquals("删除好友成功！", okThen());
        // Deleting c removes it on the server and drops its row, leaving b and the device.
        assertFalse(a.friends.containsKey(c.id));
        assertEquals(2, lv.getAdapter().getCount());
        // The vehicle info dialog includes the owner's phone number.
        assertTrue(press(in(row(lv, "闽D12345"), "车辆信息")).contains("联系电话:" + a.tel + "\n"));
    }

    @Test
    public void reportsReachTheStoreAndFriendsListsAndTheAlarmRestartsTheService() {
        Store.User a = Session.register("pw1"), b = Session.register("pw2");
        Store.befriend(a, b, 3);
        Session.activate(b);
        // lastSendTime is cleared so the wait below can only end on a report from this service.
        FriendLocationApp.lastSendTime = null;
        Application app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) starts the service with no flags and start id 1.
        Robolectric.buildService(LocationReportService.class).create().startCommand(0, 1);
        Gps.at(24.4924, 118.1422);
        // The fix must reach both the app's last send time and b's fixes in the Store. Stored in
        // microdegrees, latitude 24.4924 becomes 24492400.
        Await.until(() -> FriendLocationApp.lastSendTime != null && !b.fixes.isEmpty());
        assertEquals(24492400, FriendLocationApp.lastGeoPoint.getLatitudeE6());

        // Clearing the started services lets the next check see only what the receiver starts.
        shadowOf(app).clearStartedServices();
        new StartServiceReceiver().onReceive(app, new Intent("LocationReportService_repeating"));
        assertEquals(LocationReportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AppSettings.savePhone(app, "");
        new StartServiceReceiver().onReceive(app, new Intent("LocationReportService_repeating"));
        // With the saved phone emptied the receiver starts nothing, so the alarm restarts the
        // service only while a phone number is saved.
        assertNull(shadowOf(app).getNextStartedService());

        Session.activate(a);
        FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        ListAdapter shown = awaitList(list, 1).getAdapter();
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("errid")); // no vehicle account
        // b's reported position reaches the data behind a's list.
        assertEquals(24.4924, ArrayListValues.FriendsDIC.get(String.valueOf(b.id)).Latitude, 1e-6);
        Store.befriend(a, Session.register("pw5"), 3);
        // A friend added on the server appears only after the update button reloads the list.
        Ui.click(list, R.id.bt_updatelist);
        awaitList(list, 2);
        assertEquals(1, shown.getCount()); // the rows on show change only with a new adapter
    }
}
