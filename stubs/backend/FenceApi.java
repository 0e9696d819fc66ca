/*
 * The backend stand-in's electronic fences (part of stubs/backend, see Backend). A fence is kept per
 * (owner, friend); each position the friend uploads is checked against the owner's active fences,
 * and leaving (type 0) or entering (type 1) one puts a Tag 1 alarm in the owner's message box.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Backend.Request;
import backend.Store.Fence;
import backend.Store.Fix;
import backend.Store.User;

import static backend.Backend.json;
import static backend.Backend.tagged;

public class FenceApi {

    static void register() {
        Backend.route("/Usercenter/clientdowith/ElectronicFenceList.aspx", FenceApi::list);
        Backend.route("/Usercenter/clientdowith/ElectronicFenceAdd.aspx", FenceApi::addOrUpdate);
        Backend.route("/Usercenter/clientdowith/ElectronicFenceDel.aspx", FenceApi::delete);
        Backend.route("/Usercenter/clientdowith/ElectronicFenceUpdateState.aspx", FenceApi::updateState);
    }

    static Fence fence(long id) {
        for (Fence f : Store.fences) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    /** One fence as EFLInfo. */
    static JSONObject fenceJson(Fence f) {
        return json("ID", String.valueOf(f.id), "me", String.valueOf(f.me.id), "friend", String.valueOf(f.friend.id),
                "latitude", f.lat, "longitude", f.lon, "type", f.type, "des", f.des, "radius", f.radius,
                "state", f.state, "SendState", f.sendState);
    }

    /** The fences the user set on one friend (all of them when friend is not given). */
    static String list(Request r) {
        User me = Store.byId(r.getLong("me"));
        if (me == null) {
            return tagged(0, "", "用户不存在");
        }
        JSONArray list = new JSONArray();
        for (Fence f : Store.fences) {
            if (f.me == me && (!r.has("friend") || f.friend.id == r.getLong("friend"))) {
                list.add(fenceJson(f));
            }
        }
        return tagged(1, list, "");
    }

    /** Adds a fence, or with ID updates that fence of the user's. */
    static String addOrUpdate(Request r) {
        User me = Store.byId(r.getLong("me")), friend = Store.byId(r.getLong("friend"));
        if (me == null || friend == null || friend != me && !me.friends.containsKey(friend.id)) {
            return tagged(0, "", "只能给好友设置电子围栏");
        }
        if (r.getInt("radius") <= 0 || r.getInt("type") < 0 || r.getInt("type") > 1) {
            return tagged(0, "", "围栏参数有误");
        }
        Fence f;
        if (r.has("ID")) {
            f = fence(r.getLong("ID"));
            if (f == null || f.me != me) {
                return tagged(0, "", "围栏不存在");
            }
        } else {
            f = new Fence(Store.nextId(), me, friend);
            Store.fences.add(f);
        }
        f.lat = r.getDouble("latitude");
        f.lon = r.getDouble("longitude");
        f.type = r.getInt("type");
        f.radius = r.getInt("radius");
        f.des = r.get("des");
        rearm(f);
        return tagged(1, json("ID", String.valueOf(f.id)), "保存成功");
    }

    static String delete(Request r) {
        long id = r.getLong("id");
        return Store.fences.removeIf(f -> f.id == id) ? tagged(1, "", "删除成功") : tagged(0, "", "围栏不存在");
    }

    static String updateState(Request r) {
        Fence f = fence(r.getLong("id"));
        if (f == null) {
            return tagged(0, "", "围栏不存在");
        }
        f.state = r.getInt("State") == 1 ? 1 : 0;
        rearm(f);
        return tagged(1, "", "修改成功");
    }

    /** Starts watching afresh from where the friend was last seen. */
    static void rearm(Fence f) {
        Fix fix = f.friend.last();
        f.inside = fix == null ? null : inside(f, fix);
        f.sendState = 0;
    }

    static boolean inside(Fence f, Fix fix) {
        return Store.distance(f.lat, f.lon, fix.lat, fix.lon) <= f.radius;
    }

    /** Checks a new position of user against the active fences others set on them. */
    static void check(User user, Fix fix) {
        for (Fence f : Store.fences) {
            if (f.friend != user || f.state != 1) {
                continue;
            }
            boolean in = inside(f, fix);
            boolean alarm = f.type == 0 ? !in && !Boolean.FALSE.equals(f.inside) : in && !Boolean.TRUE.equals(f.inside);
            f.inside = in;
            if (alarm) {
                f.sendState = 1;
                alarm(f, fix);
            } else if (f.type == 0 ? in : !in) {
                f.sendState = 0;
            }
        }
    }

    /** A Tag 1 message for the fence's owner, carrying the fence and where the friend is (ElecModel). */
    static void alarm(Fence f, Fix fix) {
        Store.Friend edge = f.me.friends.get(f.friend.id);
        String name = edge == null ? f.friend.tel : edge.name();
        String text = name + (f.type == 0 ? "已离开电子围栏" : "已进入电子围栏") + (f.des.isEmpty() ? "" : "：" + f.des);
        Store.Msg msg = Store.message(f.me, 1, text);
        msg.friendAddress = fix.des;
        msg.elec = fenceJson(f);
        msg.elec.putAll(json("friendname", name, "friendLatitude", fix.lat, "friendLongitude", fix.lon,
                "SendMessage", text, "MTel", f.friend.tel));
    }
}
