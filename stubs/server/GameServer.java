// Stand-in of the game's HTTP server: the SDK talks to it in tests and in the example start.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in of the game's HTTP server. Accounts, tokens, binds, orders and EG points live in
 * memory. Signatures are not checked. Every reply is HTTP 200; paths it does not serve get a
 * blank HTML page (web screens load those).
 */
public class GameServer {
    /** Config sent at init (thirdpay, rolelevel) and with the third-pay check (paylist, JSON array text; "" = four pay types served here). */
    public volatile String thirdpay = "no", rolelevel = "0", paylist = "";
    /** Ads array (JSON text, each with "id"), and the price of every goods. */
    public volatile String ads = "[]", price = "0.99";
    /** Paths answered with a fixed error code instead (path → code). */
    public final Map<String, Integer> fail = new ConcurrentHashMap<>();
    /** While true, requests wait unanswered (a slow network). */
    public volatile boolean hold;
    /** Paths requested, in order, and the last parameters sent to each path. */
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();

    private static class Account {
        String uid, shortUid, token, name, pwd, email, device;
        int points;
        final Map<String, String> binds = new HashMap<>(), names = new HashMap<>();
    }

    private static class Order {
        String uid, price;
        boolean paid;
    }

    private static final String OK = "{\"code\":0}";
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int devices;
    private HttpServer http;
    private ExecutorService pool;
    private String base;

    /** Listens on 127.0.0.1 (port 0 = any free port) and returns the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return http.getAddress().getPort();
    }

    /** The address to give the SDK (system property eg.server). */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Adds or updates an EG account with a plain password and EG points; returns its uid. */
    public synchronized String addAccount(String name, String password, int points) {
        Account a = named(name);
        if (a == null) {
            a = create(null);
            a.name = name;
        }
        a.pwd = md5(password);
        a.points = points;
        return a.uid;
    }

