/*
 * Tests of the settings hub, the version update and the vehicle-account screen. The hub test reads
 * the shown expiry in three account states, then changes the report interval through the spinner
 * and checks the stored value, the service restart and the static. It then walks every button to
 * its screen. The update test lowers the installed version code to 0 so the server's version
 * counts as newer. The vehicle test covers empty input, wrong credentials online and offline, and
 * valid ones that are kept.
 */
package com.brivono.weiding;

import static com.brivono.weiding.OlderScreens.clickForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;

import com.brivono.weiding.lj.OrderListActivity;
import com.brivono.weiding.lj.VehicleMounted;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Store;
import testsupport.Await;
import testsupport.Ui;

/** The settings hub (System_config), version update (UpdateManager), vehicle account (UserVehicleAccountSet). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void hubShowsTheExpiryChangesTheIntervalAndOpensItsScreens() {
        Button before = Robolectric.buildActivity(System_config.class).setup().get().findViewById(R.id.tv_overdate);
        // Before any activation the expiry can't be fetched, and the button shows the same error
        // text as for an account without a date.
        Await.until(() -> before.getText().toString().equals("获取服务到期时间出错")); // not activated yet
        OlderScreens.activated(30).overdate = ""; // no date kept: the server answers a short error text
        Button none = Robolectric.buildActivity(System_config.class).setup().get().findViewById(R.id.tv_overdate);
        Await.until(() -> none.getText().toString().equals("获取服务到期时间出错"));
        Store.User u = OlderScreens.activated(30);
        System_config cfg = Robolectric.buildActivity(System_config.class).setup().get();
        Button overdate = cfg.findViewById(R.id.tv_overdate);
        // Only the first 19 characters of the stored date are shown, the "yyyy-MM-dd HH:mm:ss"
        // part.
        Await.until(() -> overdate.getText().toString().equals("服务到期:" + u.overdate.substring(0, 19)));
        Ui.click(cfg, R.id.tv_overdate);
        // The expiry is set 30 days after Store.now(), and the remaining-days toast is expected to
        // start with 29.
        assertTrue(Ui.toast().startsWith("剩余29天"));

        // The static is zeroed and the started services cleared, so what is seen after the
        // selection can only come from this change.
        LocationReportService.sendLocInterval = 0;
        shadowOf(cfg).clearStartedServices();
        ((Spinner) cfg.findViewById(R.id.sp_interval)).setSelection(2);
        // Spinner position 2 means ten minutes. The toast, the stored setting, the restarted
        // service and the static must all agree on it.
        Ui.awaitToast("发送位置数据间隔时间已更改为每10分钟一次");
        assertEquals(10, AppSettings.getLocationInterval(cfg));
        assertEquals(LocationReportService.class.getName(), shadowOf(cfg).getNextStartedService().getComponent().getClassName());
        assertEquals(10, LocationReportService.sendLocInterval);
        // With the installed version current, the update check answers in a dialog and offers no
        // download.
        assertEquals("你的版本已是最新", clickForDialog(cfg, R.id.btn_update));

        // buttons and screens are parallel arrays: the button at index i must start the screen at
        // index i. Each intent is consumed before the next click.
        int[] buttons = {R.id.btn_nowactive, R.id.btn_personalaccount, R.id.btn_vehicleaccount, R.id.btn_aboutus, R.id.btn_faq,
                R.id.btn_license, R.id.btn_contactus, R.id.btn_friendmg, R.id.btn_mymsg, R.id.btn_BuyVehicleEquement,
                R.id.btn_myorders, R.id.tv_myestate, R.id.btn_pay};
        Class<?>[] screens = {ActiveActivity.class, PersonalAccountSet.class, UserVehicleAccountSet.class, AboutUs.class, FAQ.class,
                License.class, ContactUs.class, FriendsOption.class, MessageShowWindow.class, VehicleMounted.class,
                OrderListActivity.class, Estate.class, PAY.class};
        for (int i = 0; i < buttons.length; i++) {
            Ui.click(cfg, buttons[i]);
            OlderScreens.started(cfg, screens[i]);
        }
        Ui.click(cfg, R.id.btn_share);
        // Sharing goes through a chooser whose wrapped intent sits in EXTRA_INTENT. The shared
        // text must end with the download address.
        Intent share = Ui.awaitStarted(cfg).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.download.example/"));
    }

    @Test
    public void anOlderVersionDownloadsTheNewOneAndInstallsIt() {
        OlderScreens.activated(30);
        System_config cfg = Robolectric.buildActivity(System_config.class).setup().get();
        // A version code of 0 in the shadow package manager makes any published version count as
        // newer.
        shadowOf(cfg.getPackageManager()).getInternalMutablePackageInfo(cfg.getPackageName()).versionCode = 0;
        assertEquals("发现新版本，是否下载更新？", clickForDialog(cfg, R.id.btn_update));
        // Confirming the update dialog downloads the file and starts an install intent, recognised
        // by the package-archive MIME type.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = Ui.awaitStarted(cfg);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void vehicleAccountIsCheckedAndKept() {
        OlderScreens.activated(30);
        UserVehicleAccountSet act = Robolectric.buildActivity(UserVehicleAccountSet.class,
                new Intent().putExtra("canviewehiclelist", true)).setup().get();
        // With both fields empty, saving only shows a toast.
        Ui.click(act, R.id.btn_savevaccount);
        assertEquals("请输入查车用户的登录名和密码", Ui.toast());
        Ui.type(act, R.id.et_vloginname, "user001");
        Ui.type(act, R.id.et_vpw, "wrong");
        assertEquals("查车用户验证失败", clickForDialog(act, R.id.btn_savevaccount));
        // With all connections refused the same failure dialog appears, so a network error and a
        // wrong password look alike to the user.
        OlderScreens.offline(() -> assertEquals("查车用户验证失败", clickForDialog(act, R.id.btn_savevaccount)));
        Ui.type(act, R.id.et_vpw, "123456");
        assertEquals("查车用户验证成功", clickForDialog(act, R.id.btn_savevaccount));
        // Valid credentials are stored before the success dialog is confirmed. Confirming it
        // finishes the screen and opens VehicleMounted.
        assertEquals("user001", AppSettings.getVUser(act));
        assertEquals("123456", AppSettings.getVUserPWD(act));
        OlderScreens.ok();
        assertTrue(act.isFinishing());
        OlderScreens.started(act, VehicleMounted.class);
    }
}
