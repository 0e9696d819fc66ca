/*
 * Drives LoginActivity and Registration under Robolectric against the backend.Store, and checks
 * the toasts, the screen each path starts and the shared preferences it leaves behind. Each test
 * builds a screen with setup(), fills fields with Ui.type and clicks by view id. It reads Ui.toast
 * directly for checks made before any request, and uses Ui.awaitToast or Ui.awaitStarted for
 * outcomes that need a server answer. A successful login is judged by MainActivity being started
 * and by the id, tel, password and Token values in Session.prefs(). Registration also checks the
 * result code it hands back to the login screen.
 */
package tm.dfkj.loginactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Session.prefs;
import static testsupport.Ui.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;

import com.brivono.weiding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.constants.Constants;
import tm.dfkj.microsequencer.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Takes the next intent the screen starts and compares its component's class name with
     * MainActivity, so the started intent must name an explicit component.
     */
    private static void assertOpensMain(Activity a) {
        assertEquals(MainActivity.class.getName(), Ui.awaitStarted(a).getComponent().getClassName());
    }

    @Test
    public void emptyFieldsThenWrongThenRightPassword() {
        // The user exists in the Store, so the server decides whether a password is right; the
        // wrong one is rejected there, not locally.
        Store.User user = Session.register("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.zh, user.tel);
        type(login, R.id.mm, "");
        Ui.click(login, R.id.login_btn);
        // An empty password is refused before any request, so the toast already exists and
        // Ui.toast can read it without waiting.
        assertEquals("账号密码不能为空", Ui.toast());

        type(login, R.id.mm, "wrong1");
        Ui.click(login, R.id.login_btn);
        // A wrong password needs the server's answer, hence awaitToast; a failed login must store
        // no id.
        Ui.awaitToast("用户名或密码有误请重试");
        assertEquals("", prefs().getString("id", ""));

        type(login, R.id.mm, "secret1");
        Ui.click(login, R.id.login_btn);
        assertOpensMain(login);
        assertEquals(String.valueOf(user.id), prefs().getString("id", ""));
        assertEquals(user.tel, prefs().getString("tel", ""));
        assertEquals("secret1", prefs().getString("password", ""));
        // The token comes from the server, so only its presence is checked, not its value.
        assertFalse(prefs().getString("Token", "").isEmpty());
        // The login screen finishes itself after it starts MainActivity.
        assertTrue(login.isFinishing());

        // 下次打开时账号密码已填好
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login screen reads the tel saved by the successful login back into the account
        // field.
        assertEquals(user.tel, ((EditText) again.findViewById(R.id.zh)).getText().toString());
    }

    @Test
    public void noNetwork() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The active network is cleared after setup, so both the password login and the one-tap
        // login see no network and must toast at once, before sending anything.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login, R.id.zh, "13900000000");
        type(login, R.id.mm, "secret1");
        Ui.click(login, R.id.login_btn);
        assertEquals("当前无网络", Ui.toast());
        Ui.click(login, R.id.auto_login);
        assertEquals("当前无网络", Ui.toast());
    }

    @Test
    public void oneTapLoginOnFreshDevice() {
        // The device id differs on every run, so the backend has no account for it yet and one-tap
        // login has to create one.
        String device = "dev" + System.nanoTime();
        // One-tap login reports ANDROID_ID, which is why Store.byDevice can find the new user
        // under this value afterwards.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.click(login, R.id.auto_login);
        assertOpensMain(login);
        // The new account gets the default password 123456, which is both toasted and stored under
        // password.
        assertEquals("初始密码123456", Ui.toast());
        Store.User user = Store.byDevice(device);
        assertEquals(String.valueOf(user.id), prefs().getString("id", ""));
        assertEquals(user.tel, prefs().getString("tel", ""));
        assertEquals("123456", prefs().getString("password", ""));
    }

    @Test
    public void registerFromTheLink() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link starts Registration; the test builds Registration from that same intent, so the
        // result it sets can later be fed back to the login screen.
        Ui.click(login, R.id.ljzc);
        Intent intent = Ui.awaitStarted(login);
        assertEquals(Registration.class.getName(), intent.getComponent().getClassName());
        Registration reg = Robolectric.buildActivity(Registration.class, intent).setup().get();

        Ui.click(reg, R.id.xy);
        // The two agreement links open the same page and differ only in the index extra: xy sends
        // 1 and ys sends 0, and index 0 shows the privacy title.
        assertEquals(1, shadowOf(reg).getNextStartedActivity().getIntExtra("index", -1));
        Ui.click(reg, R.id.ys);
        Intent privacy = shadowOf(reg).getNextStartedActivity();
        assertEquals(0, privacy.getIntExtra("index", -1));
        Agreement page = Robolectric.buildActivity(Agreement.class, privacy).setup().get();
        assertEquals("隐私协议", ((android.widget.TextView) page.findViewById(R.id.title)).getText().toString());
        // Only the page name at the end of the loaded URL is checked, so the host taken from
        // Constants.URL does not matter here.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()
                .endsWith("/PrivacyProtocol.htm"));

        String tel = Session.newTel();
        // The checkbox starts checked: this click unchecks it, so registering is refused with the
        // agreement toast, and the next click checks it again.
        reg.findViewById(R.id.checkbox).performClick();
        Ui.click(reg, R.id.zc_button);
        assertEquals("需同意协议后才能注册哦！", Ui.toast());
        reg.findViewById(R.id.checkbox).performClick();
        type(reg, R.id.edit_zh, tel);
        // Five characters is outside the 6-11 range the toast names; both fields match, so the
        // length rule is the only one that can fail.
        type(reg, R.id.edit_mm, "12345");
        type(reg, R.id.edit_zcmm, "12345");
        Ui.click(reg, R.id.zc_button);
        assertEquals("账号密码范围在6-11位字母数字", Ui.toast());
        // Both lengths now pass, but the confirmation differs from the password.
        type(reg, R.id.edit_mm, "secret1");
        type(reg, R.id.edit_zcmm, "secret2");
        Ui.click(reg, R.id.zc_button);
        assertEquals("两次输入的密码不同", Ui.toast());

        // The password field still holds secret1, so an already registered tel passes every local
        // check and only the server refuses it.
        type(reg, R.id.edit_zh, Session.register("secret1").tel);
        type(reg, R.id.edit_zcmm, "secret1");
        Ui.click(reg, R.id.zc_button);
        Ui.awaitToast("账号已存在");

        // an answer that is neither word closes the dialog with a message
        String url = Constants.URL;
        // The base URL is read when the click sends its request, so it can be restored right after
        // the click; the failure toast and the closed dialog still come from that one request.
        Constants.URL = url + "none/";
        type(reg, R.id.edit_zh, tel);
        Ui.click(reg, R.id.zc_button);
        Constants.URL = url;
        Ui.awaitToast("注册失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Same tel and matching passwords, now against the normal URL, so this attempt succeeds.
        Ui.click(reg, R.id.zc_button);
        assertOpensMain(reg);
        Ui.awaitToast("已获取免费试用24小时");
        assertEquals("secret1", Store.byTel(tel).password);
        assertEquals(String.valueOf(Store.byTel(tel).id), prefs().getString("id", ""));
        // A contactId is stored on success as well; only its presence is checked.
        assertFalse(prefs().getString("contactId", "").isEmpty());
        // Registration ends with result code 1, and passing that result to the login screen must
        // make the login screen finish too.
        assertEquals(1, shadowOf(reg).getResultCode());
        shadowOf(login).receiveResult(intent, 1, null);
        assertTrue(login.isFinishing());
    }
}
