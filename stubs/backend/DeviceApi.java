/*
 * The backend stand-in's GPS trackers (vehicle devices; part of stubs/backend, see Backend). A tracker
 * is bound to one account by its SIM number and reports through one call, as a real one would:
 *   GET /tracker/report.aspx?SimNO=<sim>&Latitude=<lat>&Longitude=<lon>[&Speed=&Direction=&Mileage=<km>&GPSTime=<yyyy-MM-dd HH:mm:ss>]
 * which answers "succ". The old screens' vehicle pages log in to the same accounts (loginname = the
 * account, vpw = its password) and list the trackers bound to it.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import backend.Backend.Request;
import backend.Store.Device;
import backend.Store.Fix;
import backend.Store.User;

import static backend.Backend.json;
import static backend.Backend.tagged;

public class DeviceApi {

    static void register() {
        Backend.route("/tracker/report.aspx", DeviceApi::report);
        Backend.route("/Usercenter/clientdowith/BindDevInfo.aspx", DeviceApi::bind);
        Backend.route("/Usercenter/clientdowith/GetDevGPSHistory.aspx", DeviceApi::history);
        Backend.route("/UserCenter/ClientDoWith/vehiclesLalos.aspx", DeviceApi::vehiclesLalos);
        Backend.route("/UserCenter/ClientDoWith/VUserCheck.aspx", DeviceApi::vuserCheck);
        Backend.route("/UserCenter/ClientDoWith/vehicleUserInfo.aspx", DeviceApi::vehicleUserInfo);
    }

    /** One tracker and one of its reports as VLInfo / DevGPSDataEntity (no report: zeros and empty times). */
    static JSONObject devJson(Device d, Fix f) {
        boolean online = f != null && Store.now() - f.time < 10 * 60 * 1000;
        return json("ID", String.valueOf(d.id), "DevNum", d.sim, "SimNo", d.sim, "CarNo", d.carNo,
                "Longitude", f == null ? 0 : f.lon, "Latitude", f == null ? 0 : f.lat,
                "GaodeLatitude", f == null ? 0 : f.lat, "GaodeLongitude", f == null ? 0 : f.lon,
                "GPSTime", f == null ? "" : Store.format(f.time), "Servertime", f == null ? "" : Store.format(f.time),
                "AlarmState", "0", "IsValid", f == null ? "0" : "1", "Speed", f == null ? "0" : f.speed,
                "Mileage", String.format(java.util.Locale.ROOT, "%.1f", d.mileage), "DataType", "1", "Direction", f == null ? "0" : f.direction,
                "State", online ? "1" : "0", "dtstatus", online ? "1" : "0");
    }

    /** A tracker's report; trackers not seen before are created unbound. */
    static String report(Request r) {
        if (!r.has("SimNO")) {
            return "fail";
        }
        Device d = Store.deviceOrNew(r.get("SimNO").trim());
        long time = Store.parseTime(r.get("GPSTime"), false);
        Fix fix = Store.fix(r, time > 0 ? time : Store.now());
        Fix last = d.last();
        d.mileage = r.has("Mileage") ? r.getDouble("Mileage")
                : d.mileage + (last == null ? 0 : Store.distance(last.lat, last.lon, fix.lat, fix.lon) / 1000);
        d.fixes.add(fix);
        d.fixes.sort((a, b) -> Long.compare(a.time, b.time));
        return "succ";
    }

    static String bind(Request r) {
        User user = Store.byId(r.getLong("UserID"));
        String sim = r.get("SimNO").trim();
        if (user == null) {
            return tagged(0, "", "用户不存在");
        }
        if (sim.isEmpty()) {
            return tagged(0, "", "请输入设备卡号");
        }
        Device d = Store.deviceOrNew(sim);
        if (d.owner != null) {
            return tagged(0, "", d.owner == user ? "该设备已绑定" : "该设备已被其他账号绑定");
        }
        d.owner = user;
        d.carNo = r.get("CarNO").trim();
        return tagged(1, "", "添加成功");
    }

    /** The last TopN reports of a tracker up to GPSTime, oldest first. */
    static String history(Request r) {
        Device d = Store.device(r.get("SimNO").trim());
        if (d == null) {
            return tagged(0, "", "设备不存在");
        }
        long to = Store.parseTime(r.get("GPSTime"), true);
        List<Fix> fixes = TrackApi.window(d.fixes, 0, to < 0 ? Long.MAX_VALUE : to, r.has("TopN") ? r.getInt("TopN") : 50);
        if (fixes.isEmpty()) {
            return tagged(0, "", "暂无轨迹数据");
        }
        JSONArray list = new JSONArray();
        for (Fix f : fixes) {
            list.add(devJson(d, f));
        }
        return tagged(1, list, "");
    }

    static String linkMan(User owner) {
        return owner.contactor.isEmpty() ? owner.tel : owner.contactor;
    }

    /**
     * The vehicle account's trackers (only those in systemnos when given, as the demo page asks); an
     * empty list when no vehicle account is named.
     */
    static String vehiclesLalos(Request r) {
        if (r.get("loginname").trim().isEmpty()) {
            return "[]";
        }
        List<String> only = r.has("systemnos") ? Arrays.asList(r.get("systemnos").replace(" ", "").split(",")) : null;
        // the demo page names the demo vehicle account with the user's own vehicle password
        User owner = only != null && r.get("loginname").equals(Catalogue.DEMO_VEHICLES) ? Store.byTel(Catalogue.DEMO_VEHICLES)
                : Store.auth(r.get("loginname"), r.get("vpw"));
        if (owner == null) {
            return "fail";
        }
        JSONArray list = new JSONArray();
        for (Device d : Store.devicesOf(owner)) {
            Fix f = d.last();
            if (only == null || only.contains(d.sim)) {
                list.add(json("SystemNo", d.sim, "VehNoF", d.carNo, "LinkMan", linkMan(owner),
                        "lastmiles", Math.round(d.mileage * 1000), "Longitude", f == null ? 0 : f.lon,
                        "Latitude", f == null ? 0 : f.lat, "Time", f == null ? "" : Store.format(f.time),
                        "Velocity", f == null ? 0 : FriendApi.num(f.speed)));
            }
        }
        return list.toJSONString();
    }

    /** Checks the app account (uid, pwd) and the vehicle account (loginname, vpwd). */
    static String vuserCheck(Request r) {
        return Store.auth(r.getLong("uid"), r.get("pwd")) != null && Store.auth(r.get("loginname"), r.get("vpwd")) != null ? "success" : "fail";
    }

    /** Owner details of the vehicle account's tracker with plate vechof. */
    static String vehicleUserInfo(Request r) {
        User owner = Store.auth(r.get("loginname"), r.get("vpwd"));
        for (Device d : owner == null ? java.util.Collections.<Device>emptyList() : Store.devicesOf(owner)) {
            if (d.carNo.equals(r.get("vechof").trim())) {
                Fix f = d.last();
                return json("VehNoF", d.carNo, "NiceName", linkMan(owner), "LinkMan", linkMan(owner), "Contact", owner.tel,
                        "XzAddress", f == null ? "" : f.des).toJSONString();
            }
        }
        return "fail";
    }
}
