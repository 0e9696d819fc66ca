/*
 * Tests both Recommend screens with one routine: the list loads, tapping a row opens its detail
 * panel, and either download button opens the APK URL. The server's download count goes up by one
 * each time. downloads() reads that count through HttpManage.GetSoftList, so each check compares
 * against a count taken just before the tap.
 */
package tm.dfkj.microsequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivono.weiding.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;
import testsupport.Ui;
import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.model.RMInfo;
import tm.dfkj.model.ResultInfo;

/** App recommendations: the list, a row's detail panel, downloads counted by the server. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    static int downloads(String sid) {
        // Asks for 20 entries from offset 0; an app outside that page ends in the AssertionError
        // below.
        ResultInfo info = JSON.parseObject(Await.answer(back -> HttpManage.GetSoftList(0, 20, back)), ResultInfo.class);
        for (RMInfo r : JSON.parseArray(info.Result, RMInfo.class)) {
            if (r.SID.equals(sid)) {
                return r.DownCount;
            }
        }
        throw new AssertionError("no app " + sid);
    }

    /** Runs the recommendation job on either Recommend screen. */
    public static void listOpenAndDownload(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        assertEquals("应用推荐", ((TextView) a.findViewById(R.id.title)).getText().toString());
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        Await.until(() -> list.getAdapter() != null);

        // position 0 is the pull-to-refresh header: the first app is at 1
        int before = downloads("1");
        // Selecting position 1 shows the detail panel for app "1".
        list.performItemClick(null, 1, 1);
        View panel = a.findViewById(R.id.down_view);
        Await.until(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("微定车管家", ((TextView) a.findViewById(R.id.rcm_title)).getText().toString());
        Ui.click(a, R.id.down_button);
        Intent open = Ui.awaitStarted(a);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("/download/soft/1.apk"));
        // The server counts the download asynchronously, so this waits for the new count.
        Await.until(() -> downloads("1") == before + 1);

        // back hides the panel first
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(a.isFinishing());

        // a row's own download button
        ListAdapter rows = list.getAdapter();
        int before2 = downloads("2");
        View row = rows.getView(2, null, list);
        assertEquals("微定家庭版", ((TextView) row.findViewById(R.id.rc_title)).getText().toString());
        row.findViewById(R.id.rc_down).performClick();
        assertTrue(Ui.awaitStarted(a).getDataString().endsWith("/download/soft/2.apk"));
        Await.until(() -> downloads("2") == before2 + 1);
    }

    @Test
    public void recommendationsListOpenAndCountDownloads() {
        listOpenAndDownload(Recommend.class);
    }

    @Test
    public void personalCentreRecommendationsDoTheSame() {
        listOpenAndDownload(tm.dfkj.fourpageall.Recommend.class);
    }
}
