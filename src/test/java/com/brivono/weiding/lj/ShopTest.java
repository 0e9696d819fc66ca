/*
 * Walks the tracker shop inside the VehicleMounted hub: the goods list, the order form and its
 * address check, confirm and submit, the order list, the order detail, and the raw HttpManage
 * order calls. The helpers chain: goods opens the list, buy taps a product and builds
 * OrderSubmitActivity from the intent the hub started, address fills in and confirms the form,
 * submit taps the submit button and returns the next intent, and ordered runs all of them for one
 * user. GoodsListFragment.curGoods is static state shared by the list and the form, and the tests
 * both change and check it. Results are checked against backend Store.orders, toasts and started
 * intents.
 */
package com.brivono.weiding.lj;

import static com.brivono.weiding.lj.VehicleMountedTest.oldUser;
import static com.brivono.weiding.lj.VehicleMountedTest.open;
import static com.brivono.weiding.lj.VehicleMountedTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivono.weiding.AlixPay;
import com.alibaba.fastjson.JSON;
import com.brivono.weiding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import testsupport.Await;
import testsupport.Gps;
import testsupport.Ui;
import tm.dfkj.httpmanage.HttpManage;

/** The tracker shop: goods, address, confirm and submit, my orders, order detail. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /** A view of the fragment on show in the activity's container (a replaced one may still be animating out). */
    static View v(FragmentActivity act, int container, int id) {
        // Waits for pending fragment transactions first, so the lookup finds the fragment now in
        // the container.
        Await.idle();
        return act.getSupportFragmentManager().findFragmentById(container).getView().findViewById(id);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the goods list from the hub's start page and waits for the products. */
    static ListView goods(VehicleMounted act) {
        // The start page's activate button switches the hub to the goods list.
        Ui.click(act, R.id.vehic_activate);
        ListView lv = (ListView) shown(act).getView().findViewById(R.id.goods_list);
        // Three products are expected from the server before any row is used.
        Await.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        return lv;
    }

    /** Buys product `index` from the goods list: the order form it opens, started. */
    static OrderSubmitActivity buy(int index) {
        VehicleMounted act = open("VehicleMounted");
        ListView lv = goods(act);
        // getView builds a fresh row for that position; its buy button acts on the product at that
        // index.
        lv.getAdapter().getView(index, null, lv).findViewById(R.id.buy_now).performClick();
        // The form is built from the very intent the hub started, so it receives extras such as
        // index.
        return Robolectric.buildActivity(OrderSubmitActivity.class, Ui.awaitStarted(act)).setup().get();
    }

    static void address(OrderSubmitActivity form, String name, String tel, String addr) {
        ((EditText) v(form, R.id.order_detail, R.id.s_name)).setText(name);
        ((EditText) v(form, R.id.order_detail, R.id.s_tel)).setText(tel);
        ((EditText) v(form, R.id.order_detail, R.id.s_addr)).setText(addr);
        // Confirm checks the fields and, when they pass, puts the confirmation view in the same
        // container; idling lets that switch finish.
        v(form, R.id.order_detail, R.id.confi_addr).performClick();
        Await.idle();
    }

    /** Submits the confirmed order; the detail screen it opens. */
    static Intent submit(OrderSubmitActivity form) {
        v(form, R.id.order_detail, R.id.submit_order).performClick();
        // Returns the intent the form started, which is the order detail after a successful
        // submit.
        return Ui.awaitStarted(form);
    }

    /** A tracker ordered end to end by a new user; the order detail intent it ends with. */
    static Intent ordered(Store.User user) {
        // A fixed position lets the form fill in province, city and district by itself.
        Gps.at(24.4924, 118.1422);
        OrderSubmitActivity form = buy(0);
        // The city field filling in shows the location lookup is done before the address is typed.
        Await.until(() -> "厦门市".equals(((EditText) v(form, R.id.order_detail, R.id.s_addr_city)).getText().toString()));
        address(form, "张三", user.tel, "软件园二期");
        return submit(form);
    }

    static Store.Order order(Store.User user) {
        // Matches owners by identity and returns the first order of that user, or null when the
        // user has none, which is how a cancelled or failed order is checked.
        for (Store.Order o : Store.orders) {
            if (o.user == user) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void goodsListShowsProductsWithPicturesAndBuyOpensTheOrderForm() {
        oldUser();
        VehicleMounted act = open("VehicleMounted");
        ListView lv = goods(act);
        // Once the products are in, no progress dialog may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("品名：车载定位器", text(row, R.id.goods_name));
        assertEquals("型号：TC68", text(row, R.id.goods_model));
        assertEquals("价格：298.0 元", text(row, R.id.goods_price));
        assertEquals("功能简介：\nGPS定位，断电报警，含一年服务", text(row, R.id.goods_intro));
        // The picture for product 0 must be cached before the image view is checked.
        Await.until(() -> GoodsListFragment.hashRefs.containsKey(0));
        assertEquals(View.VISIBLE, row.findViewById(R.id.goods_img).getVisibility());

        lv.getAdapter().getView(1, null, lv).findViewById(R.id.buy_now).performClick();
        Intent form = Ui.awaitStarted(act);
        assertEquals(OrderSubmitActivity.class.getName(), form.getComponent().getClassName());
        // The product's position travels as the index extra, and curGoods is set to that product.
        assertEquals(1, form.getIntExtra("index", -1));
        assertEquals("OBD定位器", GoodsListFragment.curGoods.getProductName());
    }

    @Test
    public void addressIsCheckedAndFilledFromLocationThenTheOrderIsConfirmedAndSubmitted() {
        Store.User user = oldUser();
        Gps.at(24.4924, 118.1422);
        OrderSubmitActivity form = buy(0);
        Await.until(() -> "厦门市".equals(((EditText) v(form, R.id.order_detail, R.id.s_addr_city)).getText().toString()));
        assertEquals("福建省", ((EditText) v(form, R.id.order_detail, R.id.s_addr_pro)).getText().toString());
        assertEquals("思明区", ((EditText) v(form, R.id.order_detail, R.id.s_addr_area)).getText().toString());
        // A name of a single space is refused like an empty one; the checks run name first, then
        // phone, then address, one toast each.
        address(form, " ", "", "");
        assertEquals("联系人不能为空！", Ui.toast());
        address(form, "张三", "", "");
        assertEquals("联系电话不能为空！", Ui.toast());
        address(form, "张三", "13900001111", "");
        assertEquals("收货地址不能为空！", Ui.toast());
        address(form, "张三", "13900001111", "软件园二期");

        // After a successful confirm the order_detail container holds the confirmation view.
        View confirm = form.getSupportFragmentManager().findFragmentById(R.id.order_detail).getView();
        assertEquals("张三 （收）", text(confirm, R.id.contact_name));
        assertEquals("联系电话：13900001111", text(confirm, R.id.contact_tel));
        assertEquals("寄送地址：福建省厦门市思明区软件园二期", text(confirm, R.id.contact_addr));
        assertEquals("品名：车载定位器", text(confirm, R.id.order_name));
        // Minus at 1 leaves the amount at 1, plus raises it to 2, and the total becomes 2 × 298.0
        // = 596.0.
        confirm.findViewById(R.id.minus_amount).performClick();
        assertEquals("1", text(confirm, R.id.buy_amount));
        confirm.findViewById(R.id.plus_amount).performClick();
        assertEquals("2", text(confirm, R.id.buy_amount));
        assertEquals("596.0元", text(confirm, R.id.pay_amount));

        Intent detail = submit(form);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        Store.Order o = order(user);
        assertEquals(o.id, detail.getLongExtra("orderid", 0));
        // An order just submitted opens its detail with ordertype 0; the order list opens it with
        // 1.
        assertEquals(0, detail.getIntExtra("ordertype", -1));
        assertEquals(2, o.num);
        assertEquals("张三", o.contactor);
        assertEquals("福建省厦门市思明区软件园二期", o.province + o.city + o.area + o.address);
        assertTrue(form.isFinishing());
        // A successful submit finishes the form and clears the shared curGoods.
        assertNull(GoodsListFragment.curGoods);
    }

    @Test
    public void aFailedOrderKeepsTheChosenGoods() {
        Store.User user = oldUser();
        Gps.at(24.4924, 118.1422);
        OrderSubmitActivity form = buy(0);
        Await.until(() -> "厦门市".equals(((EditText) v(form, R.id.order_detail, R.id.s_addr_city)).getText().toString()));
        address(form, "张三", "13900001111", "软件园二期");
        GoodsListFragment.curGoods.setTacticsID(999); // no longer for sale
        View send = v(form, R.id.order_detail, R.id.submit_order);
        send.performClick();
        assertFalse(send.isEnabled()); // one order per tap until the answer comes
        Ui.awaitToast("抱歉，提交订单失败");
        // The button is enabled again once the failure answer arrives, so the buyer can retry.
        assertTrue(send.isEnabled());
        // A refused submit stores no order for the user.
        assertNull(order(user));

        // Modify goes back to the address form, which fills in its location fields again.
        v(form, R.id.order_detail, R.id.order_modify).performClick();
        Await.until(() -> "厦门市".equals(((EditText) v(form, R.id.order_detail, R.id.s_addr_city)).getText().toString()));
        address(form, "李四", "13900002222", "软件园三期");
        // The product chosen before the failure is still on the order.
        assertEquals("品名：车载定位器", ((TextView) v(form, R.id.order_detail, R.id.order_name)).getText().toString());
        // Restores a tactics id the server sells, the same 11 that the ClientBuy test orders with.
        GoodsListFragment.curGoods.setTacticsID(11);
        assertEquals(OrderDetailActivity.class.getName(), submit(form).getComponent().getClassName());
        assertEquals("李四", order(user).contactor);
    }

    /** HttpManage's order calls: the caption reaches the order, and the order list lists it. */
    @Test
    public void clientBuyKeepsTheCaptionAndOrderListAppListsTheOrder() {
        Store.User user = oldUser();
        String uid = String.valueOf(user.id);
        // Await.answer hands HttpManage the callback b and returns the raw reply; a successful
        // order answers with text starting "ordersucc,".
        assertTrue(Await.answer(b -> HttpManage.ClientBuy(uid, user.password, 11, "张三", user.tel, "软件园二期",
                "福建省", "厦门市", "思明区", "小轿车", "周末送货", 1, "", 0, b)).startsWith("ordersucc,"));
        assertEquals("周末送货", order(user).caption);
        String list = Await.answer(b -> HttpManage.orderlistapp(uid, user.password, 0, "", "", b));
        // The order list reply is a JSON array whose first entry's orderid is the order just made.
        assertEquals(order(user).id, JSON.parseArray(list).getJSONObject(0).getLongValue("orderid"));
    }

    @Test
    public void myOrdersListPaysCancelsAndSaysWhenThereAreNone() {
        Store.User user = oldUser();
        ordered(user);
        Store.Order o = order(user);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.order_list);
        Await.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("订单号：" + o.id, text(row, R.id.order_id));
        assertEquals("付款状态：未付款", text(row, R.id.pay_state));
        assertEquals("交易状态：未收货", text(row, R.id.state));
        // ordered() never presses plus, so one unit is bought.
        assertEquals("购买数量：1台", text(row, R.id.g_amount));

        lv.performItemClick(row, 0, 0);
        Intent detail = Ui.awaitStarted(list);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the row opens the detail with ordertype 1.
        assertEquals(1, detail.getIntExtra("ordertype", -1));

        row.findViewById(R.id.go_pay).performClick();
        Intent pay = Ui.awaitStarted(list);
        assertEquals(AlixPay.class.getName(), pay.getComponent().getClassName());
        assertEquals(o.id, pay.getLongExtra("orderid", 0));
        // The payment amount handed to AlixPay equals the order's amount() within 0.001.
        assertEquals(o.amount(), pay.getDoubleExtra("ordermoney", 0), 0.001);

        // Cancel removes the order from the store, reopens the list and finishes the old list
        // screen.
        row.findViewById(R.id.del_order).performClick();
        Ui.awaitToast("取消成功！");
        assertNull(order(user));
        assertEquals(OrderListActivity.class.getName(), Ui.awaitStarted(list).getComponent().getClassName());
        assertTrue(list.isFinishing());

        // With no orders the list toasts and finishes at once.
        OrderListActivity none = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        Ui.awaitToast("您没有订单数据");
        assertTrue(none.isFinishing());
    }

    @Test
    public void orderDetailCancelsPaysUnpaidAndConfirmsReceipt() {
        Store.User user = oldUser();
        Intent first = ordered(user);
        // The hub's static reference is kept before cancelling so the test can show the cancel
        // finishes the hub too.
        VehicleMounted hub = VehicleMounted.vehicleMounted;
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, first).setup().get();
        // The id field is longer than four characters only once the loaded order number follows
        // its label.
        Await.until(() -> text(detail.getWindow().getDecorView(), R.id.order_id).length() > 4);
        assertEquals("付款：未付款", text(detail.getWindow().getDecorView(), R.id.order_chargestatus));
        assertEquals("收货：厂家未发货", text(detail.getWindow().getDecorView(), R.id.order_status));
        Ui.click(detail, R.id.cancle_order);
        Ui.awaitToast("取消成功！");
        assertNull(order(user));
        assertTrue(detail.isFinishing() && hub.isFinishing());

        Intent second = ordered(user);
        Store.Order o = order(user);
        OrderDetailActivity unpaid = Robolectric.buildActivity(OrderDetailActivity.class, second).setup().get();
        Await.until(() -> ("订单号：" + o.id).equals(text(unpaid.getWindow().getDecorView(), R.id.order_id)));
        // One unit at 298.0.
        assertEquals("共需支付：298.0元", text(unpaid.getWindow().getDecorView(), R.id.order_total));
        Ui.click(unpaid, R.id.pay_order);
        Intent pay = Ui.awaitStarted(unpaid);
        assertEquals(o.id, pay.getLongExtra("orderid", 0));
        Activity alipay = Robolectric.buildActivity(AlixPay.class, pay).setup().get();
        Ui.click(alipay, R.id.btn_pay);
        assertEquals("支付未完成", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Payment did not complete, so the order stays unpaid.
        assertEquals(0, o.chargestatus);

        // paid and shipped outside the app: the buyer confirms receipt
        o.chargestatus = o.checked1 = o.checked2 = 1;
        // Opened again as the order list would open it, with ordertype 1.
        Intent again = new Intent(second).putExtra("ordertype", 1);
        OrderDetailActivity paid = Robolectric.buildActivity(OrderDetailActivity.class, again).setup().get();
        View root = paid.getWindow().getDecorView();
        Await.until(() -> "付款：已付款".equals(text(root, R.id.order_chargestatus)));
        assertEquals("收货：厂家已发货 用户未收货", text(root, R.id.order_status));
        // A paid order hides the pay button.
        assertEquals(View.GONE, paid.findViewById(R.id.pay_order).getVisibility());
        Ui.click(paid, R.id.confirm_take_goods);
        Ui.awaitToast("确认成功，祝您使用愉快！");
        assertEquals("收货：已收货", text(root, R.id.order_status));
        assertEquals(View.GONE, paid.findViewById(R.id.confirm_take_goods).getVisibility());
        // Confirming receipt sets the order's status to 1 and hides the confirm button.
        assertEquals(1, o.status);

        // The same intent with orderid 1L, which the server answers with a failure, ends in the
        // load-failure toast.
        Robolectric.buildActivity(OrderDetailActivity.class, new Intent(again).putExtra("orderid", 1L)).setup();
        Ui.awaitToast("获取订单详情失败！");
    }
}
