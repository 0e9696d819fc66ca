/*
 * Drives the catalogue fragment hosted by Ui.host. The tab buttons swap the product list, and the
 * popup from the title-bar button opens the cart or the orders screen. The flow test depends on
 * state held in BaseApplication: a product click stores the product in mtinfo, and the confirmed
 * order is appended to data, which the cart then totals. Each hop is checked by reading the
 * started intent and then building that activity from the same intent, so the next screen gets
 * exactly the extras the previous one sent.
 */
package tm.dfkj.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivono.weiding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Ui;
import tm.dfkj.microsequencer.BaseApplication;
import tm.dfkj.threepageall.FillOrders;
import tm.dfkj.threepageall.MyOrders;
import tm.dfkj.threepageall.ProductDetails;
import tm.dfkj.threepageall.ShoppingCart;

@RunWith(RobolectricTestRunner.class)
public class MainThreeTest {

    /**
     * Builds a fresh row from the adapter instead of reading the ListView's children, so it works
     * before any layout pass; title and price are joined by one space.
     */
    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.mte_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.mte_money)).getText();
    }

    /**
     * Asserts that the activity started from `from` has the expected type, then brings that type
     * through the full lifecycle with the same intent so its extras carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Ui.awaitStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void tabsShowTheirProducts() {
        FragmentActivity activity = Ui.host(new MainThree());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals("探索世界", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The default tab lists three products. adhj and aqcx each narrow the list to one, and
        // axjt shows three again, so row 2 exists once more.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("看家狗WiFi监控摄像头（清纯版） ￥998", rowText(list, 0));

        Ui.click(activity, R.id.adhj);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("叮咚WiFi可视门铃（旗舰版） ￥1888", rowText(list, 0));
        Ui.click(activity, R.id.aqcx);
        assertEquals("众寻OBD车载定位诊断器（即插即用型） ￥868", rowText(list, 0));
        Ui.click(activity, R.id.axjt);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("看家狗WiFi监控摄像头（犀利版） ￥688", rowText(list, 2));
    }

    @Test
    public void moreOpensCartAndOrders() {
        FragmentActivity activity = Ui.host(new MainThree());
        // R.id.right shows a popup. The cart button dismisses it before the cart starts, and a
        // second press of right shows the same PopupWindow instance again.
        Ui.click(activity, R.id.right);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.gwc_button).performClick();
        assertFalse(popup.isShowing());
        assertEquals(ShoppingCart.class.getName(), Ui.awaitStarted(activity).getComponent().getClassName());

        Ui.click(activity, R.id.right);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.wddd_button).performClick();
        assertEquals(MyOrders.class.getName(), Ui.awaitStarted(activity).getComponent().getClassName());
    }

    /** A product goes from the catalogue through its details and the order form into the cart. */
    @Test
    public void productToCart() {
        FragmentActivity activity = Ui.host(new MainThree());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Position 1 is the second product of the default tab; the click stores it in the
        // application's mtinfo before ProductDetails starts.
        list.performItemClick(null, 1, 1);
        BaseApplication app = (BaseApplication) activity.getApplication();
        assertEquals("看家狗WiFi监控摄像头（彩虹版）", app.mtinfo.title);

        ProductDetails details = next(activity, ProductDetails.class);
        assertEquals("看家狗WiFi监控摄像头（彩虹版）",
                ((TextView) details.findViewById(R.id.pd_title)).getText().toString());
        Ui.click(details, R.id.pd_buy);

        FillOrders form = next(details, FillOrders.class);
        // One AddOnclick raises the quantity from 1 to 2. All five fields are filled because
        // SureOnclick adds nothing otherwise (see ShopTest), so the asserted total is for two
        // units.
        form.AddOnclick(null);
        int[] fields = { R.id.dz_edit, R.id.sjr_edit, R.id.lxdh_edit, R.id.yb_edit, R.id.bz_edit };
        for (int id : fields) {
            Ui.type(form, id, "x");
        }
        form.SureOnclick(null);
        ShoppingCart cart = next(form, ShoppingCart.class);
        // Exactly one cart entry shows the order was appended to the shared list once.
        assertEquals(1, app.data.size());
        assertEquals("合计：2576.0", ((TextView) cart.findViewById(R.id.sp_maxmoney)).getText().toString());
    }
}
