/*
 * Checks that SettingActivity stores the location frequency in prefs "dfkj" under "dwpl" as
 * minutes. This must hold both when the user picks a spinner entry and when a value is already
 * stored. The test also checks that the rows open the password, Wi-Fi and location settings, and
 * that log out clears the session, stops LocationService and finishes with result code 200.
 */
package tm.dfkj.fourpageall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Session.prefs;

import android.provider.Settings;
import android.widget.Spinner;

import com.brivono.weiding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Await;
import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.loginactivity.ChangePassword;
import tm.dfkj.service.LocationService;

/** Settings: location frequency in minutes, links, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void frequencyIsKeptInMinutesAsTheMapReadsIt() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Spinner spinner = (Spinner) a.findViewById(R.id.type_spinner);
        // With no dwpl stored, the spinner starts at its first entry.
        assertEquals(0, spinner.getSelectedItemPosition());
        spinner.setSelection(3); // 1次/2分钟
        // The selection callback runs from the main looper, so it must be idled before prefs hold
        // the value.
        Await.idle();
        // Position 3 is stored as 2, so positions and minutes differ; the stored number is the
        // minutes of the chosen entry.
        assertEquals(2, prefs().getInt("dwpl", 0));

        prefs().edit().putInt("dwpl", 4).commit(); // MainOne's picker chose 4 minutes
        // Built after the write, so setup reads the value 4.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Spinner shown = (Spinner) again.findViewById(R.id.type_spinner);
        assertEquals("1次/4分钟", shown.getSelectedItem());
        // Showing the matching entry on startup must leave the stored 4 as it is.
        assertEquals(4, prefs().getInt("dwpl", 0));
    }

    @Test
    public void linksAndLogOut() {
        Session.loggedIn();
        // open and contactId are seeded so log out can be seen clearing them along with Token and
        // id.
        prefs().edit().putString("open", "true").putString("contactId", "1234567").commit();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Ui.click(a, R.id.setting_view);
        assertEquals(ChangePassword.class.getName(), Ui.awaitStarted(a).getComponent().getClassName());
        Ui.click(a, R.id.wifi_view);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Ui.awaitStarted(a).getAction());
        Ui.click(a, R.id.gps_view);
        // The GPS row starts for a result, so its intent comes from the for-result queue.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());

        Ui.click(a, R.id.zxzh);
        for (String key : new String[]{"open", "contactId", "Token", "id"}) {
            // The key is the assertion message, so a failure names the pref that was left behind.
            assertEquals(key, "", prefs().getString(key, ""));
        }
        assertEquals(LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(200, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
