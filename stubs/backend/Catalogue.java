/*
 * The backend stand-in's fixed tables (part of stubs/backend, see Backend): service prices, the
 * recommended-apps catalogue, the coupon pool, the shop's products, and the demo accounts the old
 * screens' demo page names.
 */
package backend;

public class Catalogue {

    /** The app's version the server offers; getversion answers "newest" from this code on. */
    static final int CURRENT_VERSION = 1;

    /** A service renewal (pay.aspx, product 3). */
    static class Price {
        final long rsid;
        final String subject, body, price;
        final int months;

        Price(long rsid, String subject, String body, String price, int months) {
            this.rsid = rsid;
            this.subject = subject;
            this.body = body;
            this.price = price;
            this.months = months;
        }
    }

    static final Price[] PRICES = {
            new Price(1, "WD01", "服务1个月", "10", 1),
            new Price(2, "WD03", "服务3个月", "28", 3),
            new Price(3, "WD06", "服务6个月", "50", 6),
            new Price(4, "WD12", "服务12个月", "90", 12),
    };

    /** A recommended app (GetSoftList). downCount grows with SoftDown. */
    static class Soft {
        final String sid, name, desc, cooperator;
        final int sort;
        int downCount;

        Soft(String sid, String name, String desc, String cooperator, int sort, int downCount) {
            this.sid = sid;
            this.name = name;
            this.desc = desc;
            this.cooperator = cooperator;
            this.sort = sort;
            this.downCount = downCount;
        }
    }

    /** The catalogue of apps, from apps.txt beside this class (sid|name|desc|cooperator|sort|downloads). */
    static final Soft[] SOFTS = loadSofts();

    private static Soft[] loadSofts() {
        java.util.List<Soft> list = new java.util.ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                Catalogue.class.getResourceAsStream("apps.txt"), java.nio.charset.StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] f = line.split("\\|", -1);
                    list.add(new Soft(f[0], f[1], f[2], f[3], Integer.parseInt(f[4]), Integer.parseInt(f[5])));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return list.toArray(new Soft[0]);
    }

    static Soft soft(String sid) {
        for (Soft s : SOFTS) {
            if (s.sid.equals(sid.trim())) {
                return s;
            }
        }
        return null;
    }

    /** A coupon in the shake-to-win pool. typeid 1 cash (number yuan), 2 extra days (number days). */
    static class Coupon {
        final long id;
        final int typeid, number, buynum;

        Coupon(long id, int typeid, int number, int buynum) {
            this.id = id;
            this.typeid = typeid;
            this.number = number;
            this.buynum = buynum;
        }
    }

    static final Coupon[] COUPONS = {
            new Coupon(57, 1, 20, 12),
            new Coupon(58, 2, 30, 6),
            new Coupon(59, 1, 5, 3),
            new Coupon(60, 2, 7, 1),
    };

    static Coupon coupon(long id) {
        for (Coupon c : COUPONS) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** A product for sale in the in-car device shop. The picture is made by ContentApi. */
    static class Product {
        final int tacticsID, producttype, datelen;
        final String name, model, intro, priceunit;
        final double price, disprice;

        Product(int tacticsID, int producttype, String name, String model, String intro, int datelen,
                String priceunit, double price, double disprice) {
            this.tacticsID = tacticsID;
            this.producttype = producttype;
            this.name = name;
            this.model = model;
            this.intro = intro;
            this.datelen = datelen;
            this.priceunit = priceunit;
            this.price = price;
            this.disprice = disprice;
        }

        String pic() {
            return "/img/product/" + tacticsID + ".png";
        }
    }

    static final Product[] PRODUCTS = {
            new Product(11, 1, "车载定位器", "TC68", "GPS定位，断电报警，含一年服务", 365, "台", 298.0, 268.0),
            new Product(12, 1, "OBD定位器", "OB20", "即插即用，行车数据与定位", 365, "台", 368.0, 328.0),
            new Product(13, 2, "个人定位器", "PT10", "随身携带，SOS一键求助", 180, "个", 199.0, 179.0),
    };

    static Product product(long tacticsID) {
        for (Product p : PRODUCTS) {
            if (p.tacticsID == tacticsID) {
                return p;
            }
        }
        return null;
    }

    /**
     * The demo the old screens show to users without service (FragmentLocationDemo): account
     * 13800000000 whose friend has id 37, and the vehicle account user001 with tracker 13900000001.
     */
    static final String DEMO_VEHICLES = "user001";

    static void seedDemo() {
        long t = Store.now() - 10 * 60 * 1000;
        Store.User demo = Store.addUser(36, "13800000000", "demo888", AccountApi.FIRST_OVERDATE);
        Store.User friend = Store.addUser(37, "13800000037", "demo888", AccountApi.FIRST_OVERDATE);
        Store.befriend(demo, friend, 3);
        demo.friends.get(friend.id).nickname = "小明";
        Store.Fix fix = new Store.Fix(Store.nextId(), 39.915, 116.404, t);
        fix.des = "北京市东城区天安门";
        friend.fixes.add(fix);
        Store.User vehicles = Store.addUser(38, DEMO_VEHICLES, "123456", AccountApi.FIRST_OVERDATE);
        vehicles.contactor = "张三";
        Store.Device car = Store.deviceOrNew("13900000001");
        car.owner = vehicles;
        car.carNo = "京A12345";
        Store.Fix carFix = new Store.Fix(Store.nextId(), 39.91, 116.40, t);
        carFix.speed = "35.5";
        carFix.des = "北京市西城区长安街";
        car.fixes.add(carFix);
        car.mileage = 123.456;
    }
}
