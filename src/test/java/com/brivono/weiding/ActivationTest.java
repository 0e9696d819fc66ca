/*
 * Robolectric tests of registration and activation against the Store backend. The first test
 * checks UserRegister's validations one rule at a time, then a successful registration that leads
 * to ActiveActivity, then a duplicate account. The second test checks ActiveActivity's errors for
 * empty fields, a wrong password and device binding. It then checks a successful activation that
 * saves the account, starts LocationReportService and moves to FirstNavi. Last, it checks that
 * starting again asks before activating a second time.
 */
package com.brivono.weiding;

import static com.brivono.weiding.OlderScreens.clickForDialog;
import static com.brivono.weiding.OlderScreens.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.type;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Store;
import testsupport.Session;
import testsupport.Ui;

/** Registration (UserRegister) and activation (ActiveActivity) against the backend. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /** Activates tel/pw on a fresh ActiveActivity and returns the message shown. */
    static String activate(ActiveActivity act, String tel, String pw) {
        type(act, R.id.etPhone, tel);
        type(act, R.id.etRepeat, pw);
        return clickForDialog(act, R.id.ivSave);
    }

    @Test
    public void registerChecksThenRegistersAndLeadsToActivation() {
        UserRegister reg = Robolectric.buildActivity(UserRegister.class).setup().get();
        String tel = Session.newTel();
        type(reg, R.id.etUsr, "139|1234");
        // The pipe makes the name neither digits nor letters. 1391 then passes that rule but is
        // too short, so each message below isolates one rule.
        assertEquals("用户名只能是纯数字、纯字母或数字与字母组合", clickForDialog(reg, R.id.btnRegister));
        type(reg, R.id.etUsr, "1391");
        assertEquals("用户名应大于等于6个字符小于13个字符", clickForDialog(reg, R.id.btnRegister));
        type(reg, R.id.etUsr, tel);
        type(reg, R.id.etPwd, "pw1234");
        type(reg, R.id.etPwdCheck, "pw9999");
        assertEquals("两次输入的密码不一致", clickForDialog(reg, R.id.btnRegister));
        type(reg, R.id.etPwdCheck, "pw1234");
        // Matching passwords still fail without a contact, so the contact rule is checked after
        // the password rule.
        assertEquals("必须填写联系方式,我们不会公开您的个人信息", clickForDialog(reg, R.id.btnRegister));
        type(reg, R.id.etcontactor, "13900000009");
        assertEquals("你已注册成功，现在进入登录激活", clickForDialog(reg, R.id.btnRegister));
        assertEquals("pw1234", Store.byTel(tel).password);
        // Confirming the success dialog is what starts ActiveActivity.
        ok();
        assertEquals(ActiveActivity.class.getName(), Ui.awaitStarted(reg).getComponent().getClassName());

        UserRegister again = Robolectric.buildActivity(UserRegister.class).setup().get();
        type(again, R.id.etUsr, tel);
        type(again, R.id.etPwd, "x");
        type(again, R.id.etPwdCheck, "x");
        // The passwords and contact here would pass every earlier rule, so this message comes only
        // from the existing account.
        type(again, R.id.etcontactor, "1");
        assertEquals("帐号已存在！", clickForDialog(again, R.id.btnRegister));
    }

    @Test
    public void activationChecksErrorsThenKeepsTheAccountAndStartsTheService() {
        Store.User user = Session.register("pw1234");
        ActiveActivity act = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        // Saving with empty fields puts an error on the phone field instead of showing a dialog.
        Ui.click(act, R.id.ivSave);
        assertEquals("不能为空", ((EditText) act.findViewById(R.id.etPhone)).getError().toString());

        assertEquals("没有找到信息，请确认输入的用户名和密码是否正确", activate(act, user.tel, "wrong"));
        Store.User other = Session.register("pw1234");
        other.activeDevice = "another phone";
        // An account already bound to a different device cannot be activated here.
        assertEquals("你已经在一台手机上激活过本软件，请与示例服务中心联系", activate(act, other.tel, "pw1234"));
        Store.User third = Session.register("pw1234");
        third.activeDevice = act.uniqueId;
        // A third account bound to this phone's uniqueId blocks activating user; clearing that
        // binding lets the next attempt succeed.
        assertEquals("这台手机上已经用另一个账户激活过本软件，请与示例服务中心联系", activate(act, user.tel, "pw1234"));
        third.activeDevice = "";

        assertEquals("软件激活已成功！服务启动成功！点击确定，介面将关闭，程序将自动运行！", activate(act, user.tel, "pw1234"));
        assertEquals(user.tel, AppSettings.getPhone(act));
        assertEquals("pw1234", AppSettings.getPWD(act));
        assertEquals(String.valueOf(user.id), AppSettings.getUID(act));
        assertEquals(user.tel, FriendLocationApp.CurUserName);
        // The service has already started before the success dialog is confirmed.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationReportService.class.getName(), service.getComponent().getClassName());
        ok();
        // Confirming leads to FirstNavi with the isact extra and closes the activation screen.
        Intent next = Ui.awaitStarted(act);
        assertEquals(FirstNavi.class.getName(), next.getComponent().getClassName());
        assertEquals("isact", next.getStringExtra("isact"));
        assertTrue(act.isFinishing());

        // a second start offers to activate again
        Robolectric.buildActivity(ActiveActivity.class).setup();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("软件已经激活，您要重新激活吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
