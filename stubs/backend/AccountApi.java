/*
 * The backend stand-in's account endpoints, new and old screens (part of stubs/backend, see Backend).
 */
package backend;

public class AccountApi {

    /** What the app's own registration sends as the first expiry date. */
    static final String FIRST_OVERDATE = "2013-1-1";
    /** The password a one-tap account starts with (LoginActivity tells the user so). */
    static final String AUTO_PASSWORD = "123456";

    static void register() {
        Backend.route("/Usercenter/clientdowith/userReg.aspx", AccountApi::userReg);
        Backend.route("/Usercenter/clientdowith/activeuser2.aspx", AccountApi::activeUser2);
        Backend.route("/UserCenter/ClientDoWith/UserAutoLogin.aspx", AccountApi::userAutoLogin);
        Backend.route("/UserCenter/ClientDoWith/EditPWD.aspx", AccountApi::editPwd);
        // old screens
        Backend.route("/UserCenter/ClientDoWith/ActiveUser.aspx", AccountApi::activeUser);
        Backend.route("/UserCenter/ClientDoWith/editpw.aspx", AccountApi::editpw);
        Backend.route("/UserCenter/ClientDoWith/getUserContactor.aspx", AccountApi::getContactor);
        Backend.route("/UserCenter/ClientDoWith/updateContactor.aspx", AccountApi::updateContactor);
    }

    static String userReg(Backend.Request request) {
        String tel = request.get("MTel");
        String password = request.get("pwd");
        if (tel.isEmpty() || password.isEmpty()) {
            return "fail";
        }
        if (Store.byTel(tel) != null) {
            return "exists";
        }
        Store.addUser(tel, password, FIRST_OVERDATE).contactor = request.get("Contactor");
        return "succ";
    }

    /** One answer for both parsers: LoginActivity reads Tag and Result, Registration aResult, uid and Token. */
    static String loginAnswer(Store.User user) {
        user.token = Store.newToken();
        String uid = String.valueOf(user.id);
        return Backend.json("Tag", 1, "aResult", true, "uid", uid, "Token", user.token,
                "Result", Backend.json("uid", uid, "Token", user.token, "MTel", user.tel), "Message", "").toJSONString();
    }

    static String activeUser2(Backend.Request request) {
        Store.User user = Store.byTel(request.get("MTel"));
        if (user == null || !user.password.equals(request.get("Password"))) {
            return Backend.json("Tag", 0, "aResult", false, "err", user == null ? "usernoexists" : "userpwderror",
                    "Message", "用户名或密码有误").toJSONString();
        }
        return loginAnswer(user);
    }

    static String userAutoLogin(Backend.Request request) {
        String device = request.get("uniqueCode");
        if (device.isEmpty()) {
            return Backend.tagged(0, "", "no device");
        }
        Store.User user = Store.byDevice(device);
        if (user == null) {
            String tel;
            do {
                tel = String.valueOf(13000000000L + (long) (Math.random() * 999999999L));
            } while (Store.byTel(tel) != null);
            user = Store.addUser(tel, AUTO_PASSWORD, FIRST_OVERDATE);
            user.autoDevice = device;
        }
        return loginAnswer(user);
    }

    static String editPwd(Backend.Request request) {
        Store.User user = Store.auth(request.getLong("uid"), request.get("oldpw"));
        if (user == null || request.get("newpw").isEmpty()) {
            return Backend.tagged(0, "", "修改失败");
        }
        user.password = request.get("newpw");
        return Backend.tagged(1, "", "修改成功");
    }

    // ---- old screens ----

    /**
     * Activation (Gson ActiveResult): an account is activated on one phone, and a phone holds one
     * account; err usernoexists (unknown account or wrong password), userGUIDerror (the account is
     * active on another phone), userUIDerror (the phone holds another account), activeerror.
     */
    static String activeUser(Backend.Request request) {
        Store.User user = Store.auth(request.get("Mtel"), request.get("Password"));
        String phone = request.get("userGUID");
        String err = user == null ? "usernoexists"
                : phone.isEmpty() ? "activeerror"
                : !user.activeDevice.isEmpty() && !user.activeDevice.equals(phone) ? "userGUIDerror" : "";
        for (Store.User other : Store.users) {
            if (err.isEmpty() && other != user && other.activeDevice.equals(phone)) {
                err = "userUIDerror";
            }
        }
        if (!err.isEmpty()) {
            return Backend.json("aResult", false, "uid", "", "UrgencyTel1", "", "UrgencyTel2", "", "err", err).toJSONString();
        }
        user.activeDevice = phone;
        return Backend.json("aResult", true, "uid", String.valueOf(user.id), "UrgencyTel1", user.urgencyTel1,
                "UrgencyTel2", user.urgencyTel2, "err", "").toJSONString();
    }

    static String editpw(Backend.Request request) {
        Store.User user = Store.auth(request.get("mtel"), request.get("oldpw"));
        if (user == null || request.get("newpw").isEmpty()) {
            return "fail";
        }
        user.password = request.get("newpw");
        return "success";
    }

    /** The contact number itself, nothing when none is set, conditionerror for a wrong account. */
    static String getContactor(Backend.Request request) {
        Store.User user = Store.auth(request.getLong("uid"), request.get("pwd"));
        return user == null ? "conditionerror" : user.contactor.isEmpty() ? "nothing" : user.contactor;
    }

    static String updateContactor(Backend.Request request) {
        Store.User user = Store.auth(request.getLong("uid"), request.get("pwd"));
        if (user == null || !request.has("contactor")) {
            return "fail";
        }
        user.contactor = request.get("contactor").trim();
        return "succ";
    }
}
