/*
 * Checks three small screens: the activity navigator lists every activity and starts the one
 * tapped, the error log shows the saved error only while the current user name is one set account
 * and is blank for any other, and Friends_addreslist is built only to prove it starts.
 */
package com.brivono.weiding;

import static com.brivono.weiding.FriendsTest.row;
import static com.brivono.weiding.FriendsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The activity navigator (ActivityNavTemp), the error log (CurrentLog), Friends_addreslist. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void navigatorOpensAnActivityAndTheLogShowsOnlyForTheServiceAccount() {
        ActivityNavTemp nav = Robolectric.buildActivity(ActivityNavTemp.class).setup().get();
        ListView lv = (ListView) nav.findViewById(R.id.lvPoi);
        // The navigator lists more than 20 entries and toasts "num " followed by that count.
        assertTrue(lv.getAdapter().getCount() > 20);
        assertEquals("num " + lv.getAdapter().getCount(), ShadowToast.getTextOfLatestToast());
        // The row is found by the class name shown in it; clicking it must start exactly that
        // activity.
        View log = row(lv, CurrentLog.class.getName());
        lv.performItemClick(log, lv.getPositionForView(log), 0);
        assertEquals(CurrentLog.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

        AppSettings.saveCURERROR(RuntimeEnvironment.getApplication(), "发送位置失败");
        FriendLocationApp.CurUserName = "13800000000";
        // The saved error appears after a line break in the log view.
        assertTrue(text(Robolectric.buildActivity(CurrentLog.class).setup().get().findViewById(R.id.tv_errlog)).contains("\n发送位置失败"));
        FriendLocationApp.CurUserName = "13900000000";
        assertEquals("", text(Robolectric.buildActivity(CurrentLog.class).setup().get().findViewById(R.id.tv_errlog)));
        Robolectric.buildActivity(Friends_addreslist.class).setup();
    }
}
