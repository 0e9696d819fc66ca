/*
 * The backend stand-in's position uploads and track history (part of stubs/backend, see Backend).
 * Every upload is kept; the latest shows in the friend lists, all of them in the histories, and
 * each is checked against the fences set on the uploader.
 */
package backend;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import backend.Backend.Request;
import backend.Store.Fix;
import backend.Store.User;

import static backend.Backend.json;
import static backend.Backend.tagged;

public class TrackApi {

    static void register() {
        Backend.route("/UserCenter/ClientDoWith/ReceiveGPSData.aspx", r -> upload(r) ? tagged(1, "", "succ") : tagged(0, "", "usernoexists"));
        Backend.route("/UserCenter/ClientDoWith/ReceiveSOSData.aspx", r -> upload(r) ? "addSOSsuccessfully" : "fail");
        Backend.route("/UserCenter/AJAXCallBack/getcnloc.aspx", TrackApi::address);
        Backend.route("/UserCenter/ClientDoWith/GetLaloHistory2.aspx", TrackApi::history2);
        Backend.route("/usercenter/clientdowith/GetlaloHistorybynum.aspx", TrackApi::historyByNum);
    }

    /**
     * Keeps one position of a user, named by UID (new screens) or Mtel (old screens' GpsLocData);
     * the time is the phone's gettime when it sends one, else now.
     */
    static boolean upload(Request r) {
        User user = r.has("UID") ? Store.byId(r.getLong("UID")) : null;
        if (user == null) {
            user = Store.byTel(r.get("Mtel"));
        }
        if (user == null) {
            return false;
        }
        long time = Store.parseTime(r.get("gettime"), false);
        Fix fix = Store.fix(r, time > 0 ? time : Store.now());
        user.fixes.add(fix);
        user.fixes.sort((a, b) -> Long.compare(a.time, b.time));
        FenceApi.check(user, fix);
        return true;
    }

    /** The address of a position as text (sent on by SMS): its coordinates. */
    static String address(Request r) {
        return "纬度" + r.getDouble("Latitude") + "，经度" + r.getDouble("Longitude");
    }

    /** Whether viewer may see target's track: their own, or a friend's. */
    static boolean mayView(User viewer, User target) {
        return viewer != null && target != null && (viewer == target || viewer.friends.containsKey(target.id));
    }

    /** The last n of the fixes whose time lies in [from, to], oldest first. */
    static List<Fix> window(List<Fix> fixes, long from, long to, int n) {
        List<Fix> list = new ArrayList<>();
        for (Fix f : fixes) {
            if (f.time >= from && f.time <= to) {
                list.add(f);
            }
        }
        return n > 0 && list.size() > n ? list.subList(list.size() - n, list.size()) : list;
    }

    /**
     * Track rows (GLlistInfo), one per fix. A fix within precision metres of the one before it
     * continues a stay (isContinuity 1): startTime is when the stay began, StayTime its minutes.
     */
    static JSONArray rows(List<Fix> fixes, String mtel, long uid, double precision) {
        JSONArray rows = new JSONArray();
        long start = 0;
        for (int i = 0; i < fixes.size(); i++) {
            Fix f = fixes.get(i), prev = i > 0 ? fixes.get(i - 1) : null;
            boolean continues = prev != null && Store.distance(prev.lat, prev.lon, f.lat, f.lon) <= precision;
            start = continues ? start : f.time;
            rows.add(json("GPSID", String.valueOf(f.id), "Mtel", mtel, "uid", String.valueOf(uid),
                    "Latitude", String.valueOf(f.lat), "Longitude", String.valueOf(f.lon), "Precision", f.precision,
                    "LBS", f.lbs, "des", f.des, "CreateTime", Store.format(f.time), "startTime", Store.format(start),
                    "StayTime", String.valueOf((f.time - start) / 60000), "isContinuity", continues ? 1 : 0,
                    "speed", f.speed, "direction", f.direction));
        }
        return rows;
    }

    /** UserID views FriendID's track between StartTime and EndTime (a day alone means the whole day). */
    static String history2(Request r) {
        User viewer = Store.byId(r.getLong("UserID")), target = Store.byTelOrId(r.get("FriendID"));
        if (!mayView(viewer, target)) {
            return tagged(0, "", "没有查看权限");
        }
        long from = Store.parseTime(r.get("StartTime"), false), to = Store.parseTime(r.get("EndTime"), true);
        List<Fix> fixes = window(target.fixes, from, to < 0 ? Long.MAX_VALUE : to, r.has("TopN") ? r.getInt("TopN") : 50);
        return tagged(1, rows(fixes, target.tel, target.id, 50), "");
    }

    /**
     * curMtel (the viewer) asks for the last num fixes up to startTime of desUserName: an account,
     * or the SIM of one of the viewer's trackers. A bare array, or No_data.
     */
    static String historyByNum(Request r) {
        User viewer = Store.byTel(r.get("curMtel")), target = Store.byTel(r.get("desUserName"));
        long to = Store.parseTime(r.get("startTime"), true);
        to = to < 0 ? Long.MAX_VALUE : to;
        int n = r.has("num") ? r.getInt("num") : 50;
        double precision = r.has("Precision") ? r.getDouble("Precision") : 50;
        JSONArray rows = null;
        if (mayView(viewer, target)) {
            rows = rows(window(target.fixes, 0, to, n), target.tel, target.id, precision);
        } else {
            Store.Device d = Store.device(r.get("desUserName"));
            if (viewer != null && d != null && d.owner == viewer) {
                rows = rows(window(d.fixes, 0, to, n), d.sim, d.id, precision);
            }
        }
        return rows == null || rows.isEmpty() ? "No_data" : rows.toJSONString();
    }
}
