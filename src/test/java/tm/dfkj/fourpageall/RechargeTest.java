/*
 * Tests the Recharge screen against the backend. open() returns once the price spinner has an
 * adapter, which is set asynchronously. The Alipay and UnionPay paths without payment must leave
 * the account's overdate at 2013-1-1 and Constants.is_ff false. A payment the test books in Store,
 * combined with AlipayBuy.setNextPayResult(true), must show the new expiry in a toast, in prefs
 * and in the remaining-days label. Constants.is_ff is a static shared by all tests, so unpaid()
 * clears it after each one.
 */
package tm.dfkj.fourpageall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Session.prefs;

import android.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivono.weiding.R;
import com.davidwang.newalipaypage.AlipayBuy;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;


import backend.Store;
import testsupport.Await;
import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.constants.Constants;

/** Recharge: prices, remaining time, Alipay and UnionPay answering unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @After
    public void unpaid() {
        Constants.is_ff = false;
    }

    private static Recharge open() {
        Recharge r = Robolectric.buildActivity(Recharge.class).setup().get();
        Spinner prices = (Spinner) r.findViewById(R.id.type_spinner);
        // Waiting on the adapter means no test reads prices or remaining time before the screen
        // has filled them.
        Await.until(() -> prices.getAdapter() != null);
        return r;
    }

    @Test
    public void opensWithNoStoredTimeListsPricesAndAlipayAnswersUnpaid() {
        Store.User user = Session.loggedIn();
        Recharge r = open();
        // The account was registered with overdate 2013-1-1, so the label must read zero days.
        assertEquals("0天", ((TextView) r.findViewById(R.id.r_num)).getText().toString());
        Spinner prices = (Spinner) r.findViewById(R.id.type_spinner);
        // Four plans are listed, and the first is the one-month plan at 10.00.
        assertEquals(4, prices.getAdapter().getCount());
        assertEquals("￥10.00  微定服务1个月", prices.getAdapter().getItem(0));

        Ui.click(r, R.id.zf_button);
        Ui.awaitToast("支付失败");
        // An unpaid answer must change nothing: the paid flag stays false, no remainder is stored,
        // and the overdate keeps its registration value.
        assertFalse(Constants.is_ff);
        assertEquals("", prefs().getString("remainder", ""));
        assertEquals("2013-1-1", Store.byTel(user.tel).overdate);
    }

    @Test
    public void unionPayAnswersUnpaid() {
        Store.User user = Session.loggedIn();
        Recharge r = open();
        // performClick selects the UnionPay button without idling; the Ui.click that follows idles
        // anyway.
        r.findViewById(R.id.wy_rb).performClick();
        Ui.click(r, R.id.zf_button);
        // UnionPay is started for a result, so its intent comes from the for-result queue, not
        // from awaitStarted.
        ShadowActivity.IntentForResult pay = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        PayActivity p = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        // The result PayActivity set is delivered to Recharge by hand. The test then reads the
        // dialog without waiting.
        shadowOf(r).receiveResult(pay.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付结果通知", shadowOf(dialog).getTitle().toString());
        assertEquals("支付失败！", shadowOf(dialog).getMessage().toString());
        assertFalse(Constants.is_ff);
        assertEquals("2013-1-1", Store.byTel(user.tel).overdate);
    }

    @Test
    public void aPaymentTheTestMakesRenewsAndShowsTheNewTime() {
        Store.User user = Session.loggedIn();
        // the test plays Alipay: a paid month in the store, then the wrapper answers paid
        user.overdate = Store.format(Store.now() + 31L * 24 * 3600 * 1000);
        Recharge r = open();
        AlipayBuy.setNextPayResult(true);
        Ui.click(r, R.id.zf_button);
        // The expected text is built with Store.format from the store's own overdate, so it
        // matches that format whatever it is.
        String overdate = Store.format(Store.byTel(user.tel).overdateMillis());
        Ui.awaitToast("服务到期时间:" + overdate);
        assertTrue(Constants.is_ff);
        assertEquals(overdate, prefs().getString("servertime", ""));
        String[] remainder = prefs().getString("remainder", "").split("\\|");
        // The remainder is a "|"-separated record, and its fourth field must be a positive number
        // after renewal.
        assertTrue(Integer.parseInt(remainder[3]) > 0);
        assertNotEquals("0天", ((TextView) r.findViewById(R.id.r_num)).getText().toString());
    }
}
