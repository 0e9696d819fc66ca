/*
 * Exercises the friend features against the Store: AddFriendActivity's tabs for asking by account,
 * adding with the friend's password and binding a tracker, plus the Information message box,
 * accepting a request, the friends list and the per-friend detail page. Tests alternate between
 * driving screens and reading Store state directly. They switch users with Session.login when the
 * other side of a request has to act. Asynchronous answers are awaited with Await and
 * Ui.awaitToast. The helpers at the end open screens, wait for an exact row count, and read rows
 * by rebuilding them from the adapter.
 */
package tm.dfkj.microsequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.type;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivono.weiding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;
import backend.Store.User;
import testsupport.Await;
import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.view.AddFirend;

/** Friends and messages: add, bind a tracker, message box, accept, friends list, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Test
    public void askByAccountPutsARequestInTheOtherMessageBox() {
        User a = Session.loggedIn(), b = Session.register("secret2");
        AddFriendActivity act = open(AddFriendActivity.class, null);
        // An empty account is refused locally, so the toast is read at once.
        Ui.click(act, R.id.afone_sure);
        assertEquals("请输入账号", Ui.toast());

        type(act, R.id.afone_zh, Session.newTel());
        Ui.click(act, R.id.afone_sure);
        // An unknown account is reported as text inside the page, not as a toast, so the test
        // waits for that view to fill.
        assertEquals("该账号不存在", awaitText(act, R.id.afone_ts));

        type(act, R.id.afone_zh, b.tel);
        Ui.click(act, R.id.afone_sure);
        Ui.awaitToast("添加成功");
        assertTrue(act.isFinishing());
        List<Store.Msg> box = messages(b);
        assertEquals(1, box.size());
        // The request lands in b's box with tag 3 and names a's tel; no friendship exists until b
        // accepts.
        assertEquals(3, box.get(0).tag);
        assertTrue(box.get(0).text.contains(a.tel));
        assertFalse(a.friends.containsKey(b.id));
    }

    @Test
    public void addWithTheFriendsPasswordMakesBothFriends() {
        User a = Session.loggedIn(), b = Session.register("secret2");
        AddFriendActivity act = open(AddFriendActivity.class, null);
        Ui.click(act, R.id.afview_1);
        assertEquals(act.getResources().getColor(R.color.dzt), ((TextView) act.findViewById(R.id.aftext_0)).getCurrentTextColor());
        type(act, R.id.aftwo_zh, b.tel);
        Ui.click(act, R.id.aftwo_sure);
        assertEquals("账号或密码没有输入", Ui.toast());

        type(act, R.id.aftwo_mm, "wrong1");
        Ui.click(act, R.id.aftwo_sure);
        // A wrong friend password shows the error on the page and leaves the friendship unchanged.
        assertEquals("密码错误，添加失败", awaitText(act, R.id.aftwo_text));
        assertFalse(a.friends.containsKey(b.id));

        type(act, R.id.aftwo_mm, "secret2");
        Ui.click(act, R.id.aftwo_sure);
        Ui.awaitToast("添加成功");
        // Success returns result code 101 and sets the application's isNowUpdata flag, with the
        // friendship made on both sides.
        assertEquals(101, shadowOf(act).getResultCode());
        assertTrue(a.friends.containsKey(b.id) && b.friends.containsKey(a.id));
        assertTrue(((BaseApplication) act.getApplication()).isNowUpdata());

        // asking an existing friend again: the server's Message shows on the page
        AddFriendActivity again = open(AddFriendActivity.class, null);
        type(again, R.id.afone_zh, b.tel);
        Ui.click(again, R.id.afone_sure);
        assertEquals("你们已经是好友", awaitText(again, R.id.afone_ts));
    }

    @Test
    public void bindATrackerShowsItInTheFriendsList() {
        User a = Session.loggedIn();
        String sim = Session.newTel();
        AddFriendActivity act = open(AddFriendActivity.class, null);
        Ui.click(act, R.id.afview_2);
        type(act, R.id.afthree_kh, sim);
        Ui.click(act, R.id.afthree_sure);
        // A card number without a plate is refused before any request.
        assertEquals("请输入卡号或车牌编号", Ui.toast());

        type(act, R.id.afthree_cpnum, "闽D12345");
        Ui.click(act, R.id.afthree_sure);
        Ui.awaitToast("添加成功");
        assertEquals(101, shadowOf(act).getResultCode());
        // Binding makes a the device's owner in the Store.
        assertEquals(a, Store.device(sim).owner);

        AddFriendActivity again = open(AddFriendActivity.class, null);
        Ui.click(again, R.id.afview_2);
        type(again, R.id.afthree_kh, sim);
        type(again, R.id.afthree_cpnum, "闽D12345");
        Ui.click(again, R.id.afthree_sure);
        // Binding the same card a second time is refused by the server, and the message is shown
        // on the page.
        assertEquals("该设备已绑定", awaitText(again, R.id.afthree_text));
        Ui.click(again, R.id.afthree_hqyj);
        // Clicking afthree_hqyj closes the page with result code 300.
        assertEquals(300, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());

        // the device row shows plate and card; tapping it opens nothing and does not crash
        FriendsList list = open(FriendsList.class, null);
        // The bound device is the only row; its name line shows the plate and its second line the
        // card number.
        ListView lv = awaitRows(list, R.id.listView, 1);
        assertEquals("闽D12345", rowText(lv, 0, R.id.friends_list_title_name));
        assertEquals(sim, rowText(lv, 0, R.id.friends_list_title_dress));
        tap(lv, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void requestAcceptedThroughTheMessageBox() {
        User a = Session.loggedIn(), b = Session.register("secret2");
        // The request is sent directly through HttpManage, so the test can start on b's side; the
        // empty argument is passed as it stands.
        Await.answer(back -> HttpManage.clientfriendAsk(a.token, b.tel, a.tel, "", back));

        // b must be the session so that the message box loads b's messages.
        Session.login(b);
        Information box = open(Information.class, null);
        ListView lv = awaitRows(box, R.id.pull_refresh_list, 1);
        assertEquals("系统通知-好友添加", rowText(lv, 0, R.id.im_title));
        tap(lv, 0);
        Intent agree = shadowOf(box).getNextStartedActivity();
        assertEquals(AgreeAddFriendsActivity.class.getName(), agree.getComponent().getClassName());

        AgreeAddFriendsActivity page = open(AgreeAddFriendsActivity.class, agree);
        assertEquals(a.tel, ((TextView) page.findViewById(R.id.title)).getText().toString());
        Ui.click(page, R.id.add_friends_agree);
        Intent list = Ui.awaitStarted(page);
        assertEquals(FriendsList.class.getName(), list.getComponent().getClassName());
        // Accepting opens the friends list with the addfriendsuccess extra, makes the friendship
        // mutual and then removes the request from b's box.
        assertTrue(list.hasExtra("addfriendsuccess"));
        assertTrue(a.friends.containsKey(b.id) && b.friends.containsKey(a.id));
        Await.until(() -> messages(b).isEmpty());

        // Reusing the same intent after accepting fails with the failure toast.
        AgreeAddFriendsActivity twice = open(AgreeAddFriendsActivity.class, agree);
        Ui.click(twice, R.id.add_friends_agree);
        Ui.awaitToast("同意失败");

        // the asker is told (Tag 4); tapping it opens the friends list, which shows b and drops the message
        Session.login(a);
        Information boxA = open(Information.class, null);
        ListView lva = awaitRows(boxA, R.id.pull_refresh_list, 1);
        assertEquals("系统通知-好友添加成功", rowText(lva, 0, R.id.im_title));
        tap(lva, 0);
        Intent done = shadowOf(boxA).getNextStartedActivity();
        assertTrue(done.getBooleanExtra("addfriendsuccess", false));
        FriendsList friends = open(FriendsList.class, done);
        assertEquals(b.tel, rowText(awaitRows(friends, R.id.listView, 1), 0, R.id.friends_list_title_name));
        Await.until(() -> messages(a).isEmpty());
    }

    @Test
    public void messageBoxOpensFenceAlarmAndDeletesBySwipe() {
        User me = Session.loggedIn();
        // me gets two messages: a tag 1 alarm whose elec object carries the fence and friend
        // coordinates, and a tag 4 acceptance notice created after it.
        Store.Msg alarm = Store.message(me, 1, "已离开围栏");
        alarm.elec = new JSONObject();
        alarm.elec.put("latitude", 24.49);
        alarm.elec.put("longitude", 118.14);
        alarm.elec.put("radius", 500);
        alarm.elec.put("friendLatitude", 24.5);
        alarm.elec.put("friendLongitude", 118.2);
        Store.Msg added = Store.message(me, 4, "【13900000000,已同意您的好友申请】");

        Information box = open(Information.class, null);
        // The alarm, although created first, is in row 1, so the box lists newest first.
        ListView lv = awaitRows(box, R.id.pull_refresh_list, 2);
        // The empty-box title stays hidden while rows exist.
        assertFalse(box.findViewById(R.id.is_bg_title).isShown());
        assertEquals("系统通知-围栏报警", rowText(lv, 1, R.id.im_title));
        tap(lv, 1);
        // Tapping the alarm copies its elec values into the extras EFInfoMation_Activity gets, for
        // example latitude 24.49 and radius 500.
        Intent fence = shadowOf(box).getNextStartedActivity();
        assertEquals(EFInfoMation_Activity.class.getName(), fence.getComponent().getClassName());
        assertEquals(24.49, fence.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(500, fence.getDoubleExtra("radius", 0), 1e-9);
        assertEquals(118.2, fence.getDoubleExtra("friendLongitude", 0), 1e-9);

        // Row 0 is the tag 4 notice, so the swipe delete leaves only the alarm.
        FenceTest.swipeDelete(lv, 0);
        Await.until(() -> lv.getAdapter().getCount() == 1);
        assertEquals(1, messages(me).size());
        assertEquals(alarm.id, messages(me).get(0).id);
        assertFalse(messages(me).contains(added));
    }

    @Test
    public void renameAndDeleteAFriend() {
        User a = Session.loggedIn(), b = Session.register("secret2");
        Store.befriend(a, b, 3);
        ActivityController<FriendsList> ctl = Robolectric.buildActivity(FriendsList.class).setup();
        ListView lv = awaitRows(ctl.get(), R.id.listView, 1);
        tap(lv, 0);
        Intent detail = shadowOf(ctl.get()).getNextStartedActivity();
        // The detail page receives the friend's id as a string under friendsuid.
        assertEquals(String.valueOf(b.id), detail.getStringExtra("friendsuid"));

        // an empty name sends nothing
        FriendsListInfo info = open(FriendsListInfo.class, detail);
        // An empty name must leave the page open; settle gives any request that was sent by
        // mistake time to be answered before the check.
        Ui.click(info, R.id.right);
        settle();
        assertFalse(info.isFinishing());

        type(info, R.id.friendsinfo_edt_name, "老王");
        Ui.click(info, R.id.right);
        Ui.awaitToast("修改成功");
        assertTrue(info.isFinishing());
        assertEquals("老王", a.friends.get(b.id).nickname);
        // A pause and resume makes the list reload and show the new nickname.
        ctl.pause().resume();
        Await.until(() -> "老王".equals(rowText(lv, 0, R.id.friends_list_title_name)));

        // an unchanged name sends nothing either
        FriendsListInfo same = open(FriendsListInfo.class, new Intent(detail).putExtra("friendsnames", "老王"));
        type(same, R.id.friendsinfo_edt_name, "老王");
        Ui.click(same, R.id.right);
        settle();
        assertFalse(same.isFinishing());

        Ui.click(same, R.id.friendsinfo_delet);
        Ui.awaitToast("你已删除好友");
        assertTrue(same.isFinishing());
        // Deleting removes the friendship on both sides; deleting again from the old detail intent
        // then fails.
        assertFalse(a.friends.containsKey(b.id) || b.friends.containsKey(a.id));
        FriendsListInfo gone = open(FriendsListInfo.class, detail);
        Ui.click(gone, R.id.friendsinfo_delet);
        Ui.awaitToast("删除失败");
    }

    @Test
    public void failedReloadsEmptyTheShownList() {
        User a = Session.loggedIn();
        Store.befriend(a, Session.register("secret2"), 3);
        Session.prefs().edit().putString("id", "0").commit(); // no such user: the load fails
        ActivityController<FriendsList> ctl = Robolectric.buildActivity(FriendsList.class).setup();
        // The first load fails, and the list is left with an adapter holding zero rows.
        ListView lv = awaitRows(ctl.get(), R.id.listView, 0);
        ((BaseApplication) ctl.get().getApplication()).setNowUpdata(true);
        // With the update flag set and the real id restored, the next resume reloads and shows the
        // one friend.
        Session.prefs().edit().putString("id", String.valueOf(a.id)).commit();
        ctl.pause().resume();
        awaitRows(ctl.get(), R.id.listView, 1);
        // A reload that fails again must clear the rows already shown rather than keep them.
        Session.prefs().edit().putString("id", "0").commit();
        ctl.pause().resume();
        Await.until(() -> lv.getCount() == 0);
    }

    @Test
    public void addDialogAsksFromTheFriendTabs() {
        User b = Session.register("secret2"), c = Session.register("secret3");
        Session.loggedIn();
        // Each round reaches the add form by its own taps, either ck then dr, or ry_view alone;
        // the two-tap round asks b and the other asks c.
        for (int[] taps : new int[][] { { R.id.ck, R.id.dr }, { R.id.ry_view } }) {
            // The dialog is hosted by a plain Activity; the null and 0 arguments are passed as
            // they stand.
            AddFirend dialog = new AddFirend(open(Activity.class, null), R.style.Theme_dialog2, null, 0);
            dialog.show();
            for (int id : taps) {
                dialog.findViewById(id).performClick();
            }
            ((TextView) dialog.findViewById(R.id.hm)).setText(taps.length == 2 ? b.tel : c.tel);
            dialog.findViewById(R.id.tj).performClick();
            Ui.awaitToast("添加成功");
            // Clears the recorded toasts, so the second round's awaitToast cannot match the first
            // round's toast.
            ShadowToast.reset();
        }
        assertEquals(1, messages(b).size());
        assertEquals(1, messages(c).size());
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A null intent lets Robolectric build its default one.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String awaitText(Activity act, int id) {
        TextView view = act.findViewById(id);
        // Waits until the view has any text at all, so it returns the first message shown.
        Await.until(() -> view.length() > 0);
        return view.getText().toString();
    }

    private static ListView awaitRows(Activity act, int id, int count) {
        ListView lv = act.findViewById(id);
        // Needs an exact count; a count of 0 means the adapter is set but empty, not merely
        // missing.
        Await.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    private static String rowText(ListView lv, int position, int id) {
        // Builds a fresh row view from the adapter, so rows that are off screen or not yet laid
        // out can still be read.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(ListView lv, int position) {
        // The position doubles as the item id, and Await.idle then runs whatever work the click
        // posted.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        Await.idle();
    }

    private static List<Store.Msg> messages(User user) {
        // Copies the user's messages while holding the lock on Store.class, so the caller iterates
        // a snapshot.
        synchronized (Store.class) {
            List<Store.Msg> list = new ArrayList<>();
            for (Store.Msg m : Store.messages) {
                if (m.user == user) {
                    list.add(m);
                }
            }
            return list;
        }
    }

    /** Gives a request that should not have been sent the time to arrive. */
    private static void settle() {
        // Keeps calling Await.idle for half a second of real time.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            Await.idle();
        }
    }
}
