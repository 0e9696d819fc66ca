/*
 * The backend stand-in's in-car device shop (part of stubs/backend, see Backend): products, orders,
 * cancelling, receipt.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Backend.Request;
import backend.Store.Order;
import backend.Store.User;

import static backend.Backend.json;

public class ShopApi {

    static void register() {
        Backend.route("/UserCenter/ClientDoWith/productListForSell.aspx", ShopApi::products);
        Backend.route("/UserCenter/ClientDoWith/ClientBuy.aspx", ShopApi::buy);
        Backend.route("/UserCenter/ClientDoWith/orderlistapp.aspx", ShopApi::orderList);
        Backend.route("/UserCenter/ClientDoWith/orderInfoApp.aspx", ShopApi::orderInfo);
        Backend.route("/UserCenter/ClientDoWith/orderUserGoodsCheck.aspx", ShopApi::received);
    }

    /** The products for sale as a bare array; pageindex counts from 1. */
    static String products(Request r) {
        JSONArray list = new JSONArray();
        int size = r.getInt("pagesize") > 0 ? r.getInt("pagesize") : 100, from = (Math.max(1, r.getInt("pageindex")) - 1) * size;
        for (int i = from; i < Catalogue.PRODUCTS.length && i < from + size; i++) {
            Catalogue.Product p = Catalogue.PRODUCTS[i];
            if (r.getLong("tacticsID") == 0 || r.getLong("tacticsID") == p.tacticsID) {
                list.add(json("producttype", p.producttype, "tacticsID", p.tacticsID, "productname", p.name,
                        "intro", p.intro, "datelen", p.datelen, "priceunit", p.priceunit, "price", p.price,
                        "disprice", p.disprice, "productpic", p.pic(), "modelname", p.model));
            }
        }
        return list.toJSONString();
    }

    static Order order(User user, long id) {
        for (Order o : Store.orders) {
            if (o.id == id && o.user == user) {
                return o;
            }
        }
        return null;
    }

    /** One order, with the keys of both readers (the list's amount, the detail's Amount). */
    static JSONObject orderJson(Order o) {
        Catalogue.Product p = o.product;
        return json("orderid", o.id, "orderdate", Store.format(o.time), "productname", p.name, "modelname", p.model,
                "productpic", p.pic(), "price", p.price, "askPrice", p.price, "orderdatelen", p.datelen,
                "priceunit", p.priceunit, "ordernum", o.num, "amount", o.amount(), "Amount", o.amount(),
                "checked1", o.checked1, "checked2", o.checked2, "chargestatus", o.chargestatus, "status", o.status,
                "contactor", o.contactor, "mphone", o.phone, "address", o.province + o.city + o.area + o.address);
    }

    /** A new order: "ordersucc,<id>"; with action edit and orderid, changes an unpaid order. */
    static String buy(Request r) {
        User user = Store.auth(r.getLong("UId"), r.get("PW"));
        if (user == null) {
            return "Conditionfaily";
        }
        boolean edit = "edit".equalsIgnoreCase(r.get("action"));
        Order o = edit ? order(user, r.getLong("orderid")) : new Order(Store.nextId(), user, Store.now());
        Catalogue.Product p = r.has("tacticsID") ? Catalogue.product(r.getLong("tacticsID")) : o == null ? null : o.product;
        if (o == null || o.chargestatus != 0 || p == null || r.getInt("OrderNum") < 1
                || !r.has("Contactor") || !r.has("MPhone") || !r.has("Address")) {
            return edit ? "Editfail" : "Orderfail";
        }
        o.product = p;
        o.num = r.getInt("OrderNum");
        o.contactor = r.get("Contactor");
        o.phone = r.get("MPhone");
        o.address = r.get("Address");
        o.province = r.get("province");
        o.city = r.get("city");
        o.area = r.get("area");
        o.caption = r.get("OrderCaption");
        if (edit) {
            return "editsucc";
        }
        Store.orders.add(o);
        return "ordersucc," + o.id;
    }

    /**
     * action del cancels an unpaid order (orderdeletesucc / nopromit / error); otherwise the user's
     * orders, newest first, and an empty body when there are none (OrderListActivity then says so).
     */
    static Object orderList(Request r) {
        User user = Store.auth(r.getLong("uid"), r.get("pw"));
        if ("del".equalsIgnoreCase(r.get("action"))) {
            if (user == null) {
                return "nopromit";
            }
            Order o = order(user, r.getLong("orderid"));
            if (o == null) {
                return "error";
            }
            if (o.chargestatus != 0) {
                return "nopromit";
            }
            Store.orders.remove(o);
            return "orderdeletesucc";
        }
        JSONArray list = new JSONArray();
        for (int i = Store.orders.size() - 1; i >= 0; i--) {
            if (Store.orders.get(i).user == user) {
                list.add(orderJson(Store.orders.get(i)));
            }
        }
        return list.isEmpty() ? Backend.EMPTY : list.toJSONString();
    }

    static String orderInfo(Request r) {
        Order o = order(Store.auth(r.getLong("uid"), r.get("pw")), r.getLong("orderid"));
        return o == null ? "error" : orderJson(o).toJSONString();
    }

    /** The buyer confirms receipt of a paid, shipped order. */
    static String received(Request r) {
        Order o = order(Store.auth(r.getLong("uid"), r.get("pw")), r.getLong("orderid"));
        if (o == null || o.chargestatus != 1 || o.checked2 != 1 || r.getInt("status") != 1) {
            return "fail";
        }
        o.status = 1;
        return "succ";
    }
}
