/*
 * Tests the shop screens directly, without going through the catalogue. ProductDetails,
 * FillOrders, ShoppingCart and MyOrders all read from or write to BaseApplication: mtinfo holds
 * the current product and the data list is the cart. product() sets mtinfo and item() appends
 * chosen cart entries, so each must be called before the activity under test is built. The order
 * form saves its address fields to the session preferences and fills them in again next time.
 * MyOrders' private list is filled by reflection.
 */
package tm.dfkj.threepageall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivono.weiding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import testsupport.Session;
import testsupport.Ui;
import tm.dfkj.microsequencer.BaseApplication;
import tm.dfkj.model.MOInfo;
import tm.dfkj.model.MOTInfo;
import tm.dfkj.model.MTInfo;
import tm.dfkj.model.SCInfo;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * This is the application instance the activities see, so writes made here are what they read.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row view, so each call reflects the data as it is now,
     * including quantities changed by earlier clicks.
     */
    private static View row(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Only YS, money and the two image arrays vary. YS lists colours joined by 、, and the form
     * builds one button for each colour.
     */
    private void product(String ys, String money, int[] top, int[] show) {
        MTInfo info = new MTInfo();
        info.top = "安心家庭";
        info.title = "看家狗WiFi监控摄像头（彩虹版）";
        info.XH = "1103C4";
        info.YS = ys;
        info.SJ = "2014年";
        info.money = money;
        info.scmoney = "1988";
        info.num = "30";
        info.topimg = top;
        info.showimg = show;
        app.mtinfo = info;
    }

    /**
     * Each entry starts chosen, so it counts toward the cart total from the start.
     */
    private SCInfo item(String title, int num, float money) {
        SCInfo info = new SCInfo();
        info.title = title;
        info.num = num;
        info.money = money;
        info.choose = true;
        app.data.add(info);
        return info;
    }

    @Test
    public void detailsShowTheProductAndLeadToTheOrderForm() {
        product("纯白", "998", new int[] { R.drawable.bell1, R.drawable.bell2, R.drawable.bell3 },
                new int[] { R.drawable.bell_show_0, R.drawable.bell_show_1, R.drawable.bell_show_2, R.drawable.bell_show_3 });
        ProductDetails details = Robolectric.buildActivity(ProductDetails.class).setup().get();
        assertEquals("商品详情", text(details, R.id.title));
        assertEquals("价格：998元", text(details, R.id.pd_money));
        // The details screen adds one child per top image and one per show image: 3 and 4.
        assertEquals(3, ((ViewGroup) details.findViewById(R.id.pd_topview)).getChildCount());
        assertEquals(4, ((ViewGroup) details.findViewById(R.id.pd_showview)).getChildCount());
        Ui.click(details, R.id.pd_buy);
        assertEquals(FillOrders.class.getName(), Ui.awaitStarted(details).getComponent().getClassName());
    }

    @Test
    public void fillOrderAddsToCartAndKeepsTheAddress() {
        product("红色、黑色、黄色", "12.5", new int[0], new int[0]);
        FillOrders form = Robolectric.buildActivity(FillOrders.class).setup().get();
        ViewGroup colours = (ViewGroup) form.findViewById(R.id.addview);
        assertEquals(3, colours.getChildCount());
        assertEquals("颜色：红色、黑色、黄色", text(form, R.id.ys));
        assertEquals("总价：12.5元", text(form, R.id.max_money));
        // LessOnclick at quantity 1 leaves the total at 12.5, so the quantity never drops below 1.
        // Two adds make 3, and 3 × 12.5 = 37.5; one less then leaves 2.
        form.LessOnclick(null);
        assertEquals("总价：12.5元", text(form, R.id.max_money));
        form.AddOnclick(null);
        form.AddOnclick(null);
        assertEquals("总价：37.5元", text(form, R.id.max_money));
        form.LessOnclick(null);
        assertEquals("2", text(form, R.id.fo_num));
        // The third colour's button picks 黄色, which the cart entry records in ys.
        colours.getChildAt(2).findViewById(R.id.add_button).performClick();

        int[] fields = { R.id.dz_edit, R.id.sjr_edit, R.id.lxdh_edit, R.id.yb_edit, R.id.bz_edit };
        String[] values = { "厦门市思明区", "张三", "13800000000", "361000", "工作日送" };
        // Only the first four fields are filled. SureOnclick then adds nothing and starts nothing,
        // so the remark field is required too.
        for (int i = 0; i < 4; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.SureOnclick(null);
        assertTrue(app.data.isEmpty());
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.bz_edit)).setText(values[4]);
        form.SureOnclick(null);
        assertEquals(ShoppingCart.class.getName(), Ui.awaitStarted(form).getComponent().getClassName());
        assertTrue(form.isFinishing());
        SCInfo added = app.data.get(0);
        // The entry keeps the unit price 12.5 with num 2, not a line total. It takes cc from XH
        // and bt from top, and it starts chosen.
        assertEquals(Arrays.asList(2, 12.5f, "黄色", "1103C4", "安心家庭", true),
                Arrays.asList(added.num, added.money, added.ys, added.cc, added.bt, added.choose));
        assertEquals("张三", Session.prefs().getString("sjr", ""));

        // A new form comes up filled with all five values saved by the successful order.
        FillOrders again = Robolectric.buildActivity(FillOrders.class).setup().get();
        for (int i = 0; i < 5; i++) {
            assertEquals(values[i], text(again, fields[i]));
        }
    }

    @Test
    public void cartQuantitiesChoiceSelectAllDeleteAndTotal() {
        SCInfo a = item("A", 2, 15f);
        item("B", 1, 10f);
        ShoppingCart cart = Robolectric.buildActivity(ShoppingCart.class).setup().get();
        // The total is num × money over chosen entries: 2 × 15 + 1 × 10 = 40.0.
        assertEquals("合计：40.0", text(cart, R.id.sp_maxmoney));
        View rowA = row(cart, 0);
        assertEquals("共2件商品", text(rowA, R.id.stop_num));
        // Adding to A makes 3 × 15 = 45, so the total is 55.0. Decreasing B at quantity 1 changes
        // nothing.
        rowA.findViewById(R.id.stop_add).performClick();
        assertEquals("合计：55.0", text(cart, R.id.sp_maxmoney));
        row(cart, 1).findViewById(R.id.stop_down).performClick();
        assertEquals("合计：55.0", text(cart, R.id.sp_maxmoney));

        ListView list = (ListView) cart.findViewById(R.id.listView);
        // Clicking row 1 turns B's choice off: 55 − 10 = 45.0.
        list.performItemClick(null, 1, 1);
        assertEquals("合计：45.0", text(cart, R.id.sp_maxmoney));
        CheckBox all = (CheckBox) cart.findViewById(R.id.qx_ck);
        all.setChecked(true);
        assertEquals("合计：55.0", text(cart, R.id.sp_maxmoney));
        // Turning select-all off unchooses every entry, so the total is 0.0 and checkout shows no
        // toast. Checkout reaches its toast only when items are chosen.
        all.setChecked(false);
        assertEquals("合计：0.0", text(cart, R.id.sp_maxmoney));
        Ui.click(cart, R.id.sp_js);
        assertNull(ShadowToast.getTextOfLatestToast());
        all.setChecked(true);
        Ui.click(cart, R.id.sp_js);
        assertEquals("敬请期待", Ui.toast());

        // Deleting A removes it from the shared app.data list, not only from the screen, which
        // leaves B's 10.0.
        row(cart, 0).findViewById(R.id.stop_del).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(!app.data.contains(a));
        assertEquals("合计：10.0", text(cart, R.id.sp_maxmoney));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void ordersListPaysLaterAndDeletes() throws Exception {
        MyOrders orders = Robolectric.buildActivity(MyOrders.class).setup().get();
        assertEquals("我的订单", text(orders, R.id.title));
        ListView list = (ListView) orders.findViewById(R.id.listView);
        assertEquals(0, list.getAdapter().getCount());

        // The screen starts with an empty list; orders are put into it as a result would.
        Field field = MyOrders.class.getDeclaredField("data");
        // The field is read as the live list the adapter shows, so adding to it changes the rows
        // without rebuilding the screen.
        field.setAccessible(true);
        List<MOInfo> data = (List<MOInfo>) field.get(orders);
        MOInfo paid = new MOInfo();
        // type true marks the paid order: its row reads 支付成功 and hides bottom_view.
        paid.type = true;
        paid.data = Arrays.asList(new MOTInfo());
        MOInfo unpaid = new MOInfo();
        MOTInfo one = new MOTInfo();
        one.title = "叮咚WiFi可视门铃（旗舰版）";
        // The unpaid order carries two items, and its row adds one item view per entry into
        // ma_addview.
        unpaid.data = Arrays.asList(one, new MOTInfo());
        data.addAll(Arrays.asList(paid, unpaid));

        View paidRow = row(orders, 0);
        assertEquals("支付成功", text(paidRow, R.id.mo_zt));
        assertEquals(View.GONE, paidRow.findViewById(R.id.bottom_view).getVisibility());
        View unpaidRow = row(orders, 1);
        assertEquals("未支付", text(unpaidRow, R.id.mo_zt));
        ViewGroup items = (ViewGroup) unpaidRow.findViewById(R.id.ma_addview);
        assertEquals(2, items.getChildCount());
        assertEquals(one.title, text(items.getChildAt(0), R.id.mo_name));
        unpaidRow.findViewById(R.id.mo_xq).performClick();
        assertEquals("敬请期待", Ui.toast());
        // Delete removes the unpaid order, so one row is left.
        unpaidRow.findViewById(R.id.mo_del).performClick();
        assertEquals(1, list.getAdapter().getCount());
    }
}
