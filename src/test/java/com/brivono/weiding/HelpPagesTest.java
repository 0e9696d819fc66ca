/*
 * Tests of the help screens: the network-error window and its two ways out, and four screens that
 * each load a fixed web page and close on their back button. Also tested are the message inbox
 * before and after a friend request is added in the test backend, and a renewal that is abandoned
 * at payment, so the account's expiry date stays unchanged.
 */
package com.brivono.weiding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import testsupport.Await;
import testsupport.Ui;

/** Network help (NetCheckMsgWindow), the web pages (AboutUs, ContactUs, License, FAQ), my messages, renewal. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    @Test
    public void networkHelpOpensWifiSettingsOrTheBrowser() {
        NetCheckMsgWindow w = Robolectric.buildActivity(NetCheckMsgWindow.class, new Intent().putExtra("netmsg", "连接服务器失败")).setup().get();
        // startsWith is used because the window shows the text passed in "netmsg" with possibly
        // more after it.
        assertTrue(((TextView) w.findViewById(R.id.tv_netmsg)).getText().toString().startsWith("连接服务器失败"));
        Ui.click(w, R.id.btn_openwifi);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Ui.awaitStarted(w).getAction());
        Ui.click(w, R.id.btn_openie);
        // The browser button's intent carries the page address as its data string.
        assertEquals("http://baidu.com", Ui.awaitStarted(w).getDataString());
        Ui.click(w, R.id.btn_close);
        assertTrue(w.isFinishing());
    }

    /**
     * Shared check for the web screens: each one is expected to use the R.id.wv_aboutus id for its
     * web view, to have loaded url once set up, and to finish when the button with id back is
     * clicked.
     */
    void page(Class<? extends Activity> screen, String url, int back) {
        Activity act = Robolectric.buildActivity(screen).setup().get();
        assertEquals(url, shadowOf((WebView) act.findViewById(R.id.wv_aboutus)).getLastLoadedUrl());
        Ui.click(act, back);
        assertTrue(act.isFinishing());
    }

    @Test
    public void aboutContactLicenceAndFaqPages() {
        page(AboutUs.class, "http://d.vendor.example/forclient/aboutus.aspx", R.id.btn_aboutreturn);
        page(ContactUs.class, "http://d.tracker.example/forclient/aus.aspx", R.id.btn_contactreturn);
        page(License.class, "http://d.gpsvendor.example/forclient/userlicense_weiding.aspx", R.id.btn_lisreturn);
        page(FAQ.class, "http://d.gpsvendor.example/forclient/faq_weiding.aspx", R.id.btn_faqreturn);
    }

    @Test
    public void myMessagesAndRenewalStayUnpaid() {
        // This account has 30 days left. The first inbox is built before any message exists, so it
        // must settle on the no-messages text.
        Store.User u = OlderScreens.activated(30);
        MessageShowWindow empty = Robolectric.buildActivity(MessageShowWindow.class).setup().get();
        Await.until(() -> "没有消息".equals(((TextView) empty.findViewById(R.id.tv_nomsg)).getText().toString()));
        // After a message is added for u in the backend, a second inbox screen is built to read
        // it. The list item's text must end with the message body.
        Store.message(u, 3, "【13900000005,请求添加您为好友】");
        MessageShowWindow box = Robolectric.buildActivity(MessageShowWindow.class).setup().get();
        ListView lv = box.findViewById(R.id.lv_msg);
        Await.until(() -> lv.getAdapter() != null);
        assertTrue(lv.getAdapter().getItem(0).toString().endsWith("【13900000005,请求添加您为好友】"));

        // The expiry is kept before paying so the last assertion can show that the abandoned
        // payment left it untouched.
        String overdate = u.overdate;
        PAY pay = Robolectric.buildActivity(PAY.class).setup().get();
        ListView prices = pay.findViewById(R.id.lv_pay);
        Await.until(() -> prices.getAdapter() != null && prices.getAdapter().getCount() > 0);
        // Clicking the first price must open AlixPay with the account's phone number in
        // "payformtel".
        prices.performItemClick(null, 0, 0);
        Intent alix = OlderScreens.started(pay, AlixPay.class);
        assertEquals(u.tel, alix.getStringExtra("payformtel"));
        AlixPay ali = Robolectric.buildActivity(AlixPay.class, alix).setup().get();
        // Pressing pay without completing the payment brings up the unfinished-payment dialog
        // rather than renewing the account.
        assertEquals("支付未完成", OlderScreens.clickForDialog(ali, R.id.btn_pay));
        assertEquals(overdate, u.overdate);
    }
}
