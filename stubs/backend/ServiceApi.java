/*
 * The backend stand-in's service endpoints (part of stubs/backend, see Backend): version check,
 * service expiry, the renewal price list and coupons. No request moves a user's expiry date.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend.Request;
import backend.Store.User;
import backend.Store.UserCoupon;

import static backend.Backend.json;

public class ServiceApi {

    static void register() {
        Backend.route("/usercenter/clientdowith/getversion.aspx", ServiceApi::version);
        Backend.route("/UserCenter/ClientDoWith/serviceOverDateOnly.aspx", ServiceApi::overdateOnly);
        Backend.route("/usercenter/clientdowith/serviceOverDate.aspx", ServiceApi::overdateText);
        Backend.route("/Usercenter/clientdowith/pay.aspx", ServiceApi::prices);
        Backend.route("/usercenter/clientdowith/getpoucons.aspx", ServiceApi::couponPool);
        Backend.route("/usercenter/clientdowith/addUserpoucons.aspx", ServiceApi::addCoupon);
        Backend.route("/UserCenter/ClientDoWith/getuserpoucons.aspx", ServiceApi::userCoupons);
    }

    /** newest, or where to download the current version; error for a bad version code, fail for another app. */
    static String version(Request r) {
        if (!r.get("versioncode").trim().matches("\\d+")) {
            return "error";
        }
        if (r.has("packagename") && !"com.brivono.weiding".equals(r.get("packagename"))) {
            return "fail";
        }
        return r.getLong("versioncode") >= Catalogue.CURRENT_VERSION ? "newest"
                : json("download", "http://" + r.host + "/download/weiding.apk").toJSONString();
    }

    /** The user named by mtel. */
    static User user(Request r) {
        return Store.byTel(r.get("mtel"));
    }

    static long minutesLeft(User u) {
        return Math.max(0, (u.overdateMillis() - Store.now()) / 60000);
    }

    /**
     * {"isOverdate","overdate","remainder":"days|hours|minutes|minutes in all"}: OverdateCheck reads
     * isOverdate and days|hours, Recharge overdate and all four fields (the last > 0 = time left).
     */
    static String overdateOnly(Request r) {
        User u = user(r);
        if (u == null) {
            return "fail";
        }
        long m = minutesLeft(u);
        return json("isOverdate", m == 0, "overdate", Store.format(u.overdateMillis()),
                "remainder", m / 1440 + "|" + m % 1440 / 60 + "|" + m % 60 + "|" + m).toJSONString();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss(剩余d天h小时)" or "...(已过期)" (System_config shows [0,19) and [20,len-1));
     * an empty body for a phone with no account, which System_config reads as a failure.
     */
    static Object overdateText(Request r) {
        User u = user(r);
        if (u == null) {
            return Backend.EMPTY;
        }
        if (u.overdateMillis() < 0) {
            return "fail";
        }
        long m = minutesLeft(u);
        return Store.format(u.overdateMillis()) + "(" + (m == 0 ? "已过期" : "剩余" + m / 1440 + "天" + m % 1440 / 60 + "小时") + ")";
    }

    /** The renewal prices of product 3 as a bare array of RechargeInfo. */
    static String prices(Request r) {
        JSONArray list = new JSONArray();
        if (!r.has("productid") || r.getLong("productid") == 3) {
            for (Catalogue.Price p : Catalogue.PRICES) {
                list.add(json("rsid", p.rsid, "productname", "微定", "body", p.body, "subject", p.subject,
                        "price", p.price, "priceunit", "元", "months", p.months, "packname", "", "rsurl", "",
                        "rsname", "", "productpic", "", "isSoft", 0, "resId", "", "isdown", 0));
            }
        }
        return list.toJSONString();
    }

    // ---- coupons ----

    /** The coupons one can win (typeid 0 = all kinds): CouponsModel, or No_promit / No_data. */
    static String couponPool(Request r) {
        if (Store.auth(r.getLong("uid"), r.get("pw")) == null) {
            return "No_promit";
        }
        JSONArray list = new JSONArray();
        for (Catalogue.Coupon c : Catalogue.COUPONS) {
            if (r.getInt("typeid") == 0 || c.typeid == r.getInt("typeid")) {
                list.add(json("couponsid", c.id, "typeid", c.typeid, "number", c.number, "buynum", c.buynum));
            }
        }
        return list.isEmpty() ? "No_data" : list.toJSONString();
    }

    /** The user won a coupon; it can be used for a day. */
    static String addCoupon(Request r) {
        User user = Store.auth(r.getLong("uid"), r.get("pw"));
        Catalogue.Coupon coupon = Catalogue.coupon(r.getLong("couponsid"));
        if (user == null || coupon == null) {
            return "fail";
        }
        Store.coupons.add(new UserCoupon(Store.nextId(), user, coupon, Store.now()));
        return "succ";
    }

    /** The user's coupons in a state (0 unused, 1 used, 2 expired) and of a kind (0 = all), 20 a page. */
    static String userCoupons(Request r) {
        User user = Store.auth(r.getLong("uid"), r.get("pw"));
        long now = Store.now();
        List<JSONObject> list = new ArrayList<>();
        for (UserCoupon c : Store.coupons) {
            if (c.user == user && c.state(now) == r.getInt("state") && (r.getInt("typeid") == 0 || c.coupon.typeid == r.getInt("typeid"))) {
                list.add(json("infoid", c.id, "couponsid", c.coupon.id, "typeid", c.coupon.typeid, "number", c.coupon.number,
                        "buynum", c.coupon.buynum, "state", c.state(now), "gettime", Store.format(c.time),
                        "overtime", Store.format(c.overtime)));
            }
        }
        int page = Math.max(1, r.getInt("pageindex")), from = (page - 1) * 20;
        List<JSONObject> shown = from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + 20));
        return shown.isEmpty() ? "No_data" : com.alibaba.fastjson.JSON.toJSONString(shown);
    }
}
