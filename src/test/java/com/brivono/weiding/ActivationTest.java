package com.brivono.weiding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Store;
import testsupport.Await;
import testsupport.Session;
import testsupport.Ui;

/** Registration (UserRegister) and activation (ActiveActivity) against the backend. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /** Waits for an alert dialog other than the one before and returns its message. */
    static String awaitDialog(AlertDialog before) {
        Await.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != before && !(d instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String click(Activity act, int id) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Ui.click(act, id);
        return awaitDialog(before);
    }

    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.idle();
    }

    static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /** Activates tel/pw on a fresh ActiveActivity and returns the message shown. */
    static String activate(ActiveActivity act, String tel, String pw) {
        type(act, R.id.etPhone, tel);
        type(act, R.id.etRepeat, pw);
        return click(act, R.id.ivSave);
    }

    @Before
    public void startBackend() {
        Await.idle();
    }

    @Test
    public void registerChecksThenRegistersAndLeadsToActivation() {
        UserRegister reg = Robolectric.buildActivity(UserRegister.class).setup().get();
        String tel = Session.newTel();
        type(reg, R.id.etUsr, "139|1234");
        assertEquals("用户名只能是纯数字、纯字母或数字与字母组合", click(reg, R.id.btnRegister));
        type(reg, R.id.etUsr, "1391");
        assertEquals("用户名应大于等于6个字符小于13个字符", click(reg, R.id.btnRegister));
        type(reg, R.id.etUsr, tel);
        type(reg, R.id.etPwd, "pw1234");
        type(reg, R.id.etPwdCheck, "pw9999");
        assertEquals("两次输入的密码不一致", click(reg, R.id.btnRegister));
        type(reg, R.id.etPwdCheck, "pw1234");
        assertEquals("必须填写联系方式,我们不会公开您的个人信息", click(reg, R.id.btnRegister));
        type(reg, R.id.etcontactor, "13900000009");
        assertEquals("你已注册成功，现在进入登录激活", click(reg, R.id.btnRegister));
        assertEquals("pw1234", Store.byTel(tel).password);
        ok();
        assertEquals(ActiveActivity.class.getName(), Ui.awaitStarted(reg).getComponent().getClassName());

        UserRegister again = Robolectric.buildActivity(UserRegister.class).setup().get();
        type(again, R.id.etUsr, tel);
        type(again, R.id.etPwd, "x");
        type(again, R.id.etPwdCheck, "x");
        type(again, R.id.etcontactor, "1");
        assertEquals("帐号已存在！", click(again, R.id.btnRegister));
    }

    @Test
    public void activationChecksErrorsThenKeepsTheAccountAndStartsTheService() {
        Store.User user = Session.register("pw1234");
        ActiveActivity act = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        Ui.click(act, R.id.ivSave);
        assertEquals("不能为空", ((EditText) act.findViewById(R.id.etPhone)).getError().toString());

        assertEquals("没有找到信息，请确认输入的用户名和密码是否正确", activate(act, user.tel, "wrong"));
        Store.User other = Session.register("pw1234");
        other.activeDevice = "another phone";
        assertEquals("你已经在一台手机上激活过本软件，请与示例服务中心联系", activate(act, other.tel, "pw1234"));
        Store.User third = Session.register("pw1234");
        third.activeDevice = act.uniqueId;
        assertEquals("这台手机上已经用另一个账户激活过本软件，请与示例服务中心联系", activate(act, user.tel, "pw1234"));
        third.activeDevice = "";

        assertEquals("软件激活已成功！服务启动成功！点击确定，介面将关闭，程序将自动运行！", activate(act, user.tel, "pw1234"));
        assertEquals(user.tel, AppSettings.getPhone(act));
        assertEquals("pw1234", AppSettings.getPWD(act));
        assertEquals(String.valueOf(user.id), AppSettings.getUID(act));
        assertEquals(user.tel, FriendLocationApp.CurUserName);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationReportService.class.getName(), service.getComponent().getClassName());
        ok();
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
