// Part of the replacement of the app's backend (a stand-in for the BeyondGoGo server, used in place of the real
// one, which is not available): the in-memory state and the rules behind every endpoint. It is seeded once from
// the class-path resource /backend/seed.json (stubs/backend/seed.json). BackendServer does the HTTP side; every
// method here returns plain maps/lists that BackendServer writes as JSON. All public methods are synchronized.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class BackendState {

    // ------------------------------------------------------------------ model

    static final class Brand {
        String code, name;
        final List<double[]> area = new ArrayList<>(); // {lat, lon}, in edge order
    }

    static final class Category {
        String brand, code;
        final Map<String, String> names = new LinkedHashMap<>(); // LANG_DIV -> LANG_TEXT
    }

    static final class Item {
        String itemcd, group, name, doc, cost, img, soldout;
    }

    static final class Group {
        String code, name;
    }

    static final class Store {
        String brand, store, name, category, type, state, open, close, feeDiv, fee, minOrder, payment;
        String items, doc, phone, facebook, line, ceo, addr1, logo, imgPaths;
        double lat, lon;
        final List<Group> groups = new ArrayList<>();
        final List<Item> menu = new ArrayList<>();

        Item item(String itemcd) {
            for (Item i : menu) if (i.itemcd.equals(itemcd)) return i;
            return null;
        }
    }

    static final class Ad {
        String brand, div, url, type, link;
    }

    static final class Member {
        String memberid, socdiv = "0", socid = "", name = "", email = "", token = "";
        String os = "", appvs = "", apploc = "", applang = "", notiyn = "Y";
        boolean loggedIn = true;
    }

    static final class Line {
        String itemcd, name;
        int cont;
        double cost;
    }

    static final class Order {
        long seq;
        String brand, store, date, orderno, tm, prcdiv, state, paymentType, memberid, pid, addr1, addr2, memo;
        int distance;
        double pacamt, itemsAmt;
        final List<Line> lines = new ArrayList<>();
        String riderId = "", riderPhone = "";
        Double riderLat, riderLon;

        String key() { return brand + store + date + orderno; }
    }

    static final class Message {
        long seq;
        String userId, userDiv, contents, indt;
    }

    static final class Room {
        long seq;
        String brand, store, memberid, chatdiv;
        final List<Message> messages = new ArrayList<>();
    }

    static final String OK = "00000000";
    static final String PENDING_PAYMENT = "P0"; // PayPal order created but not paid: not listed to the member

    static final double FALLBACK_LAT = 11.5796669, FALLBACK_LON = 104.7501023; // the client's own fallback

    private final List<Brand> brands = new ArrayList<>();
    private final List<Category> categories = new ArrayList<>();
    private final List<Store> stores = new ArrayList<>();
    private final List<Ad> ads = new ArrayList<>();
    private final List<long[]> feeTiers = new ArrayList<>(); // {uptoM (-1 = no limit), fee in cents}

    private final Map<String, Member> members = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Integer> orderCounters = new HashMap<>(); // brand+store+date -> last number
    private final List<Room> rooms = new ArrayList<>();
    private final List<Map<String, String>> pushes = new ArrayList<>();
    private long orderSeq = 0, roomSeq = 0, msgSeq = 0;

    private String serverText = "", noticeText = "", latestVersion = "", minVersion = "";

    private final SecureRandom random = new SecureRandom();

    // ------------------------------------------------------------------ seed

    public BackendState() {
        this(readSeed());
    }

    static JsonObject readSeed() {
        InputStream in = BackendState.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IllegalStateException("resource /backend/seed.json not found on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read /backend/seed.json", e);
        }
    }

    BackendState(JsonObject seed) {
        JsonObject cfg = seed.getAsJsonObject("config");
        if (cfg != null) {
            serverText = str(cfg, "serverText");
            noticeText = str(cfg, "noticeText");
            latestVersion = str(cfg, "latestVersion");
            minVersion = str(cfg, "minVersion");
        }
        for (JsonElement e : seed.getAsJsonArray("brands")) {
            JsonObject o = e.getAsJsonObject();
            Brand b = new Brand();
            b.code = str(o, "code");
            b.name = str(o, "name");
            for (JsonElement p : o.getAsJsonArray("area")) {
                JsonArray a = p.getAsJsonArray();
                b.area.add(new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble()});
            }
            brands.add(b);
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject o = e.getAsJsonObject();
            Category c = new Category();
            c.brand = str(o, "brand");
            c.code = str(o, "code");
            for (Map.Entry<String, JsonElement> n : o.getAsJsonObject("names").entrySet()) {
                c.names.put(n.getKey(), n.getValue().getAsString());
            }
            if (!c.names.containsKey("ENG")) throw new IllegalStateException("category without ENG row: " + c.brand + "_" + c.code);
            categories.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("feeTiers")) {
            JsonObject o = e.getAsJsonObject();
            feeTiers.add(new long[]{o.get("uptoM").getAsLong(), cents(str(o, "fee"))});
        }
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            JsonObject o = e.getAsJsonObject();
            Store s = new Store();
            s.brand = str(o, "brand");
            s.store = str(o, "store");
            s.name = str(o, "name");
            s.category = str(o, "category");
            s.lat = o.get("lat").getAsDouble();
            s.lon = o.get("lon").getAsDouble();
            s.type = str(o, "type");
            s.state = str(o, "state");
            s.open = str(o, "open");
            s.close = str(o, "close");
            s.feeDiv = str(o, "feeDiv");
            s.fee = str(o, "fee");
            s.minOrder = str(o, "minOrder");
            s.payment = str(o, "payment");
            s.items = str(o, "items");
            s.doc = str(o, "doc");
            s.phone = str(o, "phone");
            s.facebook = str(o, "facebook");
            s.line = str(o, "line");
            s.ceo = str(o, "ceo");
            s.addr1 = str(o, "addr1");
            String dir = "/img/store/" + s.brand + "_" + s.store + "/";
            s.logo = dir + "logo.png";
            int images = o.has("images") ? o.get("images").getAsInt() : 0;
            StringBuilder paths = new StringBuilder();
            for (int i = 1; i <= images; i++) {
                if (i > 1) paths.append(',');
                paths.append(dir).append(i).append(".png");
            }
            s.imgPaths = paths.toString();
            for (JsonElement ge : o.getAsJsonArray("groups")) {
                JsonObject go = ge.getAsJsonObject();
                Group g = new Group();
                g.code = str(go, "code");
                g.name = str(go, "name");
                s.groups.add(g);
                for (JsonElement ie : go.getAsJsonArray("items")) {
                    JsonObject io = ie.getAsJsonObject();
                    Item it = new Item();
                    it.itemcd = str(io, "itemcd");
                    it.group = g.code;
                    it.name = str(io, "name");
                    it.doc = str(io, "doc");
                    it.cost = money(cents(str(io, "cost")));
                    it.soldout = "Y".equals(str(io, "soldout")) ? "Y" : "N";
                    it.img = "/img/menu/" + s.brand + "_" + s.store + "_" + it.itemcd + ".png";
                    s.menu.add(it);
                }
            }
            stores.add(s);
        }
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject o = e.getAsJsonObject();
            Ad a = new Ad();
            a.brand = str(o, "brand");
            a.div = str(o, "div");
            a.type = str(o, "type");
            a.link = str(o, "link");
            a.url = "/img/ad/" + a.brand + "_" + a.div + (++n) + ".png";
            ads.add(a);
        }
    }

    // ------------------------------------------------------------------ helpers

    static String str(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return "";
        return e.getAsString();
    }

    static String p(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** Money as cents from a decimal string ("2.5" -> 250); "" or garbage -> 0. */
    static long cents(String s) {
        try {
            return Math.round(Double.parseDouble(s.trim()) * 100.0);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(long cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    static String money(double amount) {
        return money(Math.round(amount * 100.0));
    }

    static double parseDouble(String s, double dflt) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? dflt : d;
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** Map with insertion order; a null value becomes "" so that no JSON null is ever written. */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(List<?> result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("return", Collections.singletonList(row("return_cd", OK, "return_msg", "success", "return_cnt", String.valueOf(result.size()))));
        m.put("result", result);
        return m;
    }

    static Map<String, Object> okNoResult() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("return", Collections.singletonList(row("return_cd", OK, "return_msg", "success", "return_cnt", "0")));
        return m;
    }

    static Map<String, Object> err(String code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("return", Collections.singletonList(row("return_cd", code, "return_msg", message(code), "return_cnt", "0")));
        return m;
    }

    static String message(String code) {
        switch (code) {
            case "10000202": return "This account is not signed up.";
            case "10000204": return "This account is already a member.";
            case "10000303": return "The order has been received and cannot be cancelled.";
            case "20000101": return "Unable to check store.";
            case "20000102": return "Unable to check member.";
            case "20000103": return "Store out of use.";
            case "20000104": return "Store out of business.";
            case "20000201": return "Unable to check store products.";
            case "20000202": return "Menu changed.";
            case "80000000": return "div error";
            case "90000100": return "[JSON_ERROR] Json Syntax Exception";
            default: return "[ERROR] error has occurred.";
        }
    }

    /** Great-circle distance in whole metres (haversine, R = 6371000 m). */
    static long distanceM(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000.0;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(2 * r * Math.asin(Math.min(1.0, Math.sqrt(a))));
    }

    static String now(String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(new Date());
    }

    /** Compares dotted versions numerically ("1.10" > "1.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (u != v) return u < v ? -1 : 1;
        }
        return 0;
    }

    private Store store(String brand, String store) {
        for (Store s : stores) if (s.brand.equals(brand) && s.store.equals(store)) return s;
        return null;
    }

    /** Delivery fee of a store at a distance, by its rule: 1 none, 2 fixed MS_DLV_FEE, 3 distance tiers. */
    private long feeCents(Store s, long distance) {
        if ("2".equals(s.feeDiv)) return cents(s.fee);
        if ("3".equals(s.feeDiv)) {
            for (long[] t : feeTiers) if (t[0] < 0 || distance <= t[0]) return t[1];
            return feeTiers.isEmpty() ? 0 : feeTiers.get(feeTiers.size() - 1)[1];
        }
        return 0;
    }

    private String newMemberId() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 16; i++) b.append(abc.charAt(random.nextInt(abc.length())));
            if (!members.containsKey(b.toString())) return b.toString();
        }
    }

    private Member bySocial(String socdiv, String socid) {
        for (Member m : members.values()) if (m.socdiv.equals(socdiv) && m.socid.equals(socid)) return m;
        return null;
    }

    /** The order with that key; with an empty date, the latest order of that store with that number. */
    private Order order(String brand, String store, String date, String orderno) {
        Order found = null;
        for (Order o : orders) {
            if (o.brand.equals(brand) && o.store.equals(store) && o.orderno.equals(orderno)
                    && (date == null || date.isEmpty() || o.date.equals(date))) {
                if (found == null || o.seq > found.seq) found = o;
            }
        }
        return found;
    }

    private Room room(String seqh) {
        for (Room r : rooms) if (String.valueOf(r.seq).equals(seqh)) return r;
        return null;
    }

    private Room room(String brand, String store, String memberid, String chatdiv) {
        for (Room r : rooms) {
            if (r.brand.equals(brand) && r.store.equals(store) && r.memberid.equals(memberid) && r.chatdiv.equals(chatdiv)) return r;
        }
        return null;
    }

    // ------------------------------------------------------------------ start-up data

    /** device/initCheck.data?os=AND&appvs= */
    public synchronized Map<String, Object> initCheck(Map<String, String> params) {
        String appvs = p(params, "appvs");
        if (appvs.isEmpty()) appvs = "0";
        String old = "";
        if (!minVersion.isEmpty() && compareVersions(appvs, minVersion) < 0) old = "P";
        else if (!latestVersion.isEmpty() && compareVersions(appvs, latestVersion) < 0) old = "S";
        return ok(Collections.singletonList(row("serverText", serverText, "noticeText", noticeText, "oldVersion", old)));
    }

    /** order/select.data div=storeCat…: one row per brand / code / language. */
    public synchronized Map<String, Object> storeCategories() {
        List<Object> rows = new ArrayList<>();
        for (Category c : categories) {
            for (Map.Entry<String, String> n : c.names.entrySet()) {
                rows.add(row("MC_BRAND", c.brand, "MC_CODE", c.code,
                        "MC_IMG_IOS", "/img/marker/ios/" + c.brand + "_" + c.code + ".png",
                        "MC_IMG_SIMPLE", "/img/marker/simple/" + c.brand + "_" + c.code + ".png",
                        "LANG_DIV", n.getKey(), "LANG_TEXT", n.getValue()));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("storeCat1Arr", rows);
        return m;
    }

    /** device/getAreaList.data: polygon vertices sorted by brand, then MB_SEQ. */
    public synchronized Map<String, Object> areaList() {
        List<Object> rows = new ArrayList<>();
        for (Brand b : brands) {
            int seq = 0;
            for (double[] v : b.area) rows.add(row("MB_SEQ", ++seq, "MB_GPS_X", v[0], "MB_GPS_Y", v[1], "MB_BRAND", b.code));
        }
        return ok(rows);
    }

    // ------------------------------------------------------------------ stores and ads

    private Map<String, Object> storeRow(Store s, long dist, boolean detail) {
        Map<String, Object> m = row("MS_BRAND", s.brand, "MS_STORE", s.store, "MS_NAME", s.name, "MD_CODE", s.category,
                "MS_GPSX", s.lat, "MS_GPSY", s.lon, "MS_ITEMS", s.items,
                "MS_DLV_FEE", money(feeCents(s, dist)), "MS_DLVFEE_DIV", s.feeDiv,
                "MS_TYPE", s.type, "MS_STATE", s.state, "MS_TIME_OPEN", s.open, "MS_TIME_CLOSE", s.close,
                "MS_LOGOIMG", s.logo, "IMG_PATHS", s.imgPaths, "DISTANCEM", String.valueOf(dist),
                "MS_MIN_ORDER", s.minOrder, "MS_PAYMENTDIV", s.payment);
        if (detail) {
            m.putAll(row("MS_DOC", s.doc, "MS_PHON", s.phone, "MS_FACEBOOK", s.facebook, "MS_LINE", s.line,
                    "MS_CEO", s.ceo, "MS_ADDR1", s.addr1));
        }
        return m;
    }

    /** order/select.data div=storeForMember lat, lon, lang, brand: every store, nearest first. */
    public synchronized Map<String, Object> storeList(Map<String, String> params) {
        final double lat = parseDouble(p(params, "lat"), FALLBACK_LAT), lon = parseDouble(p(params, "lon"), FALLBACK_LON);
        List<Store> sorted = new ArrayList<>(stores);
        final Map<Store, Long> dist = new HashMap<>();
        for (Store s : sorted) dist.put(s, distanceM(lat, lon, s.lat, s.lon));
        sorted.sort((a, b) -> Long.compare(dist.get(a), dist.get(b)));
        List<Object> rows = new ArrayList<>();
        for (Store s : sorted) rows.add(storeRow(s, dist.get(s), false));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("store1Arr", rows);
        return m;
    }

    /** order/select.data div=storeOneForMember brand, store, lat, lon, lang. */
    public synchronized Map<String, Object> storeOne(Map<String, String> params) {
        Store s = store(p(params, "brand"), p(params, "store"));
        if (s == null) {
            Map<String, Object> m = err("20000101");
            m.put("storeOne1Obj", new LinkedHashMap<String, Object>());
            m.put("storeOne2Arr", new ArrayList<Object>());
            m.put("storeOne3Arr", new ArrayList<Object>());
            return m;
        }
        double lat = parseDouble(p(params, "lat"), FALLBACK_LAT), lon = parseDouble(p(params, "lon"), FALLBACK_LON);
        List<Object> groups = new ArrayList<>(), items = new ArrayList<>();
        for (Group g : s.groups) groups.add(row("MT_CODE", g.code, "MT_NAME", g.name));
        for (Item i : s.menu) {
            items.add(row("MD_BRAND", s.brand, "MD_STORE", s.store, "MD_ITEMCD", i.itemcd, "MD_CODE", i.group,
                    "MM_NAME", i.name, "MM_DOC", i.doc, "MM_SCOST", i.cost, "MM_IMG", i.img, "MM_SOLDOUTYN", i.soldout));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("storeOne1Obj", storeRow(s, distanceM(lat, lon, s.lat, s.lon), true));
        m.put("storeOne2Arr", groups);
        m.put("storeOne3Arr", items);
        return m;
    }

    /** receipt/getAdvertisementList.data[?brand=]: the brand's ads, or all when no brand is given. */
    public synchronized Map<String, Object> ads(Map<String, String> params) {
        String brand = p(params, "brand");
        List<Object> rows = new ArrayList<>();
        for (Ad a : ads) {
            if (brand.isEmpty() || a.brand.equals(brand)) {
                rows.add(row("MA_DIV", a.div, "MA_URL", a.url, "MA_TYPE", a.type, "MA_LINK", a.link));
            }
        }
        return ok(rows);
    }

    // ------------------------------------------------------------------ members

    private void appInfo(Member m, Map<String, String> params) {
        if (params.containsKey("token")) m.token = p(params, "token");
        if (params.containsKey("os")) m.os = p(params, "os");
        if (params.containsKey("appvs")) m.appvs = p(params, "appvs");
        if (params.containsKey("apploc")) m.apploc = p(params, "apploc");
        if (params.containsKey("applang")) m.applang = p(params, "applang");
        m.loggedIn = true;
    }

    private static Map<String, Object> memberResult(Member m) {
        return ok(Collections.singletonList(row("memberid", m.memberid)));
    }

    /** proc.data div=MEMBER_NEW: anonymous (socdiv 0) or social member; 10000204 if the social id is taken. */
    public synchronized Map<String, Object> memberNew(Map<String, String> params) {
        String socdiv = p(params, "socdiv"), socid = p(params, "socid");
        if (socdiv.isEmpty()) socdiv = "0";
        if (!"0".equals(socdiv)) {
            if (socid.isEmpty()) return err("90000001");
            if (bySocial(socdiv, socid) != null) return err("10000204");
        }
        Member m = new Member();
        m.memberid = newMemberId();
        m.socdiv = socdiv;
        m.socid = "0".equals(socdiv) ? "" : socid;
        m.name = p(params, "name");
        m.email = p(params, "email");
        appInfo(m, params);
        members.put(m.memberid, m);
        return memberResult(m);
    }

    /** proc.data div=MEMBER_LOGIN socdiv, socid: 10000202 when no member has that social account. */
    public synchronized Map<String, Object> memberLogin(Map<String, String> params) {
        String socdiv = p(params, "socdiv"), socid = p(params, "socid");
        Member m = "0".equals(socdiv) || socdiv.isEmpty() || socid.isEmpty() ? null : bySocial(socdiv, socid);
        if (m == null) return err("10000202");
        appInfo(m, params);
        return memberResult(m);
    }

    /** proc.data div=MEMBER_SOCIAL memberid, socdiv, socid, name, email: 10000204 when linked to another member. */
    public synchronized Map<String, Object> memberSocial(Map<String, String> params) {
        Member m = members.get(p(params, "memberid"));
        String socdiv = p(params, "socdiv"), socid = p(params, "socid");
        if (m == null || socdiv.isEmpty() || "0".equals(socdiv) || socid.isEmpty()) return err("90000001");
        Member other = bySocial(socdiv, socid);
        if (other != null && other != m) return err("10000204");
        m.socdiv = socdiv;
        m.socid = socid;
        if (!p(params, "name").isEmpty()) m.name = p(params, "name");
        if (!p(params, "email").isEmpty()) m.email = p(params, "email");
        return okNoResult();
    }

    // ------------------------------------------------------------------ settings

    /** device/getMemberInfo.data?memberid= */
    public synchronized Map<String, Object> memberInfo(Map<String, String> params) {
        Member m = members.get(p(params, "memberid"));
        Map<String, Object> r = m == null ? err("10000202") : new LinkedHashMap<String, Object>();
        r.put("result", row("MM_NOTIYN", m == null ? "N" : m.notiyn));
        return r;
    }

    /** device/updateMemberPushState.data?memberid=&push=Y|N */
    public synchronized Map<String, Object> updatePushState(Map<String, String> params) {
        Member m = members.get(p(params, "memberid"));
        String push = p(params, "push");
        if (m == null || !("Y".equals(push) || "N".equals(push))) return row("result", "9999");
        m.notiyn = push;
        return row("result", "0000");
    }

    /** device/logoutAccount.data div=beyondgogo, id=memberid: drops the push token, keeps the member. */
    public synchronized Map<String, Object> logout(Map<String, String> params) {
        Member m = members.get(p(params, "id"));
        if (m == null) return row("result", "9999");
        m.token = "";
        m.loggedIn = false;
        return row("result", "0000");
    }

    // ------------------------------------------------------------------ orders

    /** order/getDlvFee.data brand, store, distancem -> result = fee string. */
    public synchronized Map<String, Object> deliveryFee(Map<String, String> params) {
        Store s = store(p(params, "brand"), p(params, "store"));
        if (s == null) return err("20000101");
        long d = Math.round(parseDouble(p(params, "distancem"), -1));
        if (d < 0) return err("90000001");
        Map<String, Object> m = okNoResult();
        m.put("result", money(feeCents(s, d)));
        return m;
    }

    /**
     * order/orderRequest.data (paypal=false) and order/paypalRequest.data (paypal=true), JSON body
     * {"orderh":{…},"orderdList":[…]}. Checks store, member and every line against the menu.
     */
    public synchronized Map<String, Object> orderRequest(JsonObject body, boolean paypal) {
        JsonObject h = body != null && body.get("orderh") != null && body.get("orderh").isJsonObject() ? body.getAsJsonObject("orderh") : null;
        JsonArray list = body != null && body.get("orderdList") != null && body.get("orderdList").isJsonArray() ? body.getAsJsonArray("orderdList") : null;
        if (h == null || list == null) return err("90000100");
        Store s = store(str(h, "brand"), str(h, "store"));
        if (s == null) return err("20000101");
        Member member = members.get(str(h, "memberid"));
        if (member == null) return err("20000102");
        if (!("1".equals(s.type) || "3".equals(s.type))) return err("20000103");
        if (!"1".equals(s.state)) return err("20000104");
        if (list.size() == 0) return err("20000201");

        List<Object> changes = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        for (JsonElement e : list) {
            if (!e.isJsonObject()) return err("20000201");
            JsonObject d = e.getAsJsonObject();
            String itemcd = str(d, "itemcd");
            int cont = (int) Math.round(parseDouble(str(d, "cont"), 0));
            long cost = cents(str(d, "cost"));
            if (itemcd.isEmpty() || cont <= 0) return err("20000201");
            Item it = s.item(itemcd);
            if (it == null) {
                changes.add(row("itemcd", itemcd, "notify", "useyn", "iCost", ""));
            } else if ("Y".equals(it.soldout)) {
                changes.add(row("itemcd", itemcd, "notify", "soldoutyn", "iCost", it.cost));
            } else if (cost != cents(it.cost)) {
                changes.add(row("itemcd", itemcd, "notify", "cost", "iCost", it.cost));
            } else {
                Line l = new Line();
                l.itemcd = itemcd;
                l.name = it.name;
                l.cont = cont;
                l.cost = cents(it.cost) / 100.0;
                lines.add(l);
            }
        }
        if (!changes.isEmpty()) {
            Map<String, Object> m = err("20000202");
            m.put("result", changes);
            return m;
        }

        Order o = new Order();
        o.seq = ++orderSeq;
        o.brand = s.brand;
        o.store = s.store;
        TimeZone zone = TimeZone.getDefault();
        o.date = now("yyyyMMdd", zone);
        o.tm = now("HHmmss", zone);
        String counterKey = o.brand + o.store + o.date;
        int no = orderCounters.containsKey(counterKey) ? orderCounters.get(counterKey) + 1 : 1;
        orderCounters.put(counterKey, no);
        o.orderno = String.format(Locale.US, "%04d", no);
        o.memberid = member.memberid;
        o.pid = str(h, "pid");
        o.addr1 = str(h, "addr1");
        o.addr2 = str(h, "addr2");
        o.memo = str(h, "memo");
        o.distance = (int) Math.max(0, Math.round(parseDouble(str(h, "distance"), 0)));
        o.pacamt = feeCents(s, o.distance) / 100.0; // recomputed from the store's rule (as getDlvFee answers)
        long items = 0;
        for (Line l : lines) items += Math.round(l.cost * 100) * l.cont;
        o.itemsAmt = items / 100.0;
        o.lines.addAll(lines);
        o.paymentType = paypal ? "1" : "2";
        o.prcdiv = paypal ? PENDING_PAYMENT : "N1";
        o.state = "1";
        orders.add(o);

        Map<String, Object> ret = row("return_cd", OK, "return_msg", "success", "return_cnt", "1");
        if (paypal) {
            ret.putAll(row("date", o.date, "orderno", o.orderno, "saleamt", money(o.itemsAmt + o.pacamt), "orddoc", lines.get(0).name));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("return", Collections.singletonList(ret));
        if (!paypal) m.put("result", Collections.singletonList(row("date", o.date, "orderno", o.orderno)));
        return m;
    }

    private Map<String, Object> orderRow(Order o) {
        Store s = store(o.brand, o.store);
        return row("TH_BRAND", o.brand, "TH_STORE", o.store, "TH_DATE", o.date, "TH_ORDERNO", o.orderno, "TH_TM", o.tm,
                "TH_PRCDIV", o.prcdiv, "TH_SALEAMT", money(o.itemsAmt + o.pacamt), "TH_QTYITEM", String.valueOf(o.lines.size()),
                "TH_ORDDOC", o.lines.isEmpty() ? "" : o.lines.get(0).name,
                "MS_NAME", s == null ? "" : s.name, "MS_TEL", s == null ? "" : s.phone,
                "TH_ADDR", (o.addr1 + " " + o.addr2).trim(), "TH_MEMO", o.memo, "TH_PACAMT", money(o.pacamt),
                "TH_PID", o.pid, "TH_PAYMENTTYPE", o.paymentType);
    }

    /** order/getUserOrderList.data?member_id=&lang=: the member's orders, newest first (unpaid PayPal orders hidden). */
    public synchronized Map<String, Object> userOrderList(Map<String, String> params) {
        String memberid = p(params, "member_id");
        List<Object> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.memberid.equals(memberid) && !PENDING_PAYMENT.equals(o.prcdiv)) rows.add(orderRow(o));
        }
        return ok(rows);
    }

    /** receipt/getStoreOrderDData.data?brand=&store=&date=&orderno=&pid=: order lines + orders by that pid at the store. */
    public synchronized Map<String, Object> orderLines(Map<String, String> params) {
        String brand = p(params, "brand"), store = p(params, "store"), pid = p(params, "pid");
        Order o = order(brand, store, p(params, "date"), p(params, "orderno"));
        List<Object> rows = new ArrayList<>();
        if (o != null) {
            for (Line l : o.lines) {
                rows.add(row("TD_ITEMCD", l.itemcd, "TD_ITEMNM", l.name, "TD_CONT", String.valueOf(l.cont),
                        "TD_COST", money(l.cost), "TD_SALEAMT", money(Math.round(l.cost * 100) * l.cont)));
            }
        }
        int count = 0;
        for (Order q : orders) {
            if (q.brand.equals(brand) && q.store.equals(store) && q.pid.equals(pid) && !PENDING_PAYMENT.equals(q.prcdiv)) count++;
        }
        Map<String, Object> m = ok(rows);
        m.put("ordercnt", String.valueOf(count));
        return m;
    }

    /** receipt/getReceiptByOrder.data?oerderno=<brand+store+date+orderno>: delivery state and rider. */
    public synchronized Map<String, Object> receiptByOrder(Map<String, String> params) {
        String key = p(params, "oerderno");
        for (Order o : orders) {
            if (o.key().equals(key)) {
                Map<String, Object> r = row("TH_STATE", o.state);
                if (!o.riderId.isEmpty()) {
                    r.put("TH_DVID", o.riderId);
                    r.put("MR_PHON", o.riderPhone);
                    if (o.riderLat != null && o.riderLon != null && !o.riderLat.isNaN() && !o.riderLon.isNaN()) {
                        r.put("MR_GPSX", o.riderLat);
                        r.put("MR_GPSY", o.riderLon);
                    }
                }
                return ok(Collections.singletonList(r));
            }
        }
        return ok(Collections.emptyList());
    }

    /** proc.data div=ORDER_UPDATE prcdiv=C1: the member cancels, only while N1 (else 10000303). */
    public synchronized Map<String, Object> orderUpdate(Map<String, String> params) {
        Order o = order(p(params, "brand"), p(params, "store"), p(params, "date"), p(params, "orderno"));
        if (o == null || !o.memberid.equals(p(params, "userid")) || !"C1".equals(p(params, "prcdiv"))) return err("90000001");
        if (!"N1".equals(o.prcdiv)) return err("10000303");
        o.prcdiv = "C1";
        o.state = "7";
        return okNoResult();
    }

    // ------------------------------------------------------------------ chat

    /** proc.data div=CONTACT_CREATE_2 brand, store, userid, titleid, sendid, chatdiv: get-or-create the room. */
    public synchronized Map<String, Object> contactCreate(Map<String, String> params) {
        Store s = store(p(params, "brand"), p(params, "store"));
        String memberid = p(params, "userid");
        if (memberid.isEmpty()) memberid = p(params, "titleid");
        if (s == null || !members.containsKey(memberid)) return err("90000001");
        String chatdiv = p(params, "chatdiv").isEmpty() ? "1" : p(params, "chatdiv");
        Room r = roomFor(s, memberid, chatdiv);
        return ok(Collections.singletonList(row("seq", String.valueOf(r.seq))));
    }

    private Room roomFor(Store s, String memberid, String chatdiv) {
        Room r = room(s.brand, s.store, memberid, chatdiv);
        if (r == null) {
            r = new Room();
            r.seq = ++roomSeq;
            r.brand = s.brand;
            r.store = s.store;
            r.memberid = memberid;
            r.chatdiv = chatdiv;
            rooms.add(r);
        }
        return r;
    }

    private Map<String, Object> messageRow(Room r, Message m) {
        String name, socdiv;
        if ("S".equals(m.userDiv)) {
            Store s = store(r.brand, r.store);
            name = s == null ? "" : s.name;
            socdiv = "";
        } else {
            Member mem = members.get(m.userId);
            name = mem == null ? "" : mem.name;
            socdiv = mem == null ? "0" : mem.socdiv;
        }
        return row("BD_SEQ", String.valueOf(m.seq), "USER_ID", m.userId, "BD_USERDIV", m.userDiv, "USER_NAME", name,
                "USER_SOCDIV", socdiv, "BD_INDT", m.indt, "BD_CONTENTS", m.contents);
    }

    /**
     * receipt/getContactList.data?brand=&store=&seqh=&getcnt=&seq=[N]&div=1 (newer than seq; empty = the latest
     * getcnt) or …&minseq=M (the getcnt before M; -1 = none). Always ascending BD_SEQ.
     */
    public synchronized Map<String, Object> contactList(Map<String, String> params) {
        Room r = room(p(params, "seqh"));
        List<Object> rows = new ArrayList<>();
        if (r == null || !r.brand.equals(p(params, "brand")) || !r.store.equals(p(params, "store"))) return ok(rows);
        int cnt = (int) parseDouble(p(params, "getcnt"), 30);
        if (cnt <= 0) cnt = 30;
        List<Message> all = r.messages;
        List<Message> pick = new ArrayList<>();
        if (params.containsKey("minseq") && !params.containsKey("seq")) {
            long min = (long) parseDouble(p(params, "minseq"), -1);
            if (min > 0) {
                for (Message m : all) if (m.seq < min) pick.add(m);
                if (pick.size() > cnt) pick = new ArrayList<>(pick.subList(pick.size() - cnt, pick.size()));
            }
        } else {
            String seq = p(params, "seq");
            if (seq.isEmpty()) {
                pick.addAll(all.subList(Math.max(0, all.size() - cnt), all.size()));
            } else {
                long after = (long) parseDouble(seq, 0);
                for (Message m : all) if (m.seq > after && pick.size() < cnt) pick.add(m);
            }
        }
        for (Message m : pick) rows.add(messageRow(r, m));
        return ok(rows);
    }

    /** receipt/sendContactMsg.data brand, store, seqh, contants, user_id, div, userdiv=U, rcv=S -> {"result":"0000"}. */
    public synchronized Map<String, Object> sendContactMsg(Map<String, String> params) {
        Room r = room(p(params, "seqh"));
        String text = params.get("contants") == null ? "" : params.get("contants");
        if (r == null || !r.brand.equals(p(params, "brand")) || !r.store.equals(p(params, "store"))
                || !r.memberid.equals(p(params, "user_id")) || text.trim().isEmpty()) {
            return row("result", "9999");
        }
        addMessage(r, r.memberid, "U", text);
        return row("result", "0000");
    }

    private Message addMessage(Room r, String userId, String userDiv, String text) {
        Message m = new Message();
        m.seq = ++msgSeq;
        m.userId = userId;
        m.userDiv = userDiv;
        m.contents = text;
        m.indt = now("yyyyMMddHHmmss", TimeZone.getTimeZone("UTC"));
        r.messages.add(m);
        return m;
    }

    // ------------------------------------------------------------------ admin (store / office side, tests)

    private void push(Member m, String... kv) {
        Map<String, String> payload = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) payload.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        payload.put("memberid", m == null ? "" : m.memberid);
        payload.put("token", m == null ? "" : m.token);
        pushes.add(payload);
    }

    private Order need(String brand, String store, String date, String orderno) {
        Order o = order(brand == null ? "" : brand, store == null ? "" : store, date, orderno == null ? "" : orderno);
        if (o == null) throw new IllegalArgumentException("no order " + brand + "/" + store + "/" + date + "/" + orderno);
        return o;
    }

    private static void expect(Order o, String... from) {
        for (String f : from) if (f.equals(o.prcdiv)) return;
        throw new IllegalStateException("order " + o.key() + " is " + o.prcdiv + ", expected " + String.join("/", from));
    }

    private void orderPush(Order o, String div) {
        push(members.get(o.memberid), "div", div, "title", o.lines.isEmpty() ? "" : o.lines.get(0).name,
                "body", String.valueOf(Math.max(0, o.lines.size() - 1)),
                "brand", o.brand, "store", o.store, "date", o.date, "orderno", o.orderno);
    }

    /** Store accepts: N1 -> N2, push N2. date may be empty (latest order with that number). */
    public synchronized Map<String, Object> acceptOrder(String brand, String store, String date, String orderno) {
        Order o = need(brand, store, date, orderno);
        expect(o, "N1");
        o.prcdiv = "N2";
        o.state = "2";
        orderPush(o, "N2");
        return adminOrderRow(o);
    }

    /** Rider takes the order: N2 -> N3 with rider id, phone and position (served by getReceiptByOrder; NaN = the store's). */
    public synchronized Map<String, Object> dispatchOrder(String brand, String store, String date, String orderno,
                                                          String riderId, String riderPhone, double lat, double lon) {
        Order o = need(brand, store, date, orderno);
        expect(o, "N2");
        o.prcdiv = "N3";
        o.state = "3";
        o.riderId = riderId == null || riderId.isEmpty() ? "rider01" : riderId;
        o.riderPhone = riderPhone == null ? "" : riderPhone;
        Store s = store(o.brand, o.store);
        o.riderLat = Double.isNaN(lat) && s != null ? s.lat : lat; // NaN = at the store
        o.riderLon = Double.isNaN(lon) && s != null ? s.lon : lon;
        return adminOrderRow(o);
    }

    /** Delivered: N3 -> S1. */
    public synchronized Map<String, Object> completeOrder(String brand, String store, String date, String orderno) {
        Order o = need(brand, store, date, orderno);
        expect(o, "N3");
        o.prcdiv = "S1";
        o.state = "5";
        return adminOrderRow(o);
    }

    /** Store cancels: N1/N2/N3 -> C2, push C2. */
    public synchronized Map<String, Object> storeCancelOrder(String brand, String store, String date, String orderno) {
        Order o = need(brand, store, date, orderno);
        expect(o, "N1", "N2", "N3");
        o.prcdiv = "C2";
        o.state = "7";
        orderPush(o, "C2");
        return adminOrderRow(o);
    }

    /** Store side: an item of the menu goes sold out (Y) or back on sale (N). */
    public synchronized void setSoldout(String brand, String store, String itemcd, String soldout) {
        Store s = store(brand == null ? "" : brand, store == null ? "" : store);
        Item it = s == null ? null : s.item(itemcd);
        if (it == null) throw new IllegalArgumentException("no item " + brand + "/" + store + "/" + itemcd);
        it.soldout = soldout;
    }

    /** Store replies in the member's room (created if missing): message BD_USERDIV=S, push CN. */
    public synchronized Map<String, Object> storeReply(String brand, String store, String memberid, String text) {
        Store s = store(brand == null ? "" : brand, store == null ? "" : store);
        if (s == null) throw new IllegalArgumentException("no store " + brand + "/" + store);
        if (!members.containsKey(memberid)) throw new IllegalArgumentException("no member " + memberid);
        return reply(roomFor(s, memberid, "1"), text);
    }

    /** Store replies in the room with that BH_SEQ: message BD_USERDIV=S, push CN. */
    public synchronized Map<String, Object> storeReplyInRoom(String seqh, String text) {
        Room r = room(seqh == null ? "" : seqh);
        if (r == null) throw new IllegalArgumentException("no room " + seqh);
        return reply(r, text);
    }

    private Map<String, Object> reply(Room r, String text) {
        if (text == null || text.trim().isEmpty()) throw new IllegalArgumentException("empty text");
        Store s = store(r.brand, r.store);
        Message m = addMessage(r, r.store, "S", text);
        String name = s == null ? "" : s.name;
        push(members.get(r.memberid), "div", "CN", "brand", r.brand, "store", r.store, "seqh", String.valueOf(r.seq),
                "name", name, "title", name, "body", text);
        return messageRow(r, m);
    }

    public synchronized void setServerText(String text) { serverText = text == null ? "" : text; }

    public synchronized void setNoticeText(String text) { noticeText = text == null ? "" : text; }

    /** latest: older apps get oldVersion "S"; minimum: older apps get "P". "" = no check. */
    public synchronized void setVersions(String latest, String minimum) {
        latestVersion = latest == null ? "" : latest.trim();
        minVersion = minimum == null ? "" : minimum.trim();
    }

    public synchronized Map<String, Object> config() {
        return row("serverText", serverText, "noticeText", noticeText, "latestVersion", latestVersion, "minVersion", minVersion);
    }

    /** Copies of the recorded push payloads (oldest first). */
    public synchronized List<Map<String, String>> pushes() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : pushes) copy.add(new LinkedHashMap<>(m));
        return copy;
    }

    public synchronized void clearPushes() { pushes.clear(); }

    private Map<String, Object> adminOrderRow(Order o) {
        Map<String, Object> m = orderRow(o);
        m.putAll(row("TH_MEMBERID", o.memberid, "TH_STATE", o.state, "TH_DVID", o.riderId, "MR_PHON", o.riderPhone));
        return m;
    }

    /** All orders (memberid null/empty) or one member's, newest first, including unpaid PayPal orders (P0). */
    public synchronized List<Map<String, Object>> orders(String memberid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (memberid == null || memberid.isEmpty() || o.memberid.equals(memberid)) rows.add(adminOrderRow(o));
        }
        return rows;
    }

    public synchronized List<Map<String, Object>> members() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Member m : members.values()) {
            rows.add(row("memberid", m.memberid, "socdiv", m.socdiv, "socid", m.socid, "name", m.name, "email", m.email,
                    "token", m.token, "os", m.os, "appvs", m.appvs, "apploc", m.apploc, "applang", m.applang,
                    "MM_NOTIYN", m.notiyn, "loggedIn", m.loggedIn ? "Y" : "N"));
        }
        return rows;
    }

    public synchronized List<Map<String, Object>> rooms() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Room r : rooms) {
            rows.add(row("BH_SEQ", String.valueOf(r.seq), "BRAND", r.brand, "STORE", r.store, "memberid", r.memberid,
                    "chatdiv", r.chatdiv, "messages", String.valueOf(r.messages.size())));
        }
        return rows;
    }
}
