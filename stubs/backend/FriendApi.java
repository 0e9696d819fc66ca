/*
 * The backend stand-in's friend endpoints, new and old screens (part of stubs/backend, see Backend):
 * friend requests and answers, nicknames, removal, and the friend lists with latest positions.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend.Request;
import backend.Store.Ask;
import backend.Store.Fix;
import backend.Store.Friend;
import backend.Store.User;

import static backend.Backend.json;
import static backend.Backend.tagged;

public class FriendApi {

    static final String ALREADY_FRIENDS = "你们已经是好友";
    static final String ALREADY_ASKED = "已发送过好友申请，请等待对方同意";

    static void register() {
        // new screens (Tag answers)
        Backend.route("/usercenter/clientdowith/clientfriendAsk2.aspx", FriendApi::ask2);
        Backend.route("/usercenter/clientdowith/friendcheck2.aspx", FriendApi::check2);
        Backend.route("/UserCenter/ClientDoWith/delFriend2.aspx", FriendApi::delFriend2);
        Backend.route("/UserCenter/ClientDoWith/SetFriendFCandNickName.aspx", FriendApi::setFcAndNick);
        Backend.route("/UserCenter/ClientDoWith/GetAllGPSLatest.aspx", FriendApi::allLatest);
        // old screens (text answers)
        Backend.route("/usercenter/clientdowith/clientfriendAsk.aspx", FriendApi::ask);
        Backend.route("/usercenter/clientdowith/GetFriendsCheck.aspx", FriendApi::asksToMe);
        Backend.route("/usercenter/clientdowith/friendcheck.aspx", FriendApi::check);
        Backend.route("/UserCenter/ClientDoWith/setBestFeelFriend.aspx", r -> best(r, true));
        Backend.route("/UserCenter/ClientDoWith/undoBestFeelFriend.aspx", r -> best(r, false));
        Backend.route("/UserCenter/ClientDoWith/setFriendNick.aspx", FriendApi::setNick);
        Backend.route("/UserCenter/ClientDoWith/delFriend.aspx", FriendApi::delFriend);
        Backend.route("/usercenter/clientdowith/GetFriendsLalo.aspx", FriendApi::friendsLalo);
    }

    // ---- shared work ----

    /** Sends a friend request (a Tag 3 message for the target). Returns null when sent, else why not. */
    static String request(User asker, User target, String des) {
        if (asker == null) {
            return "账号有误，请重新登录";
        }
        if (target == null) {
            return "该账号不存在";
        }
        if (target == asker) {
            return "不能添加自己为好友";
        }
        if (asker.friends.containsKey(target.id)) {
            return ALREADY_FRIENDS;
        }
        if (Store.pendingAsk(asker, target) != null) {
            return ALREADY_ASKED;
        }
        Ask ask = new Ask(Store.nextId(), asker, target, des, Store.now());
        Store.asks.add(ask);
        // The screens take the name from the text between the first character and the first ','.
        Store.Msg msg = Store.message(target, 3, "【" + asker.tel + ",请求添加您为好友】" + des);
        msg.ask = ask;
        msg.friendAddress = asker.last() == null ? "" : asker.last().des;
        return null;
    }

    /** The target answers a request; accepting makes both friends and tells the asker (Tag 4). */
    static boolean answer(User target, long askId, boolean accept) {
        Ask ask = Store.ask(askId);
        if (target == null || ask == null || ask.target != target || ask.status != 0) {
            return false;
        }
        ask.status = accept ? 1 : 2;
        if (accept) {
            Store.befriend(ask.asker, target, 3);
            for (Ask other : Store.asks) {
                if (other.status == 0 && (other.asker == target && other.target == ask.asker)) {
                    other.status = 1;
                }
            }
            Store.message(ask.asker, 4, "【" + target.tel + ",已同意您的好友申请】");
        }
        return true;
    }

    static Friend edge(User owner, long friendId) {
        return owner == null ? null : owner.friends.get(friendId);
    }

    /** A number for the old screens' Gson models: whole numbers as long, else double, bad text 0. */
    static Number num(String text) {
        try {
            double d = Double.parseDouble(text.trim());
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Number) (long) d : (Number) d;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** One friend as the new screens read it (GFInfo / FriendListModel). */
    static JSONObject friendJson(User me, Friend f) {
        Fix fix = f.user.last(), mine = me.last();
        return json("uid", String.valueOf(f.user.id), "friendname", f.nickname, "Mtel", f.user.tel,
                "Longitude", fix == null ? 0 : fix.lon, "Latitude", fix == null ? 0 : fix.lat,
                "Precision", fix == null ? "0" : fix.precision, "Lastgpstime", fix == null ? "" : Store.format(fix.time),
                "overdate", Store.format(f.user.overdateMillis()), "LBS", fix == null ? "" : fix.lbs,
                "Speed", fix == null ? "0" : fix.speed, "des", fix == null ? "" : fix.des,
                "direction", fix == null ? "0" : fix.direction, "state", f.best ? 2 : 1,
                "Distance", fix == null || mine == null ? "" : String.valueOf(Math.round(Store.distance(mine.lat, mine.lon, fix.lat, fix.lon))),
                "FriendState", 1, "type", f.fcid);
    }

    /** One friend as the old screens read it (Gson FriendModel: numeric uid, boolean overdate). */
    static JSONObject friendJsonOld(Friend f) {
        Fix fix = f.user.last();
        return json("uid", f.user.id, "friendname", f.nickname, "Mtel", f.user.tel,
                "Latitude", fix == null ? 0 : fix.lat, "Longitude", fix == null ? 0 : fix.lon,
                "Precision", fix == null ? 0 : num(fix.precision), "gettime", fix == null ? "" : Store.format(fix.time),
                "LBS", fix == null ? "" : fix.lbs, "Speed", fix == null ? 0 : num(fix.speed),
                "des", fix == null ? "" : fix.des, "direction", fix == null ? 0 : num(fix.direction),
                "overdate", f.user.overdateMillis() < Store.now(), "state", f.best ? 2 : 1);
    }

    // ---- new screens ----

    /** askmtel = own account, beaskmtel = the friend's; askdes empty = request, else the friend's password. */
    static String ask2(Request r) {
        User asker = Store.byTel(r.get("askmtel"));
        User target = Store.byTelOrId(r.get("beaskmtel"));
        String password = r.get("askdes");
        if (password.isEmpty()) {
            String why = request(asker, target, "");
            return why == null ? tagged(1, "", "好友申请已发送") : tagged(0, "", why);
        }
        String why = asker == null || target == null || target == asker ? request(asker, target, "")
                : asker.friends.containsKey(target.id) ? ALREADY_FRIENDS
                : !target.password.equals(password) ? "密码错误，添加失败" : null;
        if (why != null) {
            return tagged(0, "", why);
        }
        Store.befriend(asker, target, r.has("fcid") ? r.getInt("fcid") : 3);
        Store.message(target, 4, "【" + asker.tel + ",已添加您为好友】");
        return tagged(1, "", "添加成功");
    }

    static String check2(Request r) {
        return answer(Store.byTel(r.get("memtel")), r.getLong("askid"), !"false".equalsIgnoreCase(r.get("option")))
                ? tagged(1, "", "操作成功") : tagged(0, "", "好友申请不存在或已处理");
    }

    static String delFriend2(Request r) {
        User me = Store.byId(r.getLong("meid")), friend = Store.byId(r.getLong("friendid"));
        return me != null && friend != null && Store.unfriend(me, friend) ? tagged(1, "", "已删除") : tagged(0, "", "不是好友");
    }

    static String setFcAndNick(Request r) {
        Friend f = edge(Store.byId(r.getLong("meid")), r.getLong("friendid"));
        if (f == null) {
            return tagged(0, "", "不是好友");
        }
        f.nickname = r.get("nickname");
        if (r.has("fcid")) {
            f.fcid = r.getInt("fcid");
        }
        return tagged(1, "", "修改成功");
    }

    /** The user's friends with their latest upload, and the user's trackers with their latest report. */
    static String allLatest(Request r) {
        User me = Store.byId(r.getLong("UserID"));
        if (me == null) {
            return tagged(0, "", "用户不存在");
        }
        JSONArray friends = new JSONArray(), devs = new JSONArray();
        for (Friend f : me.friends.values()) {
            friends.add(friendJson(me, f));
        }
        for (Store.Device d : Store.devicesOf(me)) {
            devs.add(DeviceApi.devJson(d, d.last()));
        }
        return tagged(1, json("FriendList", friends, "DevList", devs), "");
    }

    // ---- old screens ----

    static String ask(Request r) {
        String why = request(Store.byTel(r.get("askmtel")), Store.byTelOrId(r.get("beaskmtel")), r.get("askdes"));
        return why == null ? "succ" : ALREADY_FRIENDS.equals(why) || ALREADY_ASKED.equals(why) ? "fail_exit" : "fail";
    }

    /** The requests sent to this account, newest first (FriendCheckModel). */
    static String asksToMe(Request r) {
        User me = Store.byTel(r.get("mtel"));
        JSONArray list = new JSONArray();
        for (int i = Store.asks.size() - 1; i >= 0; i--) {
            Ask a = Store.asks.get(i);
            if (a.target == me) {
                list.add(json("Askid", a.id, "Askuser", a.asker.id, "askmtel", a.asker.tel, "Beaskuser", a.target.id,
                        "Message", a.des, "asktime", Store.format(a.time), "Status", a.status));
            }
        }
        return list.toJSONString();
    }

    static String check(Request r) {
        return answer(Store.byTel(r.get("memtel")), r.getLong("askid"), "true".equalsIgnoreCase(r.get("option"))) ? "succ" : "fail";
    }

    /** 我最关心: one friend at a time is marked (state 2). */
    static String best(Request r, boolean set) {
        User me = Store.auth(r.getLong("meid"), r.get("pw"));
        Friend f = edge(me, r.getLong("friendid"));
        if (f == null) {
            return "fail";
        }
        if (set) {
            for (Friend other : me.friends.values()) {
                other.best = false;
            }
        }
        f.best = set;
        return "succ";
    }

    static String setNick(Request r) {
        Friend f = edge(Store.byId(r.getLong("meid")), r.getLong("friendid"));
        if (f == null) {
            return "fail";
        }
        f.nickname = r.get("nickname");
        return "succ";
    }

    static String delFriend(Request r) {
        User me = Store.auth(r.getLong("meid"), r.get("pw")), friend = Store.byId(r.getLong("friendid"));
        return me != null && friend != null && Store.unfriend(me, friend) ? "succ" : "fail";
    }

    /** ?mtel=<account>[&uids=<id,id>]: the friends (optionally only those ids), or No_data. */
    static String friendsLalo(Request r) {
        User me = Store.byTel(r.get("mtel"));
        List<String> only = r.has("uids") ? Arrays.asList(r.get("uids").replace(" ", "").split(",")) : null;
        JSONArray list = new JSONArray();
        for (Friend f : me == null ? new ArrayList<Friend>() : me.friends.values()) {
            if (only == null || only.contains(String.valueOf(f.user.id))) {
                list.add(friendJsonOld(f));
            }
        }
        return list.isEmpty() ? "No_data" : list.toJSONString();
    }
}
