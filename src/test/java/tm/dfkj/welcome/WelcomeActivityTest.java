/*
 * Checks the welcome screen's guide pager under Robolectric: four pages, each showing exactly one
 * of the four images, with all four images seen. It then checks where leaving the guide goes, once
 * with an empty kept id by tapping the last page (login) and once with id "42" by a drag past it
 * (home screen).
 */
package tm.dfkj.welcome;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivono.weiding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import testsupport.Await;
import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.loginactivity.LoginActivity;
import tm.dfkj.microsequencer.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static final int[] IMAGES = { R.id.one, R.id.two, R.id.three, R.id.four };

    /** Shows the four guide pages; leaving the last one (a tap, or dragging on past it) opens login, or the home screen when an id is kept. */
    @Test
    public void guidePagesThenLoginOrHome() {
        for (String id : new String[] { "", "42" }) {
            Session.prefs().edit().putString("id", id).commit();
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
            assertEquals(4, pager.getAdapter().getCount());
            Set<Integer> shown = new HashSet<>();
            View last = null;
            for (int page = 0; page < 4; page++) {
                pager.setCurrentItem(page, false);
                Await.idle();
                // ViewPager keeps the pages beside the current one attached, so each pass checks
                // every attached child; seeing a page again only re-adds its index to the set.
                for (int c = 0; c < pager.getChildCount(); c++) {
                    View child = pager.getChildAt(c);
                    int visible = 0;
                    for (int i = 0; i < 4; i++) {
                        if (child.findViewById(IMAGES[i]).getVisibility() == View.VISIBLE) {
                            shown.add(i);
                            visible++;
                            if (i == 3) {
                                // The child showing the fourth image is the last page, kept for
                                // the tap below.
                                last = child;
                            }
                        }
                    }
                    assertEquals("each page shows only its own image", 1, visible);
                }
            }
            assertEquals(4, shown.size());
            if (!id.isEmpty()) {
                // 在最后一页上继续向后拖动, 也离开引导页
                welcome.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
                welcome.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                assertEquals(MainActivity.class.getName(), Ui.awaitStarted(welcome).getComponent().getClassName());
                // So the tap below only runs with the empty id.
                continue;
            }
            last.performClick();
            assertEquals(id.isEmpty() ? LoginActivity.class.getName() : MainActivity.class.getName(),
                    Ui.awaitStarted(welcome).getComponent().getClassName());
        }
    }
}
