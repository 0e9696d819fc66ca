/*
 * Calls HttpManage's account requests over HTTP against the running backend, waits for each
 * callback through Await.answer, and then checks what Store recorded.
 */
package tm.dfkj.httpmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import backend.Store;
import testsupport.Await;
import tm.dfkj.constants.Constants;

@RunWith(RobolectricTestRunner.class)
public class HttpManageAccountTest {

    @Test
    public void registerThenLoginAgainstTheBackend() {
        // nanoTime modulo 10^8 adds up to eight digits, and fewer when the remainder is small: 42
        // gives "13842". Unlike Session.newTel, nothing pads the number.
        String tel = "138" + System.nanoTime() % 100000000;
        assertEquals("succ", Await.answer(back -> HttpManage.UserRegInfo(tel, "secret1", back)));
        // Registering the same number again must answer exists.
        assertEquals("exists", Await.answer(back -> HttpManage.UserRegInfo(tel, "secret1", back)));

        // The answer is JSON; a positive Tag and aResult true mark a correct password.
        JSONObject ok = JSON.parseObject(Await.answer(back -> HttpManage.ActiveUserModel(tel, "secret1", "dev", back)));
        assertTrue(ok.getIntValue("Tag") > 0);
        assertTrue(ok.getBoolean("aResult"));
        // parseLong throws on a non-numeric uid, and that exception is what fails the test.
        Long.parseLong(ok.getJSONObject("Result").getString("uid"));
        assertTrue(!ok.getJSONObject("Result").getString("Token").isEmpty());

        JSONObject wrong = JSON.parseObject(Await.answer(back -> HttpManage.ActiveUserModel(tel, "other", "dev", back)));
        // A wrong password gives Tag 0.
        assertEquals(0, wrong.getIntValue("Tag"));
    }

    /** Registering gives an expired account whatever date the request carries; the demo accounts are expired too. */
    @Test
    public void registrationKeepsTheFirstExpiryDate() throws Exception {
        String tel = "139" + System.nanoTime() % 100000000;
        // The request goes to userReg.aspx directly so it can send an overdate of its own.
        try (InputStream in = new URL(Constants.URL + "/Usercenter/clientdowith/userReg.aspx?MTel=" + tel
                + "&pwd=secret1&overdate=2099-12-31").openStream()) {
            // The first whitespace-separated token of the body must be succ.
            assertEquals("succ", new Scanner(in, "UTF-8").next());
        }
        assertEquals("2013-1-1", Store.byTel(tel).overdate);
        assertTrue(Store.byTel("13800000000").overdateMillis() < Store.now());
    }
}
