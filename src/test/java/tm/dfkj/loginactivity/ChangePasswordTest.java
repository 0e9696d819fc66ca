package tm.dfkj.loginactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brivono.weiding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import testsupport.Await;
import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.microsequencer.MainActivity;

/** Change password (EditPWD.aspx). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private static void submit(ChangePassword a, String old, String pw, String again) {
        ((EditText) a.findViewById(R.id.edit_zh)).setText(old);
        ((EditText) a.findViewById(R.id.edit_mm)).setText(pw);
        ((EditText) a.findViewById(R.id.edit_zcmm)).setText(again);
        ShadowToast.reset();
        Ui.click(a, R.id.zc_button);
    }

    private static LoginActivity login(String tel, String pw) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.zh)).setText(tel);
        ((EditText) login.findViewById(R.id.mm)).setText(pw);
        Ui.click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldOneAndThenLogsIn() {
        Await.until(() -> true); // starts the backend (which empties its store) before the account is made
        Store.User user = Session.loggedIn();
        ChangePassword a = Robolectric.buildActivity(ChangePassword.class).setup().get();

        submit(a, "", "abc123", "abc123");
        assertEquals("账号密码不能为空", Ui.toast());
        submit(a, "secret1", "abc12", "abc12");
        assertEquals("密码必须大于6位，且2次输入的密码必须相同", Ui.toast());
        submit(a, "secret1", "abc123", "abc124");
        assertEquals("密码必须大于6位，且2次输入的密码必须相同", Ui.toast());
        submit(a, "wrong11", "abc123", "abc123");
        assertEquals("修改失败", Ui.toast());

        submit(a, "secret1", "abc123", "abc123");
        assertEquals("修改成功", Ui.toast());
        assertTrue(a.isFinishing());
        // 旧密码登录不了, 新密码从登录页进入首页
        login(user.tel, "secret1");
        Ui.awaitToast("用户名或密码有误请重试");
        LoginActivity login = login(user.tel, "abc123");
        assertEquals(MainActivity.class.getName(), Ui.awaitStarted(login).getComponent().getClassName());
    }
}
