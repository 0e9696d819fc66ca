/*
 * Tests the track screens with two befriended users, where b uploads fixes through
 * FenceTest.upload and a views them: FootWeekActivity shows a day's stays and moves, Footprints
 * shows history and hands off to FootprintsPlay, and CarFootprintsPlay replays a tracker's reports
 * sent to the report URL. Map markers, polylines and timers are read from private fields by
 * reflection. fieldOf wraps that reflection for use inside Await conditions.
 */
package tm.dfkj.microsequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tm.dfkj.microsequencer.FenceTest.field;
import static tm.dfkj.microsequencer.FenceTest.upload;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivono.weiding.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import backend.Store;
import testsupport.Await;
import testsupport.Session;
import testsupport.Ui;

/** A friend's track by day, track history and playback, and a tracker's track. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * The position every fix starts from.
     */
    static final double LAT = 24.4924, LON = 118.1422;
    Store.User a, b;

    @Before
    public void friendWithTrack() {
        // a is logged in last, so the screens run as a and look at b's track.
        b = Session.login(Session.register("secret2"));
        a = Session.loggedIn();
        Store.befriend(a, b, 3);
    }

    /** b stays at one place (two close fixes), then moves. */
    void track() {
        // The first two fixes are 0.0001 degrees apart and form one stay; the third, 0.01 degrees
        // away in both axes, is a move, giving three list rows.
        upload(b, LAT, LON);
        upload(b, LAT + 0.0001, LON);
        upload(b, LAT + 0.01, LON + 0.01);
    }

    static Intent intent(Class<?> screen, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    @Test
    public void friendsTrackOfTheDay() throws Exception {
        track();
        FootWeekActivity act = Robolectric.buildActivity(FootWeekActivity.class, intent(FootWeekActivity.class, "curMtel", String.valueOf(b.id))).setup().get();
        ListView lv = act.findViewById(R.id.footweek_list);
        // Three rows give three markers joined by one polyline.
        Await.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        Object aMap = field(act, "aMap");
        List<com.amap.api.maps2d.model.Marker> markers = field(aMap, "markers");
        assertEquals(3, markers.size());
        assertEquals(1, ((List<?>) field(aMap, "polylines")).size());
        View stay = lv.getAdapter().getView(1, null, lv);
        // The stay row's description ends with the second fix's latitude, 24.4925.
        assertEquals("思明区" + (LAT + 0.0001), ((TextView) stay.findViewById(R.id.item01_des)).getText().toString());
        View move = lv.getAdapter().getView(2, null, lv);
        assertTrue(((TextView) move.findViewById(R.id.item02_starttime)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        // Tapping row 2 opens the info window of marker 2.
        lv.performItemClick(move, 2, 2);
        assertTrue(markers.get(2).isInfoWindowShown());

        // Play starts FootprintsPlay and leaves the three points in the application's infodata.
        Ui.click(act, R.id.right);
        assertEquals(FootprintsPlay.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, ((BaseApplication) act.getApplication()).infodata.size());

        // the day before: nothing to show or play
        Ui.click(act, R.id.week_prev);
        Ui.awaitToast("当天没有轨迹");
        assertEquals(0, markers.size());
        Ui.click(act, R.id.right);
        assertEquals("没有数据，无法进行轨迹播放", ShadowToast.getTextOfLatestToast());

        // not a friend's track
        Store.User stranger = Session.register("secret3");
        // a is not b's friend for this user, so the screen answers with the no-permission toast.
        Robolectric.buildActivity(FootWeekActivity.class, intent(FootWeekActivity.class, "curMtel", String.valueOf(stranger.id))).setup();
        Ui.awaitToast("没有查看权限");
    }

    @Test
    public void trackHistoryPlaysBack() throws Exception {
        track();
        // Footprints is keyed by phone number, FootWeekActivity by id.
        Footprints act = Robolectric.buildActivity(Footprints.class, intent(Footprints.class, "curMtel", b.tel)).setup().get();
        ListView lv = ((PullToRefreshListView) act.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The pull-to-refresh header wraps the list's adapter, so the row count is read from the
        // wrapped adapter.
        Await.until(() -> lv.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 3);
        Object aMap = field(act, "aMap");
        List<com.amap.api.maps2d.model.Marker> markers = field(aMap, "markers");
        assertEquals("3", markers.get(2).getTitle());
        // List position 2 is item 1 because of the header at 0, so marker 1's info window opens.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        assertTrue(markers.get(1).isInfoWindowShown());

        Ui.click(act, R.id.right);
        Intent play = shadowOf(act).getNextStartedActivity();
        // The playback screen is built from the intent Footprints started; its one polyline holds
        // all three points.
        FootprintsPlay p = Robolectric.buildActivity(FootprintsPlay.class, play).setup().get();
        assertEquals(View.GONE, p.findViewById(R.id.map).getVisibility());
        List<?> lines = field(field(p, "aMap"), "polylines");
        assertEquals(3, ((com.amap.api.maps2d.model.Polyline) lines.get(0)).getPoints().size());
        // Playback moves the marker to the last point and then shows the end toast; the arrows
        // then step the marker and the index i.
        Ui.click(p, R.id.start);
        Await.until(() -> fieldOf(p, "marker") != null
                && "轨迹3".equals(((com.amap.api.maps2d.model.Marker) fieldOf(p, "marker")).getTitle()));
        Ui.awaitToast("轨迹结束");
        Ui.click(p, R.id.right_img);
        assertEquals("轨迹2", ((com.amap.api.maps2d.model.Marker) field(p, "marker")).getTitle());
        Ui.click(p, R.id.left_img);
        assertEquals(0, (int) field(p, "i"));

        // an earlier time without points: the list and the markers go
        ((TextView) act.findViewById(R.id.show_data)).setText("2000-01-01");
        Ui.click(act, R.id.show_sure);
        Ui.awaitToast("该时间段以前没有数据");
        assertEquals(0, markers.size());

        // no uploads before that time
        Store.User quiet = Session.register("secret3");
        Store.befriend(a, quiet, 3);
        // Clears earlier toasts so the awaited one comes from this screen.
        ShadowToast.reset();
        Footprints none = Robolectric.buildActivity(Footprints.class, intent(Footprints.class, "curMtel", quiet.tel)).setup().get();
        Ui.awaitToast("该时间段以前没有数据");
        Ui.click(none, R.id.right);
        assertEquals("没有数据，无法进行轨迹播放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackerReportsPlayBack() throws Exception {
        String sim = Session.newTel();
        long now = System.currentTimeMillis();
        for (int i = 3; i > 0; i--) {
            // Reports at 3, 2 and 1 minutes ago, so the first marker is the oldest, at LAT + 0.03.
            report(sim, LAT + i * 0.01, LON, now - i * 60000);
        }
        ActivityController<CarFootprintsPlay> ctl = Robolectric.buildActivity(CarFootprintsPlay.class, intent(CarFootprintsPlay.class, "systemno", sim)).setup();
        CarFootprintsPlay act = ctl.get();
        assertEquals(View.GONE, act.findViewById(R.id.mapfoot).getVisibility());
        List<com.amap.api.maps.model.Marker> markers = field(field(act, "aMap"), "markers");
        Await.until(() -> markers.size() == 3);
        assertTrue(markers.get(0).getSnippet().endsWith("附近"));
        assertEquals(LAT + 0.03, markers.get(0).getPosition().latitude, 1e-6);
        assertTrue(markers.get(0).isInfoWindowShown());
        Ui.click(act, R.id.start);
        Await.until(() -> markers.get(2).isInfoWindowShown());
        Ui.awaitToast("轨迹结束");
        // leaving the screen stops the timer
        Ui.click(act, R.id.start);
        ctl.pause().stop().destroy();
        Timer timer = field(act, "timer");
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() { } }, 0));

        // "0" matches no device; with no points the arrow taps must do nothing and throw nothing.
        CarFootprintsPlay none = Robolectric.buildActivity(CarFootprintsPlay.class, intent(CarFootprintsPlay.class, "systemno", "0")).setup().get();
        Ui.awaitToast("设备不存在");
        Ui.click(none, R.id.right_img); // no points: the arrows do nothing
        Ui.click(none, R.id.left_img);
    }

    /** The tracker's own report call. */
    static void report(String sim, double lat, double lon, long time) throws Exception {
        // The time goes into the query URL-encoded; a report the server accepts is answered with
        // "succ".
        String when = URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)), "UTF-8");
        try (InputStream in = new URL("http://127.0.0.1/tracker/report.aspx?SimNO=" + sim + "&Latitude=" + lat
                + "&Longitude=" + lon + "&GPSTime=" + when).openStream()) {
            assertEquals("succ", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    static Object fieldOf(Object o, String name) {
        try {
            return field(o, name);
        } catch (Exception e) {
            // Turns the reflection's checked exceptions into AssertionError so the call can sit
            // inside an Await condition.
            throw new AssertionError(e);
        }
    }
}
