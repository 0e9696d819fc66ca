/*
 * Follows an SOS from activation to the texts sent: activation stores two emergency numbers,
 * SosActivity hands the work off and finishes, and SosService is then run one started intent at a
 * time. A shadow of ContextImpl lets the app's implicit service intents be recorded, runService
 * takes the next recorded intent and runs the service on it, and lastSms reads what the shadow
 * SmsManager sent. The position comes from RouteAndNearbyTest.fix, and the main looper's virtual
 * clock is moved on so the service can send it to the server.
 */
package com.brivono.weiding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

import backend.Store;
import testsupport.Await;
import testsupport.Ui;

/** SOS: the numbers kept at activation, the position sent to the server and texted to them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SosTest.Target8ContextImpl.class)
public class SosTest {

    /**
     * Robolectric refuses every implicit service intent; a device lets an app that targets SDK 8 (as
     * this one does) start SosService by the actions of its intent filter.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class Target8ContextImpl extends ShadowContextImpl {
        /**
         * An empty body accepts every intent, so a start by action alone is recorded rather than
         * refused.
         */
        @Implementation
        @Override
        protected void validateServiceIntent(Intent service) {
        }
    }

    /** Runs the SOS service for the next intent it was started with; checks the action. */
    static void runService(String action) {
        // getNextStartedService removes the intent from the queue, so successive calls walk the
        // starts in order; if none was started, next is null and getAction throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(action, next.getAction());
        // Each call builds a new service instance and delivers one start command with flags 0 and
        // start id 1.
        Robolectric.buildService(SosService.class, next).create().startCommand(0, 1);
    }

    static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void sosSendsThePositionAndTextsTheNumbersKeptAtActivation() {
        Store.User u = OlderScreens.activated(30);
        u.urgencyTel1 = "13900000011";
        u.urgencyTel2 = "13900000012";
        Store.users.forEach(o -> o.activeDevice = ""); // this phone, free for the account
        ActiveActivity act = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        Ui.type(act, R.id.etPhone, u.tel);
        Ui.type(act, R.id.etRepeat, "pw1234");
        // Activation brings the two emergency numbers from the server into AppSettings.
        OlderScreens.clickForDialog(act, R.id.ivSave);
        assertEquals("13900000011", AppSettings.getUrgencyTel1(act));
        assertEquals("13900000012", AppSettings.getUrgencyTel2(act));
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the first runService below meets the SOS start, not a service started during
        // activation.
        shadowOf(app).clearStartedServices();

        SosActivity sos = Robolectric.buildActivity(SosActivity.class).setup().get();
        assertEquals("转入后台发送SOS短信", Ui.toast());
        // The screen finishes as soon as it has handed the SOS to the service.
        assertTrue(sos.isFinishing());
        runService(SosService.ACTION_SOS_SERVER);
        assertEquals("正在发送SOS信息到服务器", Ui.toast());
        RouteAndNearbyTest.fix(24.4924, 118.1422);
        // Moves the main looper 61 seconds of virtual time so work the service posted with a delay
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Await.until(() -> u.last() != null);
        assertEquals(24.4924, u.last().lat, 1e-6);

        runService(SosService.ACTION_SOS_SMS_1);
        assertEquals("13900000011", lastSms().getDestinationAddress());
        // The coordinates are written with six decimals, so 24.4924 appears as 24.492400.
        assertEquals("你的朋友" + u.tel + "紧急呼救，经纬度((24.492400, 118.142200))，请关注!", lastSms().getText());
        runService(SosService.ACTION_SOS_SMS_2);
        assertEquals("13900000012", lastSms().getDestinationAddress());
        // then the address in words
        Await.until(() -> shadowOf(app).peekNextStartedService() != null);
        runService(SosService.ACTION_SOS_SMS_1);
        assertTrue(lastSms().getText().startsWith(u.tel + "位置："));
    }
}
