/*
 * Tests the personal centre screen MainFour_: the phone and expiry text, the friends list that
 * opens only when Constants.is_ff is true, the location-sharing switch and the links to other
 * screens. The helpers opens and sharingSwitch are public static so tests of other screens can
 * reuse them. is_ff is static and is reset after each test.
 */
package tm.dfkj.microsequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brivono.weiding.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Store;
import testsupport.Await;
import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.constants.Constants;
import tm.dfkj.fourpageall.ContactUs;
import tm.dfkj.fourpageall.GYWDActivity;
import tm.dfkj.fourpageall.Recharge;
import tm.dfkj.fourpageall.SettingActivity;
import tm.dfkj.view.ShowMP;
import tm.dfkj.view.popw;

/** Personal centre (MainFour_): phone, expiry date, the paid friends list, location sharing, links. */
@RunWith(RobolectricTestRunner.class)
public class MainFour_Test {

    @After
    public void unpaid() {
        // One test sets is_ff to true; resetting it keeps later tests on the unpaid path.
        Constants.is_ff = false;
    }

    /** What the screen started, by class name. */
    public static String opens(Activity a, int id) {
        // Taps the view, then waits for the started intent and returns its class name.
        Ui.click(a, id);
        return Ui.awaitStarted(a).getComponent().getClassName();
    }

    /** The location-sharing switch: off through the ShowMP confirm, on at once. */
    public static void sharingSwitch(Activity a) {
        // Traces the stored "open" value: confirming with d_sure leaves it empty, d_qx in the next
        // dialog sets "true", and the third tap empties it again without a dialog.
        Ui.click(a, R.id.gxwz);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.d_sure).performClick();
        assertEquals("", BaseActivity.getShareValue("open"));

        Ui.click(a, R.id.gxwz);
        ShadowDialog.getLatestDialog().findViewById(R.id.d_qx).performClick();
        assertEquals("true", BaseActivity.getShareValue("open"));

        Ui.click(a, R.id.gxwz);
        assertEquals("", BaseActivity.getShareValue("open"));
    }

    @Test
    public void dialogsWithoutACallback() {
        // A bare Activity is enough to host the dialogs; ShowMP without a callback just closes on
        // d_qx, and popw passes each button click to the given listener.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShowMP plain = new ShowMP(a, R.style.Theme_dialog2);
        plain.show();
        plain.findViewById(R.id.d_qx).performClick();
        assertFalse(plain.isShowing());

        List<View> tapped = new ArrayList<>();
        popw photo = new popw(a, tapped::add);
        photo.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        photo.getContentView().findViewById(R.id.btn_take_photo).performClick();
        assertEquals(1, tapped.size());
        photo.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(photo.isShowing());
    }

    @Test
    public void newUserSeesPhoneExpiryAndAnExpiredFriendsList() {
        Store.User user = Session.loggedIn();
        MainFour_ a = Robolectric.buildActivity(MainFour_.class).setup().get();
        assertEquals(user.tel, ((TextView) a.findViewById(R.id.phone)).getText().toString());
        String overdate = Store.format(user.overdateMillis());
        TextView dqtime = (TextView) a.findViewById(R.id.dqtime);
        // The expiry text is filled in asynchronously and also kept under "servertime".
        Await.until(() -> overdate.equals(dqtime.getText().toString()));
        assertEquals(overdate, Session.prefs().getString("servertime", ""));

        Ui.click(a, R.id.hylb_view);
        // Unpaid, the friends list only shows the renewal toast and starts nothing.
        assertEquals("服务已到期，请续费充值", Ui.toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        Constants.is_ff = true; // as Recharge sets it after a purchase
        assertEquals(FriendsList.class.getName(), opens(a, R.id.hylb_view));
    }

    @Test
    public void sharingSwitchAndLinks() {
        MainFour_ a = Robolectric.buildActivity(MainFour_.class).setup().get();
        sharingSwitch(a);

        assertEquals(SettingActivity.class.getName(), opens(a, R.id.setting));
        assertEquals(Recharge.class.getName(), opens(a, R.id.xf_view));
        assertEquals(ContactUs.class.getName(), opens(a, R.id.lx_view));
        assertEquals(Recommend.class.getName(), opens(a, R.id.tj_view));
        assertEquals(GYWDActivity.class.getName(), opens(a, R.id.gy_view));
        Ui.click(a, R.id.scpf_view);
        // The rating entry opens the market page for the app's package.
        assertEquals("market://details?id=com.brivono.weiding", Ui.awaitStarted(a).getDataString());

        // settings answered a logout: the personal centre hands it on and closes
        shadowOf(a).receiveResult(new Intent(a, SettingActivity.class), 200, null);
        assertEquals(200, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
