// Replacement of the app's backend (a stand-in for the BeyondGoGo server, which is not available): the HTTP
// server and its routing, on the JDK's own server (com.sun.net.httpserver) with Gson, bound to 127.0.0.1 only.
// State and rules are in BackendState (seeded from /backend/seed.json), placeholder images in Png, the
// translation stand-in in TranslateStub.
//
// Client paths (the app's URL prefs: dataUrl = BASE/data/, urlHttp = BASE/data/receipt/, deviceUrl = device/,
// imgUrl = BASE, markerImgUrl = BASE/img/marker/, paypalUrl = BASE/paypal.jsp, transUrl = BASE/translate/v2/):
//   /data/device/initCheck.data  /data/device/getAreaList.data  /data/device/getMemberInfo.data
//   /data/device/updateMemberPushState.data  /data/device/logoutAccount.data
//   /data/order/select.data (div=storeCat…|storeForMember|storeOneForMember)
//   /data/order/proc.data (div=MEMBER_NEW|MEMBER_LOGIN|MEMBER_SOCIAL|CONTACT_CREATE_2|ORDER_UPDATE)
//   /data/order/getDlvFee.data  /data/order/orderRequest.data  /data/order/paypalRequest.data (JSON bodies)
//   /data/order/getUserOrderList.data
//   /data/receipt/getAdvertisementList.data  /data/receipt/getStoreOrderDData.data
//   /data/receipt/getReceiptByOrder.data  /data/receipt/getContactList.data  /data/receipt/sendContactMsg.data
//   /img/**  (PNG placeholders)   /paypal.jsp (PayPal stand-in page)   /translate/v2[/detect]
// Admin (store / office side, and tests): /admin/<op>, see handleAdmin; the same operations are public methods.
// Data endpoints always answer HTTP 200 with JSON (application/json; charset=utf-8) and never emit JSON null.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final BackendState state;
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(HttpServer server, BackendState state) {
        this.server = server;
        this.state = state;
        final AtomicInteger n = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    // ------------------------------------------------------------------ life cycle

    /** Starts a fresh server (fresh state from the seed) on 127.0.0.1:port; port 0 = a free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackendServer s = new BackendServer(http, new BackendState());
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs on the port given as args[0] (default 8080) until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        BackendServer s = start(port);
        System.out.println("backend stand-in listening on " + s.baseUrl());
        while (true) Thread.sleep(Long.MAX_VALUE);
    }

    /** The state behind the server (admin operations are also delegated below). */
    public BackendState state() {
        return state;
    }

    // ------------------------------------------------------------------ admin operations (Java / Kotlin)

    public Map<String, Object> acceptOrder(String brand, String store, String date, String orderno) {
        return state.acceptOrder(brand, store, date, orderno);
    }

    public Map<String, Object> dispatchOrder(String brand, String store, String date, String orderno,
                                             String riderId, String riderPhone, double lat, double lon) {
        return state.dispatchOrder(brand, store, date, orderno, riderId, riderPhone, lat, lon);
    }

    public Map<String, Object> completeOrder(String brand, String store, String date, String orderno) {
        return state.completeOrder(brand, store, date, orderno);
    }

    public Map<String, Object> storeCancelOrder(String brand, String store, String date, String orderno) {
        return state.storeCancelOrder(brand, store, date, orderno);
    }

    public Map<String, Object> storeReply(String brand, String store, String memberid, String text) {
        return state.storeReply(brand, store, memberid, text);
    }

    public Map<String, Object> storeReplyInRoom(String seqh, String text) {
        return state.storeReplyInRoom(seqh, text);
    }

    public void setServerText(String text) {
        state.setServerText(text);
    }

    public void setNoticeText(String text) {
        state.setNoticeText(text);
    }

    public void setVersions(String latest, String minimum) {
        state.setVersions(latest, minimum);
    }

    public List<Map<String, String>> pushes() {
        return state.pushes();
    }

    public void clearPushes() {
        state.clearPushes();
    }

    public List<Map<String, Object>> orders(String memberid) {
        return state.orders(memberid);
    }

    public List<Map<String, Object>> members() {
        return state.members();
    }

    public List<Map<String, Object>> rooms() {
        return state.rooms();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path == null || path.isEmpty()) path = "/";
            path = path.replaceAll("/+", "/"); // markers are asked for as …/img/marker//simple/…
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            boolean json = contentType != null && contentType.toLowerCase(Locale.ROOT).contains("json");
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params, false);
            if (!json) parse(new String(body, StandardCharsets.UTF_8), params, true);

            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", Png.forPath(path));
            } else if (path.equals("/paypal.jsp")) {
                send(ex, 200, "text/html; charset=utf-8", PAYPAL_PAGE.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/data/")) {
                Object answer;
                try {
                    answer = data(path, params, body);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = BackendState.err("90000002");
                }
                sendJson(ex, 200, answer);
            } else if (path.equals("/translate/v2") || path.startsWith("/translate/v2/")) {
                Map<String, Object> answer = TranslateStub.handle(path.substring("/translate/v2".length()), params);
                if (answer == null) sendJson(ex, 404, BackendState.row("error", "not found"));
                else sendJson(ex, 200, answer);
            } else if (path.startsWith("/admin/")) {
                handleAdmin(ex, path.substring("/admin/".length()), params);
            } else {
                sendJson(ex, 404, BackendState.row("error", "not found"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, BackendState.row("error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private Object data(String path, Map<String, String> params, byte[] body) {
        String div = BackendState.p(params, "div");
        switch (path) {
            case "/data/device/initCheck.data": return state.initCheck(params);
            case "/data/device/getAreaList.data": return state.areaList();
            case "/data/device/getMemberInfo.data": return state.memberInfo(params);
            case "/data/device/updateMemberPushState.data": return state.updatePushState(params);
            case "/data/device/logoutAccount.data": return state.logout(params);
            case "/data/order/select.data":
                if (div.startsWith("storeCat")) return state.storeCategories();
                if (div.equals("storeForMember")) return state.storeList(params);
                if (div.equals("storeOneForMember")) return state.storeOne(params);
                return BackendState.err("80000000");
            case "/data/order/proc.data":
                switch (div) {
                    case "MEMBER_NEW": return state.memberNew(params);
                    case "MEMBER_LOGIN": return state.memberLogin(params);
                    case "MEMBER_SOCIAL": return state.memberSocial(params);
                    case "CONTACT_CREATE_2": return state.contactCreate(params);
                    case "ORDER_UPDATE": return state.orderUpdate(params);
                    default: return BackendState.err("80000000");
                }
            case "/data/order/getDlvFee.data": return state.deliveryFee(params);
            case "/data/order/orderRequest.data":
            case "/data/order/paypalRequest.data": {
                JsonObject o;
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    o = e.isJsonObject() ? e.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    o = null;
                }
                if (o == null) return BackendState.err("90000100");
                return state.orderRequest(o, path.endsWith("paypalRequest.data"));
            }
            case "/data/order/getUserOrderList.data": return state.userOrderList(params);
            case "/data/receipt/getAdvertisementList.data": return state.ads(params);
            case "/data/receipt/getStoreOrderDData.data": return state.orderLines(params);
            case "/data/receipt/getReceiptByOrder.data": return state.receiptByOrder(params);
            case "/data/receipt/getContactList.data": return state.contactList(params);
            case "/data/receipt/sendContactMsg.data": return state.sendContactMsg(params);
            default: return BackendState.err("80000000");
        }
    }

    /**
     * Admin path (any method; parameters as form or query):
     *   GET  pushes | orders[?memberid=] | members | rooms | config
     *   POST clearPushes
     *   POST acceptOrder | completeOrder | cancelOrder   brand, store, orderno[, date]
     *   POST dispatchOrder   brand, store, orderno[, date], rider, phone[, lat, lon]
     *   POST storeReply      brand, store, memberid, text   (or seqh, text)
     *   POST setConfig       any of serverText, noticeText, latestVersion, minVersion
     * Answer: 200 {"result":"0000","data":…} or 400 {"result":"9999","message":…}.
     */
    private void handleAdmin(HttpExchange ex, String op, Map<String, String> q) throws IOException {
        Object data;
        try {
            String brand = q.get("brand"), store = q.get("store"), date = q.get("date"), orderno = q.get("orderno");
            switch (op) {
                case "pushes": data = pushes(); break;
                case "clearPushes": clearPushes(); data = ""; break;
                case "orders": data = orders(q.get("memberid")); break;
                case "members": data = members(); break;
                case "rooms": data = rooms(); break;
                case "config": data = state.config(); break;
                case "acceptOrder": data = acceptOrder(brand, store, date, orderno); break;
                case "completeOrder": data = completeOrder(brand, store, date, orderno); break;
                case "cancelOrder": data = storeCancelOrder(brand, store, date, orderno); break;
                case "dispatchOrder":
                    data = dispatchOrder(brand, store, date, orderno, q.get("rider"), q.get("phone"),
                            BackendState.parseDouble(BackendState.p(q, "lat"), Double.NaN),
                            BackendState.parseDouble(BackendState.p(q, "lon"), Double.NaN));
                    break;
                case "storeReply":
                    data = q.containsKey("seqh") ? storeReplyInRoom(q.get("seqh"), q.get("text"))
                            : storeReply(brand, store, q.get("memberid"), q.get("text"));
                    break;
                case "setConfig":
                    if (q.containsKey("serverText")) setServerText(q.get("serverText"));
                    if (q.containsKey("noticeText")) setNoticeText(q.get("noticeText"));
                    if (q.containsKey("latestVersion") || q.containsKey("minVersion")) {
                        Map<String, Object> c = state.config();
                        setVersions(q.containsKey("latestVersion") ? q.get("latestVersion") : (String) c.get("latestVersion"),
                                q.containsKey("minVersion") ? q.get("minVersion") : (String) c.get("minVersion"));
                    }
                    data = state.config();
                    break;
                default:
                    sendJson(ex, 404, BackendState.row("result", "9999", "message", "unknown admin op " + op));
                    return;
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            sendJson(ex, 400, BackendState.row("result", "9999", "message", e.getMessage()));
            return;
        }
        sendJson(ex, 200, BackendState.row("result", "0000", "data", data));
    }

    // ------------------------------------------------------------------ plumbing

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Parses a=b&c=d into params (later values win). Form bodies are URL-decoded as usual ('+' = space); query
     * strings, which the client builds without encoding, are decoded leniently: %XX only, '+' kept, bad escapes kept.
     */
    static void parse(String s, Map<String, String> params, boolean form) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k, form), decode(v, form));
        }
    }

    private static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The PayPal stand-in page. It never takes a payment: every order stays unpaid. */
    static final String PAYPAL_PAGE = ""
            + "<!-- Stand-in page of the replacement of the app's backend, served at the PayPal URL (/paypal.jsp).\n"
            + "     It is NOT a billing service and takes no\n"
            + "     payment: setOrderInfo(...) shows the order and then navigates to beyondgogo://ORDER_FAIL (unpaid).\n"
            + "     Nothing in the project marks an order paid. -->\n"
            + "<!DOCTYPE html>\n"
            + "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
            + "<title>PayPal (stand-in)</title></head>\n"
            + "<body style=\"font-family:sans-serif;margin:16px\">\n"
            + "<h3>PayPal payment (stand-in)</h3>\n"
            + "<p>This page takes no payment. The order stays unpaid.</p>\n"
            + "<pre id=\"order\">waiting for setOrderInfo(...)</pre>\n"
            + "<script>\n"
            + "var orderInfo = null;\n"
            + "function setOrderInfo(brand, store, orderdate, orderno, orderamt, orderdoc, memberid, os, lang) {\n"
            + "  orderInfo = {brand: brand, store: store, orderdate: orderdate, orderno: orderno, orderamt: orderamt,\n"
            + "               orderdoc: orderdoc, memberid: memberid, os: os, lang: lang};\n"
            + "  document.getElementById('order').textContent = orderdate + '-' + orderno + '  ' + orderdoc + '  ' + orderamt;\n"
            + "  location.href = 'beyondgogo://ORDER_FAIL';\n"
            + "}\n"
            + "</script>\n"
            + "</body></html>\n";
}
