/*
 * The backend stand-in's in-memory store (part of stubs/backend, see Backend).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Store {

    public static class User {
        public final long id;
        public final String tel;
        public String password;
        /** The service's expiry date as the app registered it. */
        public String overdate;
        public String contactor = "";
        /** The device the account last logged in from. */
        public String deviceId = "";
        public String token = "";
        /** The device a one-tap account belongs to. */
        public String autoDevice = "";

        User(long id, String tel, String password, String overdate) {
            this.id = id;
            this.tel = tel;
            this.password = password;
            this.overdate = overdate;
        }
    }

    private static final List<User> users = new ArrayList<>();
    private static long nextId = 10001;

    public static synchronized User addUser(String tel, String password, String overdate) {
        User user = new User(nextId++, tel, password, overdate);
        users.add(user);
        return user;
    }

    public static synchronized User byTel(String tel) {
        for (User user : users) {
            if (user.tel.equals(tel)) {
                return user;
            }
        }
        return null;
    }

    public static synchronized User byId(long id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    public static synchronized User byDevice(String deviceId) {
        for (User user : users) {
            if (user.autoDevice.equals(deviceId)) {
                return user;
            }
        }
        return null;
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
