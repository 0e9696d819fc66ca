/*
 * Checks the personal-centre fragment with a logged-in user. The phone field must show the user's
 * number, and the sharing switch must pass the shared check from MainFour_Test. Four entries must
 * each open their own screen. The rate entry first starts a market link for the app's package;
 * once Robolectric checks that activities resolve, the same click finds no store and shows a toast
 * instead.
 */
package tm.dfkj.pageview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tm.dfkj.microsequencer.MainFour_Test.opens;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.brivono.weiding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.fourpageall.ContactUs;
import tm.dfkj.fourpageall.GYWDActivity;
import tm.dfkj.fourpageall.Recharge;
import tm.dfkj.fourpageall.SettingActivity;
import tm.dfkj.microsequencer.MainFour_Test;

/** The personal-centre fragment, hosted in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainFourTest {

    @Test
    public void showsPhoneSharesAndLinks() {
        Store.User user = Session.loggedIn();
        FragmentActivity host = Ui.host(new MainFour());

        assertEquals(user.tel, ((TextView) host.findViewById(R.id.phone)).getText().toString());

        MainFour_Test.sharingSwitch(host);
        assertEquals(SettingActivity.class.getName(), opens(host, R.id.setting));
        assertEquals(Recharge.class.getName(), opens(host, R.id.xf_view));
        assertEquals(ContactUs.class.getName(), opens(host, R.id.lx_view));
        assertEquals(GYWDActivity.class.getName(), opens(host, R.id.gy_view));
        Ui.click(host, R.id.scpf_view);
        assertEquals("market://details?id=com.brivono.weiding", Ui.awaitStarted(host).getDataString());
        // checkActivities(true) makes startActivity fail for an intent that nothing resolves,
        // which sends the second click down its no-store branch.
        shadowOf(host.getApplication()).checkActivities(true); // no app store
        Ui.click(host, R.id.scpf_view);
        assertEquals("无应用市场", Ui.toast());
    }
}
