/*
 * The backend stand-in's in-memory store (part of stubs/backend, see Backend). One model serves the
 * old and the new screens: users, friendships, friend requests, message boxes, uploaded positions,
 * fences, tracker devices, coupons and shop orders. Backend runs one request at a time on it.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    /** One position report: from a phone (ReceiveGPSData) or from a tracker device. */
    public static class Fix {
        public final long id;
        public final double lat, lon;
        public final long time;
        public String precision = "0", lbs = "", speed = "0", direction = "0", des = "";

        Fix(long id, double lat, double lon, long time) {
            this.id = id;
            this.lat = lat;
            this.lon = lon;
            this.time = time;
        }
    }

    public static class User {
        public final long id;
        public final String tel;
        public String password;
        /** The service's expiry date as the app registered it (moved only by a paid renewal). */
        public String overdate;
        public String contactor = "";
        /** The device the account last logged in from. */
        public String token = "";
        /** The device a one-tap account belongs to. */
        public String autoDevice = "";
        /** The phone the old screens activated this account on (ActiveUser). */
        public String activeDevice = "";
        public String urgencyTel1 = "", urgencyTel2 = "";
        /** Every position the user uploaded, oldest first. */
        public final List<Fix> fixes = new ArrayList<>();
        /** This user's friends by friend id, in the order they were added. */
        public final Map<Long, Friend> friends = new LinkedHashMap<>();

        User(long id, String tel, String password, String overdate) {
            this.id = id;
            this.tel = tel;
            this.password = password;
            this.overdate = overdate;
        }

        public Fix last() {
            return fixes.isEmpty() ? null : fixes.get(fixes.size() - 1);
        }

        public long overdateMillis() {
            return parseTime(overdate, false);
        }
    }

    /** One side of a friendship: how the owner sees the friend. Friendships always come in pairs. */
    public static class Friend {
        public final User user;
        public String nickname = "";
        public int fcid = 3;
        public boolean best;

        Friend(User user) {
            this.user = user;
        }

        /** The name the owner sees: the nickname, else the friend's account. */
        public String name() {
            return nickname.isEmpty() ? user.tel : nickname;
        }
    }

    /** A friend request. Status 0 pending, 1 accepted, 2 refused. */
    public static class Ask {
        public final long id;
        public final User asker, target;
        public final String des;
        public final long time;
        public int status;

        Ask(long id, User asker, User target, String des, long time) {
            this.id = id;
            this.asker = asker;
            this.target = target;
            this.des = des;
            this.time = time;
        }
    }

    /** A message-box entry. Tag 1 fence alarm (elec set), 3 friend request (ask set), 4 friend added. */
    public static class Msg {
        public final long id;
        public final User user;
        public final int tag;
        public final String text;
        public final long time;
        public String friendAddress = "";
        public Ask ask;
        public com.alibaba.fastjson.JSONObject elec;

        Msg(long id, User user, int tag, String text, long time) {
            this.id = id;
            this.user = user;
            this.tag = tag;
            this.text = text;
            this.time = time;
        }
    }

    /** An electronic fence that user me set on user friend. type 0 alarms on leaving, 1 on entering. */
    public static class Fence {
        public final long id;
        public final User me, friend;
        public double lat, lon;
        public int type, radius, state = 1, sendState;
        public String des = "";
        /** Whether the friend was inside at the last check; null when not known yet. */
        public Boolean inside;

        Fence(long id, User me, User friend) {
            this.id = id;
            this.me = me;
            this.friend = friend;
        }
    }

    /** A GPS tracker (vehicle device), bound to one user by its SIM number. */
    public static class Device {
        public final long id;
        public final String sim;
        public User owner;
        public String carNo = "";
        /** Every report, oldest first. */
        public final List<Fix> fixes = new ArrayList<>();
        /** Kilometres, summed over the reports unless the tracker reports its own. */
        public double mileage;

        Device(long id, String sim) {
            this.id = id;
            this.sim = sim;
        }

        public Fix last() {
            return fixes.isEmpty() ? null : fixes.get(fixes.size() - 1);
        }
    }

    /** A coupon a user won. State 0 unused, 2 expired (no request uses one). */
    public static class UserCoupon {
        public final long id;
        public final User user;
        public final Catalogue.Coupon coupon;
        public final long time, overtime;

        UserCoupon(long id, User user, Catalogue.Coupon coupon, long time) {
            this.id = id;
            this.user = user;
            this.coupon = coupon;
            this.time = time;
            this.overtime = time + 24L * 3600 * 1000;
        }

        public int state(long now) {
            return overtime < now ? 2 : 0;
        }
    }

    /** A shop order. chargestatus 1 paid, checked1 accepted by the maker, checked2 shipped, status 1 received. */
    public static class Order {
        public final long id;
        public final User user;
        public Catalogue.Product product;
        public int num, chargestatus, checked1, checked2, status;
        public String contactor = "", phone = "", address = "", province = "", city = "", area = "", caption = "";
        public final long time;

        Order(long id, User user, long time) {
            this.id = id;
            this.user = user;
            this.time = time;
        }

        public double amount() {
            return product.price * num;
        }
    }

    public static final List<User> users = new ArrayList<>();
    public static final List<Ask> asks = new ArrayList<>();
    public static final List<Msg> messages = new ArrayList<>();
    public static final List<Fence> fences = new ArrayList<>();
    public static final List<Device> devices = new ArrayList<>();
    public static final List<UserCoupon> coupons = new ArrayList<>();
    public static final List<Order> orders = new ArrayList<>();
    private static long nextUser = 10001, nextId = 1001;

    static {
        Catalogue.seedDemo();
    }

    public static synchronized long nextId() {
        return nextId++;
    }

    public static synchronized User addUser(String tel, String password, String overdate) {
        return addUser(nextUser++, tel, password, overdate);
    }

    static synchronized User addUser(long id, String tel, String password, String overdate) {
        User user = new User(id, tel, password, overdate);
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

    /** A user named by account or, failing that, by id. */
    public static synchronized User byTelOrId(String key) {
        User user = byTel(key.trim());
        if (user == null && key.trim().matches("\\d{1,12}")) {
            user = byId(Long.parseLong(key.trim()));
        }
        return user;
    }

    /** The user with this id and password (the old screens send both on every call), else null. */
    public static synchronized User auth(long id, String password) {
        return checked(byId(id), password);
    }

    /** The account with this phone number or login name and password, else null. */
    public static synchronized User auth(String tel, String password) {
        return checked(byTel(tel), password);
    }

    static User checked(User user, String password) {
        return user != null && user.password.equals(password) ? user : null;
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

    // ---- friendships ----

    public static void befriend(User a, User b, int fcid) {
        if (!a.friends.containsKey(b.id)) {
            a.friends.put(b.id, new Friend(b));
            a.friends.get(b.id).fcid = fcid;
        }
        if (!b.friends.containsKey(a.id)) {
            b.friends.put(a.id, new Friend(a));
            b.friends.get(a.id).fcid = fcid;
        }
    }

    /** Ends a friendship for both sides, with the fences either side set on the other. */
    public static boolean unfriend(User a, User b) {
        boolean was = a.friends.remove(b.id) != null | b.friends.remove(a.id) != null;
        fences.removeIf(f -> f.me == a && f.friend == b || f.me == b && f.friend == a);
        return was;
    }

    public static Ask pendingAsk(User asker, User target) {
        for (Ask ask : asks) {
            if (ask.asker == asker && ask.target == target && ask.status == 0) {
                return ask;
            }
        }
        return null;
    }

    public static Ask ask(long id) {
        for (Ask ask : asks) {
            if (ask.id == id) {
                return ask;
            }
        }
        return null;
    }

    // ---- messages ----

    public static Msg message(User user, int tag, String text) {
        Msg msg = new Msg(nextId(), user, tag, text, now());
        messages.add(msg);
        return msg;
    }

    // ---- devices ----

    public static Device device(String sim) {
        for (Device device : devices) {
            if (device.sim.equals(sim)) {
                return device;
            }
        }
        return null;
    }

    public static Device deviceOrNew(String sim) {
        Device device = device(sim);
        if (device == null) {
            device = new Device(nextId(), sim);
            devices.add(device);
        }
        return device;
    }

    public static List<Device> devicesOf(User user) {
        List<Device> list = new ArrayList<>();
        for (Device device : devices) {
            if (device.owner == user) {
                list.add(device);
            }
        }
        return list;
    }

    // ---- positions ----

    /** A fix from a request's Latitude, Longitude and the usual extras. */
    public static Fix fix(Backend.Request r, long time) {
        Fix fix = new Fix(nextId(), r.getDouble("Latitude"), r.getDouble("Longitude"), time);
        fix.precision = or(r.get("Precision"), "0");
        fix.lbs = r.get("LBS");
        fix.speed = or(r.get("Speed"), "0");
        fix.direction = or(r.get("direction"), "0");
        fix.des = r.get("des");
        return fix;
    }

    /** Metres between two points (haversine). */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- time ----

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String format(long time) {
        return time <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /**
     * Reads a time written loosely: "2013-1-1", "2015-03-5 9:5", "2015-12-31 23:59:59". With end
     * set, the missing fields count to the end of the period given ("2015-03-05" is the whole day,
     * "... 9:05" the whole minute). Returns -1 when there is no date in it.
     */
    public static long parseTime(String text, boolean end) {
        List<Integer> f = new ArrayList<>();
        Matcher m = NUMBER.matcher(text == null ? "" : text);
        while (m.find() && f.size() < 6) {
            f.add(Integer.parseInt(m.group()));
        }
        if (f.size() < 3) {
            return -1;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(f.get(0), f.get(1) - 1, f.get(2), f.size() > 3 ? f.get(3) : 0, f.size() > 4 ? f.get(4) : 0,
                f.size() > 5 ? f.get(5) : 0);
        if (end) {
            c.add(f.size() <= 3 ? Calendar.DATE : f.size() == 4 ? Calendar.HOUR : f.size() == 5 ? Calendar.MINUTE : Calendar.SECOND, 1);
            c.add(Calendar.MILLISECOND, -1);
        }
        return c.getTimeInMillis();
    }

    public static String or(String value, String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value;
    }
}
