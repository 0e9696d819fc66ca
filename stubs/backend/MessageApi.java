/*
 * The backend stand-in's message box (part of stubs/backend, see Backend): friend requests (Tag 3),
 * accepted requests (Tag 4) and fence alarms (Tag 1), as the other endpoints put them there.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Backend.Request;
import backend.Store.Ask;
import backend.Store.Msg;
import backend.Store.User;

import static backend.Backend.json;
import static backend.Backend.tagged;

public class MessageApi {

    static void register() {
        Backend.route("/Usercenter/clientdowith/GetMessageBoxList.aspx", MessageApi::list);
        Backend.route("/UserCenter/ClientDoWith/IsNewMessage.aspx", MessageApi::isNew);
        Backend.route("/Usercenter/clientdowith/DeleteMessageBox.aspx", MessageApi::delete);
    }

    /** One message as MessgeInfo, with FriendAskModel (Tag 3) or ElecModel (Tag 1). */
    static JSONObject msgJson(Msg m) {
        JSONObject json = json("MsgID", String.valueOf(m.id), "UserID", String.valueOf(m.user.id), "Tag", m.tag,
                "SendMessage", m.text, "CreateTime", Store.format(m.time), "FriendAddress", m.friendAddress);
        Ask a = m.ask;
        if (a != null) {
            json.put("FriendAskModel", json("Askid", String.valueOf(a.id), "Askuser", String.valueOf(a.asker.id),
                    "Beaskuser", String.valueOf(a.target.id), "FCID", "3", "FriendName", a.asker.tel,
                    "SendMessage", m.text, "Message", a.des, "asktime", Store.format(a.time), "Status", String.valueOf(a.status)));
        }
        if (m.elec != null) {
            json.put("ElecModel", m.elec);
        }
        return json;
    }

    /** The user's messages, newest first. */
    static String list(Request r) {
        User me = Store.byId(r.getLong("UserID"));
        if (me == null) {
            return tagged(0, "", "用户不存在");
        }
        JSONArray list = new JSONArray();
        for (int i = Store.messages.size() - 1; i >= 0; i--) {
            if (Store.messages.get(i).user == me) {
                list.add(msgJson(Store.messages.get(i)));
            }
        }
        return tagged(1, list, "");
    }

    /** How many messages arrived after LastTime: {"Tag":1,"Result":<count>}. */
    static String isNew(Request r) {
        User me = Store.byId(r.getLong("UserID"));
        if (me == null) {
            return tagged(0, 0, "用户不存在");
        }
        long since = Store.parseTime(r.get("LastTime"), false);
        int count = 0;
        for (Msg m : Store.messages) {
            if (m.user == me && m.time > since) {
                count++;
            }
        }
        return tagged(1, count, "");
    }

    static String delete(Request r) {
        long user = r.getLong("UserID"), id = r.getLong("MsgID");
        return Store.messages.removeIf(m -> m.id == id && m.user.id == user) ? tagged(1, "", "删除成功") : tagged(0, "", "消息不存在");
    }
}
