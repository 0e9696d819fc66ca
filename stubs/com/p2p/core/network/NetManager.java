// Stands in for the camera P2P SDK's sign-in service (com.p2p.core.network.NetManager):
// no network; every account with a user name and a password signs in and gets a contact id
// and two connect codes made from its user name.
package com.p2p.core.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NetManager {
    private static NetManager instance;

    public static synchronized NetManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    public JSONObject login(String username, String password) {
        JSONObject json = new JSONObject();
        try {
            if (username == null || username.length() == 0 || password == null || password.length() == 0) {
                json.put("error_code", "1");
                return json;
            }
            String contactId = String.valueOf(1000000 + (username.hashCode() & 0x7fffffff) % 9000000);
            json.put("error_code", "0");
            json.put("contactId", contactId);
            json.put("rCode1", String.valueOf(code(contactId, 1)));
            json.put("rCode2", String.valueOf(code(contactId, 2)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static LoginResult createLoginResult(JSONObject json) {
        LoginResult result = new LoginResult();
        result.error_code = json.optString("error_code", "1");
        result.contactId = json.optString("contactId", "");
        result.rCode1 = json.optString("rCode1", "");
        result.rCode2 = json.optString("rCode2", "");
        return result;
    }

    /** The connect code number 1 or 2 that sign-in gives to a contact id. */
    public static int code(String contactId, int which) {
        return ((contactId + "#" + which).hashCode() & 0x7fffffff) % 100000000;
    }
}