    /** Usage: GameServer [port [thirdpay [rolelevel [paylist]]]] */
    public static void main(String[] args) throws IOException {
        GameServer s = new GameServer();
        if (args.length > 1) s.thirdpay = args[1];
        if (args.length > 2) s.rolelevel = args[2];
        if (args.length > 3) s.paylist = args[3];
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("game server at " + s.url() + " (-Deg.server=" + s.url() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        paths.add(path);
        last.put(path, p);
        while (hold) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        CharSequence json = answer(path, p);
        byte[] b = (json == null ? "<html><body></body></html>" : json.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (json == null ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private synchronized CharSequence answer(String path, Map<String, String> p) {
        if (fail.containsKey(path)) return err(fail.get(path), "failed");
        Account a = accounts.get(p.getOrDefault("uid", ""));
        String token = p.get("access_token");
        if (a != null && !empty(token) && !token.equals(a.token)) return err(4003, "invalid token");
        switch (path) {
            case "/user/register":
            case "/user/binding_register": {
                String n = p.get("username");
                if (empty(n) || named(n) != null) return err(2003, "account name is taken");
                if (a == null || path.equals("/user/register")) a = create(null);
                else if (a.name != null) return err(2026, "this user already has an EG account");
                a.name = n;
                a.pwd = p.get("password");
                return OK;
            }
            case "/user/login": {
                Account n = named(p.get("login_name"));
                if (n == null) return err(2002, "no such account");
                if (!n.pwd.equals(p.get("password"))) return err(2007, "wrong password");
                return user(n, false);
            }
            case "/user/fast_device_login": {
                String o = p.get("old_device_id"), d = p.get("new_device_id"), k = !empty(d) ? d : o == null ? "" : o;
                for (Account x : accounts.values()) {
                    if (x.device != null && (x.device.equals(k) || x.device.equals(o))) return user(x, false);
                }
                return user(create(k), true);
            }
            case "/user/fast_register":
            case "/user/fb_register": {
                String t = p.getOrDefault("third_type", "2"), id = p.get("third_id");
                if (empty(id)) return err(2001, "no third-party id");
                Account x = bound(t, id);
                if (x != null) return user(x, false);
                x = create(null);
                bind(x, t, id, p.get("third_name"));
                return user(x, true);
            }
            case "/user/change_pwd_by_email": {
                Account n = named(p.get("username"));
                if (n == null || n.email == null || !n.email.equals(p.get("email"))) return err(2017, "email does not match the account");
                return OK;
            }
            case "/user/fast_login_id":
                return ok("android_id", "dev-" + (++devices));
            case "/user/is_open_print_screen":
                return ok("is_open_print_screen", 0);
            case "/config/sync":
                return ok("paramInfoList", new StringBuilder("[" + json("paramKey", "thirdpay", "paramValue", thirdpay) + ","
                        + json("paramKey", "rolelevel", "paramValue", rolelevel) + "]"));
            case "/config/google_key":
                return ok("key", "");
            case "/ad/advertise":
                return ok("ads", new StringBuilder(ads));
            case "/ad/config":
                return ok("ads", new StringBuilder("[]"));
            case "/ad/activity":
                return ok("finalUrl", base + "/page/activity");
            case "/pay/onestore_goods": {
                String g = p.getOrDefault("good_id", "");
                return ok("oneStoreGood", json("egGoodsId", g, "oneStoreGoodsId", g, "oneStoreGoodsTitle", g));
            }
            case "/pay/typed":
            case "/pay/wechat": {
                String id = p.get("cpOrderId");
                if (!orders.containsKey(id)) return err(2010, "unknown order");
                return json("code", 0, "data", json("url", base + "/page/pay?orderId=" + id, "orderId", id));
            }
            case "/user/feedback":
            case "/user/print_screen_logs":
            case "/config/platform_info":
            case "/report/event":
            case "/report/event_sync":
            case "/report/referrer":
            case "/report/device_code":
            case "/report/upload_event":
                return OK;
        }
        if (a == null) return path.startsWith("/user/") || path.startsWith("/pay/") ? err(2001, "unknown user") : null;
        switch (path) {
            case "/user/get_bind_email":
                return a.email == null ? err(2016, "no email bound") : ok("email", a.email);
            case "/user/bind_email":
                a.email = p.get("email");
                return OK;
            case "/user/bind_info": {
                Map<String, String> m = new TreeMap<>();
                if (a.name != null) m.put("0", a.name);
                for (String t : a.binds.keySet()) m.put(t, a.names.getOrDefault(t, a.binds.get(t)));
                return ok("bind_info", json(m));
            }
            case "/user/third_bind": {
                String t = p.get("third_type");
                if (a.binds.remove(t) == null) return err(2029, "not bound");
                a.names.remove(t);
                return OK;
            }
            case "/user/bind_third": {
                String t = p.get("third_type"), id = p.get("third_id");
                Account x = bound(t, id);
                if (empty(id) || x != null && x != a) return err(2026, "bound to another account");
                bind(a, t, id, p.get("third_name"));
                return OK;
            }
            case "/pay/point_and_price":
                return ok("egPoint", String.valueOf(a.points), "price", price);
            case "/pay/thirdpay_user":
                return ok("third_pay", thirdpay, "paylist", payList(), "isHaveThirdPaySuccess", "0", "ban_flag", "1",
                        "pre_goods_price", price, "pre_goods_name", p.get("goods_id"));
            case "/pay/eg_point_order":
            case "/pay/purchase_order": {
                Order o = new Order();
                o.uid = a.uid;
                o.price = price;
                String id = "EG" + (10001 + orders.size());
                orders.put(id, o);
                return ok("orderId", id, "price", o.price);
            }
            case "/pay/resume_point": {
                Order o = orders.get(p.get("order_id"));
                if (o == null || !o.uid.equals(a.uid)) return err(2010, "unknown order");
                if (o.paid) return err(2009, "order already paid");
                if (a.pwd == null || !a.pwd.equals(p.get("password"))) return err(2007, "wrong password");
                int cost = new BigDecimal(o.price).movePointRight(2).intValue();
                if (a.points < cost) return err(2008, "not enough EG points");
                a.points -= cost;
                o.paid = true;
                return OK;
            }
            case "/pay/google_verify": {
                Order o = orders.get(p.get("eg_order_id"));
                if (o == null || !o.uid.equals(a.uid)) return err(2010, "unknown order");
                o.paid = true;
                return OK;
            }
        }
        return null;
    }

    private Account create(String device) {
        Account a = new Account();
        int n = accounts.size() + 1;
        a.uid = String.valueOf(100000 + n);
        a.shortUid = String.valueOf(1000 + n);
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.device = device;
        accounts.put(a.uid, a);
        return a;
    }

    private Account named(String name) {
        for (Account a : accounts.values()) if (a.name != null && a.name.equals(name)) return a;
        return null;
    }

    private Account bound(String type, String id) {
        for (Account a : accounts.values()) if (id != null && id.equals(a.binds.get(type))) return a;
        return null;
    }

    private static void bind(Account a, String type, String id, String name) {
        a.binds.put(type, id);
        if (!empty(name)) a.names.put(type, name);
    }

    private static String user(Account a, boolean created) {
        return ok("userinfo", json("uid", a.uid, "shortUid", a.shortUid, "accessToken", a.token, "username", a.name == null ? "" : a.name,
                "isBindEmail", flag(a.email != null), "isBindEgAccount", flag(a.name != null), "isRegistEvent", flag(created),
                "isVisitor", flag(a.device != null && a.name == null && a.binds.isEmpty()))).toString();
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** paylist, or when it is empty four pay types whose icons are on this server. */
    private String payList() {
        if (!paylist.isEmpty()) return paylist;
        Object[][] rows = {{10010, "Google Pay"}, {10009, "Bank Card"}, {10016, "Paypal"}, {10101, "Xsolla"}};
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < rows.length; i++) {
            b.append(i == 0 ? "" : ",").append(json("paytype_id", rows[i][0], "icon", base + "/icon/" + rows[i][0] + ".png",
                    "name", rows[i][1], "priority", i + 1, "app_id", 2011, "sale", 1));
        }
        return b.append(']').toString();
    }

    private static StringBuilder ok(Object... result) {
        return json("code", 0, "result", json(result));
    }

    private static String err(int code, String reason) {
        return json("code", code, "reason", reason).toString();
    }

    private static StringBuilder json(Map<String, String> m) {
        List<Object> kv = new ArrayList<>();
        m.forEach((k, v) -> Collections.addAll(kv, k, v));
        return json(kv.toArray());
    }

    /** An object from key/value pairs: a String value is quoted, anything else (numbers, nested json) is written as is. */
    private static StringBuilder json(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i == 0 ? "" : ",").append(q((String) kv[i])).append(':').append(kv[i + 1] instanceof String ? q((String) kv[i + 1]) : kv[i + 1]);
        }
        return b.append('}');
    }

    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
