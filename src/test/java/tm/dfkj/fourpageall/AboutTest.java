/*
 * Robolectric tests for the About screen and the screens around it. Each test builds an activity,
 * clicks a row, takes the started intent with Ui.awaitStarted and, where useful, builds the target
 * activity from that intent to check its title and what its WebView loaded. The update check runs
 * against the backend with a logged-in session. It runs first at the installed version code, then
 * with that code forced to 0 so the server offers a download.
 */
package tm.dfkj.fourpageall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivono.weiding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.loginactivity.Agreement;

/** About (GYWDActivity): agreement, FAQ, privacy explanation, update check; contact us. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Robolectric's shadow WebView records the URL last passed to it. Only the file name at the
     * end is checked.
     */
    private static String loadedUrl(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void aboutOpensAgreementFaqAndExplanation() {
        GYWDActivity about = Robolectric.buildActivity(GYWDActivity.class).setup().get();
        assertEquals("关于微定", ((TextView) about.findViewById(R.id.title)).getText().toString());

        // awaitStarted consumes each intent, so the later clicks on the same activity see only
        // their own start.
        Ui.click(about, R.id.user_view);
        Intent next = Ui.awaitStarted(about);
        assertEquals(Agreement.class.getName(), next.getComponent().getClassName());
        Agreement user = Robolectric.buildActivity(Agreement.class, next).setup().get();
        assertEquals("用户协议", ((TextView) user.findViewById(R.id.title)).getText().toString());
        assertTrue(loadedUrl(user).endsWith("/UserAgreement.htm"));

        Ui.click(about, R.id.cjwt_view);
        Agreement faq = Robolectric.buildActivity(Agreement.class, Ui.awaitStarted(about)).setup().get();
        assertEquals("常见问题", ((TextView) faq.findViewById(R.id.title)).getText().toString());
        // Both rows open Agreement. Besides the title, the FAQ variant is told apart by
        // question_tv being visible.
        assertEquals(View.VISIBLE, faq.findViewById(R.id.question_tv).getVisibility());

        Ui.click(about, R.id.ys_view);
        next = Ui.awaitStarted(about);
        assertEquals(ExplanationActivity.class.getName(), next.getComponent().getClassName());
        ExplanationActivity ys = Robolectric.buildActivity(ExplanationActivity.class, next).setup().get();
        assertTrue(loadedUrl(ys).endsWith("/PrivacyProtocol.htm"));
        Ui.click(ys, R.id.back);
        // Back finishes the activity, which Robolectric reports through isFinishing.
        assertTrue(ys.isFinishing());
    }

    @Test
    public void updateCheckSaysNewestOrOffersTheDownload() throws Exception {
        // The update check runs with a session in prefs.
        Session.loggedIn();
        GYWDActivity about = Robolectric.buildActivity(GYWDActivity.class).setup().get();
        Ui.click(about, R.id.jc_view);
        Ui.awaitToast("目前为最新版本");

        // an older build: the server offers a download, which is no APK signed like this app
        shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionCode = 0;
        Ui.click(about, R.id.jc_view);
        // The dialog appears only after the server replies, so the test waits for it instead of
        // idling once.
        testsupport.Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.awaitToast("下载失败");
    }

    @Test
    public void contactUsShowsTheNumberAndDials() {
        ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
        assertEquals("联系我们", ((TextView) contact.findViewById(R.id.title)).getText().toString());
        // The label must equal ContactUs.TEL exactly. The dial intent carries the same number as a
        // tel: URI, so a TEL of "123" would give "tel:123".
        assertEquals(ContactUs.TEL, ((TextView) contact.findViewById(R.id.contactus_tel)).getText().toString());
        Ui.click(contact, R.id.contactus_call_rlay);
        Intent dial = Ui.awaitStarted(contact);
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + ContactUs.TEL, dial.getData().toString());
    }

    @Test
    public void accountManagementOpens() {
        AccountManagement a = Robolectric.buildActivity(AccountManagement.class).setup().get();
        // Only checks that the layout inflated with a title view.
        assertTrue(a.findViewById(R.id.title) != null);
    }
}
