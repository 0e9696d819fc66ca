/*
 * Drives ChangePassword through its checks and a real change on the backend. It then proves the
 * change by logging in on LoginActivity with the old and the new password. submit() clears earlier
 * toasts before clicking, so each Ui.toast() reads only the answer to that submit.
 */
package tm.dfkj.loginactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivono.weiding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.microsequencer.MainActivity;

/** Change password (EditPWD.aspx). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private static void submit(ChangePassword a, String old, String pw, String again) {
        Ui.type(a, R.id.edit_zh, old);
        Ui.type(a, R.id.edit_mm, pw);
        Ui.type(a, R.id.edit_zcmm, again);
        // Without the reset, Ui.toast would return the previous submit's toast at once.
        ShadowToast.reset();
        Ui.click(a, R.id.zc_button);
    }

    private static LoginActivity login(String tel, String pw) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.type(login, R.id.zh, tel);
        Ui.type(login, R.id.mm, pw);
        Ui.click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldOneAndThenLogsIn() {
        Store.User user = Session.loggedIn();
        ChangePassword a = Robolectric.buildActivity(ChangePassword.class).setup().get();

        // An empty old password is rejected.
        submit(a, "", "abc123", "abc123");
        assertEquals("账号密码不能为空", Ui.toast());
        // Five characters fail the length check, while abc123's six pass it below.
        submit(a, "secret1", "abc12", "abc12");
        assertEquals("密码必须大于6位，且2次输入的密码必须相同", Ui.toast());
        // A confirmation that differs gives the same message as a password that is too short.
        submit(a, "secret1", "abc123", "abc124");
        assertEquals("密码必须大于6位，且2次输入的密码必须相同", Ui.toast());
        // wrong11 passes the length and match checks, but it is not the account's password,
        // secret1.
        submit(a, "wrong11", "abc123", "abc123");
        assertEquals("修改失败", Ui.toast());

        submit(a, "secret1", "abc123", "abc123");
        assertEquals("修改成功", Ui.toast());
        // A successful change finishes the screen.
        assertTrue(a.isFinishing());
        // 旧密码登录不了, 新密码从登录页进入首页
        login(user.tel, "secret1");
        Ui.awaitToast("用户名或密码有误请重试");
        LoginActivity login = login(user.tel, "abc123");
        // Reaching MainActivity shows the backend accepted abc123.
        assertEquals(MainActivity.class.getName(), Ui.awaitStarted(login).getComponent().getClassName());
    }
}
