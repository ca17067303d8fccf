// Stand-in for the app's backend (member/product API, COS uploads, agreement pages), for local runs and tests.
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

public class StubServer {
    static final long MIN = 60000L, DAY = 86400000L, YEAR = 365 * DAY;
    static final Set<String> IMG = new HashSet<>(Arrays.asList("image", "icon", "cover", "logo", "splitPicUrl",
            "thumbnailImage", "avatar", "image1", "headImages", "detailImages", "images"));
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("/member/customer/send_sms_code",
            "/member/customer/login", "/member/customer/get_version"));

    /** The live in-memory model; entities are JSON objects, keys starting with "_" are internal. */
    public static class Store {
        public JsonObject settings;
        public final Map<Long, JsonObject> customers = new LinkedHashMap<>(), shops = new LinkedHashMap<>(),
                medicines = new LinkedHashMap<>(), manufacturers = new LinkedHashMap<>(), goods = new LinkedHashMap<>(),
                carts = new LinkedHashMap<>(), coupons = new LinkedHashMap<>(), documents = new LinkedHashMap<>(),
                refunds = new LinkedHashMap<>(), packages = new LinkedHashMap<>();
        public final Map<String, JsonObject> orders = new LinkedHashMap<>(), sellers = new LinkedHashMap<>();
        public final Map<String, long[]> tokens = new LinkedHashMap<>();
        public final Map<String, String> sms = new HashMap<>();
        public final Map<String, Long> smsTime = new HashMap<>(), smsOwner = new HashMap<>();
        public final Set<String> verified = new HashSet<>();
        public final List<JsonObject> feedback = new ArrayList<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonArray categories, vipCategories, home;
        public long seq = 1000;
    }

    static class Fail extends RuntimeException {
        final int code; final JsonElement data;
        Fail(int code, String msg, JsonElement data) { super(msg); this.code = code; this.data = data; }
    }

    private final HttpServer http;
    private final Object lock = new Object();
    private Store st = new Store();
    private final Map<String, byte[]> pngs = new HashMap<>();
    private JsonObject cu, sh;

    public StubServer(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        reset();
        http.createContext("/", ex -> {
            try { serve(ex); } catch (Throwable t) {
                t.printStackTrace();
                try { send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
            }
        });
    }

    public void start() { http.start(); System.out.println("[StubServer] listening on " + baseUrl()); }
    public void stop() { http.stop(0); }
    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public Store store() { return st; }
    /** Drops all state and reloads the seed (a new store() object). */
    public void reset() {
        synchronized (lock) {
            st = new Store();
            try { load(JsonParser.parseString(new String(seedBytes(), StandardCharsets.UTF_8)).getAsJsonObject()); } catch (IOException e) { throw new UncheckedIOException(e); }
        }
    }
    public String smsCode(String mobile) { synchronized (lock) { return st.sms.get(mobile); } }

    /** Payment happens outside the app; tests mark an unpaid order paid here. */
    public void markOrderPaid(String orderId) { synchronized (lock) { expire(); pay(order(orderId, false)); } }
    public void shipOrder(String orderId) { synchronized (lock) { ship(order(orderId, false)); } }
    public void reviewRefund(long refundId, boolean approve) { synchronized (lock) { review(refundId, approve); } }
    /** A new app release is published. */
    public void publishVersion(String version, int number, boolean force) {
        synchronized (lock) {
            JsonObject v = st.settings.getAsJsonObject("version");
            v.addProperty("version", version); v.addProperty("versionNumber", number); v.addProperty("isForce", force);
        }
    }
    public void reviewDocument(long docId, boolean approve) {
        synchronized (lock) {
            JsonObject d = st.documents.get(docId);
            d.addProperty("status", approve ? 1 : 3);
            if (!approve) d.addProperty("reason", "证件信息不清晰，请重新上传");
            shopStatus(st.shops.get(L(d, "shopId")));
        }
    }

    public static void main(String[] args) throws InterruptedException {
        new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        Thread.currentThread().join();
    }

    // ---------- seed ----------
    static byte[] seedBytes() throws IOException {
        String p = System.getProperty("stubserver.seed");
        for (String f : new String[]{p, "stubs/server/seed.json", "../stubs/server/seed.json"})
            if (f != null && Files.exists(Paths.get(f))) return Files.readAllBytes(Paths.get(f));
        InputStream in = StubServer.class.getResourceAsStream("/stubs/server/seed.json");
        if (in == null) in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new FileNotFoundException("stubs/server/seed.json");
        return readAll(in);
    }

    private void load(JsonObject s) {
        long now = now();
        st.settings = s.getAsJsonObject("settings");
        st.categories = s.getAsJsonArray("categories");
        st.vipCategories = s.getAsJsonArray("vipCategories");
        st.home = s.getAsJsonArray("home");
        for (JsonObject o : objs(s, "customers")) st.customers.put(L(o, "id"), o);
        for (JsonObject o : objs(s, "shops")) {
            JsonArray d = o.getAsJsonArray("_levelDays");
            if (d != null) { o.addProperty("levelStartTime", now + d.get(0).getAsLong() * DAY); o.addProperty("levelStopTime", now + d.get(1).getAsLong() * DAY); }
            st.shops.put(L(o, "id"), o);
        }
        for (JsonObject o : objs(s, "medicines")) st.medicines.put(L(o, "id"), o);
        for (JsonObject o : objs(s, "manufacturers")) { if (!o.has("type")) o.addProperty("type", 0); st.manufacturers.put(L(o, "id"), o); }
        for (JsonObject g : objs(s, "goods")) {
            long id = L(g, "id");
            if (!g.has("status")) g.addProperty("status", 1);
            if (!g.has("number")) g.addProperty("number", 1);
            if (!g.has("image")) g.addProperty("image", "good-" + id + "@400x400");
            if (!g.has("headImages")) g.add("headImages", A(S(g, "image"), "good-" + id + "-2@400x400"));
            if (!g.has("detailImages")) g.add("detailImages", A("detail-" + id + "@750x1000"));
            if (g.has("_specialDays")) g.addProperty("activityTime", now / 1000 + L(g, "_specialDays") * 86400);
            st.goods.put(id, g);
        }
        for (JsonObject o : objs(s, "carts")) { o.addProperty("id", ++st.seq); st.carts.put(L(o, "id"), o); }
        for (JsonObject o : objs(s, "coupons")) {
            JsonArray d = o.getAsJsonArray("_days");
            o.addProperty("_start", now + d.get(0).getAsLong() * DAY);
            o.addProperty("_stop", now + d.get(1).getAsLong() * DAY);
            st.coupons.put(L(o, "id"), o);
        }
        for (JsonObject o : objs(s, "sellers")) st.sellers.put(S(o, "code"), o);
        for (JsonObject o : objs(s, "documents")) {
            o.addProperty("id", ++st.seq);
            JsonArray d = o.getAsJsonArray("_days");
            if (d != null) { o.addProperty("validityStart", now + d.get(0).getAsLong() * DAY); o.addProperty("validityStop", now + d.get(1).getAsLong() * DAY); }
            o.addProperty("customerId", owner(st.shops.get(L(o, "shopId"))));
            st.documents.put(L(o, "id"), o);
        }
        for (JsonObject o : objs(s, "orders")) {
            long t = now + L(o, "hours") * 3600000L;
            List<long[]> lines = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("lines")) lines.add(new long[]{e.getAsJsonArray().get(0).getAsLong(), e.getAsJsonArray().get(1).getAsLong()});
            JsonObject sp = st.shops.get(L(o, "shop"));
            JsonObject ord = goodsOrder(sp, L(o, "m"), lines, gifts(lines, null), null, I(o, "pay"), null, t);
            int to = I(o, "to");
            if (to == 4) cancel(ord, t + 30 * MIN);
            else if (to != 1) {
                payAt(ord, t + 5 * MIN);
                if (to == 2 || to == 6) shipAt(ord, t + 120 * MIN);
                if (to == 6) { ord.addProperty("orderStatus", 6); ord.addProperty("completeTime", t + 3 * DAY); }
            }
        }
    }

    // ---------- http ----------
    private void serve(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod(), p = ex.getRequestURI().getPath();
        byte[] in = readAll(ex.getRequestBody());
        if (p.startsWith("/cos/") && p.indexOf('/', 5) > 0) {
            String k = p.substring(5);
            synchronized (lock) {
                // Any PUT or POST under /cos/ is stored exactly as sent, with no signature or
                // authorization check, and answered with an empty 200 that carries no ETag header.
                // Tencent COS, by contrast, rejects unsigned writes to a private bucket and
                // returns an ETag on a successful upload.
                if (m.equals("PUT") || m.equals("POST")) { st.files.put(k, in); send(ex, 200, "text/plain", new byte[0]); return; }
                byte[] f = st.files.get(k);
                // A missing key gets a plain-text "NoSuchKey" body in this stub. COS instead
                // answers with an XML error document whose Code element is NoSuchKey.
                if (f == null) send(ex, 404, "text/plain", "NoSuchKey".getBytes());
                else send(ex, 200, k.endsWith(".png") ? "image/png" : "image/jpeg", f);
            }
            return;
        }
        if (p.startsWith("/img/")) { send(ex, 200, "image/png", png(p.substring(5))); return; }
        if (p.equals("/privacyAgreement.html") || p.equals("/serviceAgreement.html")) {
            String t = p.startsWith("/privacy") ? "隐私协议" : "用户协议";
            send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
                    + "</title></head><body><h1>" + t + "</h1><p>本页面由本地测试服务提供，内容仅用于演示。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (p.startsWith("/download/")) { send(ex, 200, "application/vnd.android.package-archive", "stub apk".getBytes()); return; }
        JsonObject b = new JsonObject();
        String body = new String(in, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) b = JsonParser.parseString(body).getAsJsonObject();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) b.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        JsonObject r = new JsonObject();
        synchronized (lock) {
            try {
                cu = sh = null;
                long[] t = st.tokens.get(ex.getRequestHeaders().getFirst("token"));
                if (t != null) { cu = st.customers.get(t[0]); sh = st.shops.get(t[1]); }
                if (cu == null && !OPEN.contains(p) && !p.startsWith("/stub/")) throw new Fail(401, "登录已失效，请重新登录", null);
                expire();
                JsonElement d = api(p, b);
                r.addProperty("code", 0); r.addProperty("msg", "success"); r.add("data", x(d, ""));
            } catch (Fail f) {
                r.addProperty("code", f.code); r.addProperty("msg", f.getMessage()); r.add("data", f.data == null ? JsonNull.INSTANCE : x(f.data, ""));
            }
        }
        r.addProperty("current_time", now());
        send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(data); }
        ex.close();
    }

    private JsonElement api(String p, JsonObject b) {
        switch (p) {
            // ----- account -----
            case "/member/customer/send_sms_code": return sendSms(b);
            case "/member/customer/login": return login(b);
            case "/member/customer/get_version": {
                JsonObject v = st.settings.getAsJsonObject("version").deepCopy();
                v.addProperty("downloadUrl", baseUrl() + "download/app-" + S(v, "version") + ".apk");
                return v;
            }
            case "/member/customer/getUserInfo": return userInfo(cu);
            case "/member/customer/log_out": revoke(L(cu, "id")); return ok();
            case "/member/customer/log_off": cu.addProperty("_deleted", true); revoke(L(cu, "id")); return ok();
            case "/member/customer/check_sms_code": {
                String c = S(b, "code"), mo = S(b, "mobile");
                if (c != null && c.equals(liveCode(mo))) st.verified.add(mo);
                else throw fail("验证码错误");
                return ok();
            }
            case "/member/customer/update_mobile": {
                String mo = S(b, "mobile");
                if (!st.verified.contains(mo)) throw fail("请先验证新手机号");
                if (customerBy(mo) != null) throw fail("该手机号已被注册");
                st.verified.remove(mo);
                cu.addProperty("mobile", mo);
                return ok();
            }
            case "/member/advice/save": {
                if (S(b, "content") == null || S(b, "content").trim().isEmpty()) throw fail("请输入反馈内容");
                st.feedback.add(O("customerId", L(cu, "id"), "shopId", L(sh, "id"), "content", S(b, "content"), "mobile", S(b, "mobile"), "createTime", now()));
                return ok();
            }
            // ----- shop -----
            case "/member/shop/check_status": return new JsonPrimitive(I(sh, "status") == 1);
            case "/member/shop/get_shop": return sh.deepCopy();
            case "/member/shop/save_invoice_code": {
                String c = S(b, "invoiceCode");
                if (c == null || c.trim().isEmpty()) throw fail("请输入统一社会信用代码");
                if (S(sh, "invoiceCode") != null && !S(sh, "invoiceCode").isEmpty()) throw fail("统一社会信用代码已提交，不可修改");
                sh.addProperty("invoiceCode", c.trim());
                return ok();
            }
            case "/member/shop/get_med_co": {
                JsonArray a = new JsonArray();
                for (JsonElement e : sh.getAsJsonArray("_meds")) { JsonObject md = st.medicines.get(e.getAsLong()); a.add(O("id", L(md, "id"), "name", S(md, "name"))); }
                return a;
            }
            case "/member/shop/get_med_detail": {
                JsonObject md = st.medicines.get(L(b, "medicinesId"));
                if (md == null) throw fail("配送商不存在");
                JsonArray a = new JsonArray();
                int i = 0;
                for (JsonElement e : md.getAsJsonArray("_docs")) a.add(O("medicinesId", L(md, "id"), "name", e.getAsString(), "image", "med-" + L(md, "id") + "-" + (++i) + "@750x1000"));
                return a;
            }
            case "/member/shop/get_customer_service": {
                JsonObject r = st.settings.getAsJsonObject("service").deepCopy();
                JsonArray a = new JsonArray();
                for (JsonObject mf : st.manufacturers.values()) if (mf.has("_managers")) {
                    JsonObject v = mf.getAsJsonObject("_managers").deepCopy();
                    v.addProperty("manufacturerName", S(mf, "name"));
                    a.add(v);
                }
                r.add("manufacturerInfoVO", a);
                return r;
            }
            case "/member/document/list": {
                JsonArray a = new JsonArray();
                for (JsonObject d : st.documents.values()) if (L(d, "shopId") == L(sh, "id")) a.add(d);
                return a;
            }
            case "/member/document/save": return saveDoc(b);
            // ----- goods -----
            case "/member/homepage/detail": return st.home;
            case "/member/good/allGoodList": return page(goodsWhere(null, null, null), b);
            case "/member/manufacturer/list":
            case "/product/good/search_manufacturer": {
                String k = low(S(b, "keyword"));
                List<JsonElement> l = new ArrayList<>();
                for (JsonObject mf : st.manufacturers.values()) if (k == null || low(S(mf, "name")).contains(k)) l.add(mf);
                return page(l, b);
            }
            case "/product/good/search_good": return page(goodsWhere(null, null, low(S(b, "keyword"))), b);
            case "/product/good/list_category_good": return page(goodsWhere(L(b, "categoryId"), null, low(S(b, "keyword"))), b);
            case "/product/good/list_manufacturer_good": return page(goodsWhere(null, L(b, "manufacturerId"), null), b);
            case "/product/good/list_member_category": return st.vipCategories;
            case "/product/good/list_member_good": {
                List<JsonElement> l = new ArrayList<>();
                long c = L(b, "categoryId");
                for (JsonObject g : st.goods.values()) if (I(g, "status") == 1 && B(g, "isMember") && (c == 0 || L(g, "_cat") == c)) l.add(prod(g));
                return page(l, b);
            }
            case "/product/good/get_good_id": {
                JsonObject g = st.goods.get(L(b, "goodId"));
                if (g == null || L(g, "_cat") == 0) throw fail("商品不存在");
                return prod(g);
            }
            case "/product/good/member/detail": return O("amount", D(st.settings, "vipAmount"), "images", st.settings.get("vipImages"));
            // ----- cart -----
            case "/product/cart/count": return new JsonPrimitive(cartLines(null).size());
            case "/product/cart/man_list": {
                Set<Long> ids = new LinkedHashSet<>();
                boolean vip = false;
                for (JsonObject c : cartLines(null)) { JsonObject g = good(c); if (B(g, "isMember")) vip = true; else ids.add(L(g, "_m")); }
                JsonArray a = new JsonArray();
                for (Long id : ids) a.add(st.manufacturers.get(id));
                if (vip) a.add(O("id", 0, "name", "会员商品", "type", 1, "icon", "vip-icon@96x96", "freightDescr", "会员商品全场包邮"));
                return a;
            }
            case "/product/cart/list": {
                boolean vip = isNull(b, "manufacturerId") && I(b, "type") == 1;
                JsonObject mf = vip ? null : st.manufacturers.get(L(b, "manufacturerId"));
                List<JsonElement> l = new ArrayList<>();
                for (JsonObject c : cartLines(null)) {
                    JsonObject g = good(c);
                    if (vip ? B(g, "isMember") : !B(g, "isMember") && mf != null && L(g, "_m") == L(mf, "id")) l.add(cartItem(c));
                }
                return O("freightDescr", vip ? "会员商品全场包邮" : S(mf, "freightDescr"), "manufacturerName", vip ? "会员商品" : S(mf, "name"),
                        "manufacturerId", vip ? 0 : L(mf, "id"), "minimumPurchaseAmount", vip ? 0 : D(mf, "_min"), "shopId", L(sh, "id"), "cartGoodVOS", page(l, b));
            }
            case "/product/cart/add_cart": {
                JsonObject g = st.goods.get(L(b, "goodId"));
                if (g == null || L(g, "_cat") == 0) throw fail("商品不存在");
                buyable(g);
                long n = L(b, "number");
                if (n <= 0) throw fail("请输入购买数量");
                JsonObject c = null;
                for (JsonObject x : cartLines(null)) if (L(x, "goodId") == L(g, "id")) c = x;
                long total = n + (c == null ? 0 : L(c, "number"));
                if (total > L(g, "skuNumber")) throw fail("库存不足，最多可购买" + L(g, "skuNumber") + S(g, "unit"));
                if (c == null) { c = O("id", ++st.seq, "shopId", L(sh, "id"), "goodId", L(g, "id"), "number", 0); st.carts.put(L(c, "id"), c); }
                c.addProperty("number", total);
                return ok();
            }
            case "/product/cart/cover_cart": {
                JsonObject c = cart(L(b, "id"));
                long n = L(b, "number");
                JsonObject g = good(c);
                if (n < Math.max(1, L(g, "number"))) throw fail("最少购买" + Math.max(1, L(g, "number")) + S(g, "unit"));
                if (n > L(g, "skuNumber")) throw fail("库存不足");
                c.addProperty("number", n);
                return ok();
            }
            case "/product/cart/delete_cart": st.carts.remove(L(cart(L(b, "id")), "id")); return ok();
            // ----- orders -----
            case "/product/order/confirm_order": return confirm(b);
            case "/product/order/create_pre": return createPre(b);
            case "/product/order/list": {
                int s = I(b, "status");
                List<JsonObject> os = new ArrayList<>();
                for (JsonObject o : st.orders.values()) {
                    int os1 = I(o, "orderStatus");
                    if (L(o, "shopId") == L(sh, "id") && (s == 0 || os1 == s || s == 2 && os1 == 5)) os.add(o);
                }
                os.sort((a, c) -> Long.compare(L(c, "createTime"), L(a, "createTime")));
                List<JsonElement> l = new ArrayList<>();
                for (JsonObject o : os) l.add(orderOut(o));
                return page(l, b);
            }
            case "/product/order/get_order": return orderOut(order(S(b, "id"), true));
            case "/product/order/label/number": {
                int u = 0, d = 0;
                for (JsonObject o : st.orders.values()) if (L(o, "shopId") == L(sh, "id")) {
                    int s = I(o, "orderStatus");
                    if (s == 1) u++; else if (s == 2 || s == 5) d++;
                }
                return O("unpaidCount", u, "deliveryCount", d);
            }
            case "/product/order/pay_order": {
                JsonObject o = order(S(b, "orderId"), true);
                if (I(o, "orderStatus") != 1) throw fail("订单已支付或已失效");
                int pt = I(b, "payType");
                if (pt < 1 || pt > 3) throw fail("选择支付方式");
                o.addProperty("payType", pt);
                return payInfo(o);
            }
            case "/product/order/completed": {
                JsonObject o = order(S(b, "id"), true);
                if (I(o, "orderStatus") != 2) throw fail("当前订单不可确认收货");
                o.addProperty("orderStatus", 6); o.addProperty("completeTime", now());
                return ok();
            }
            case "/product/order/cancel_order": {
                JsonObject o = order(S(b, "id"), true);
                if (I(o, "orderStatus") != 1) throw fail("当前订单不可取消");
                cancel(o, now());
                return ok();
            }
            case "/product/order/delete_order": {
                JsonObject o = order(S(b, "id"), true);
                if (I(o, "orderStatus") != 4) throw fail("当前订单不可删除");
                st.orders.remove(S(o, "id"));
                return ok();
            }
            case "/product/order/get_invoice": {
                JsonObject o = order(S(b, "id"), true);
                JsonArray a = new JsonArray();
                if (B(o, "_shipped")) a.add(O("orderId", S(o, "id"), "image", "invoice-" + S(o, "id") + "@750x1000"));
                return a;
            }
            case "/product/order/inspection_report": {
                JsonObject o = order(S(b, "id"), true);
                JsonArray a = new JsonArray();
                if (B(o, "_shipped")) for (JsonElement e : o.getAsJsonArray("orderDetails")) {
                    JsonObject d = e.getAsJsonObject();
                    a.add(O("goodName", S(d, "title"), "standard", S(d, "standard"), "period", S(d, "period"), "image", "report-" + L(d, "id") + "@750x1000"));
                }
                return a;
            }
            case "/product/coupon/list": return coupons(b);
            case "/member/seller/get_info_code": return seller(S(b, "code"));
            case "/product/order/binding_member": {
                JsonObject o = order(S(b, "orderId"), true);
                seller(S(b, "code"));
                if (I(o, "type") != 2) throw fail("非会员订单");
                if (S(o, "code") != null && !S(o, "code").isEmpty()) throw fail("该订单已绑定邀请码");
                o.addProperty("code", S(b, "code"));
                return ok();
            }
            case "/product/order/confirm_member_order": return vipOrder(null, 0, false);
            case "/product/order/pay/member": {
                int pt = I(b, "payType");
                if (pt < 1 || pt > 3) throw fail("选择支付方式");
                String code = S(b, "code");
                if (code != null && !code.isEmpty()) seller(code);
                return payInfo(vipOrder(code, pt, true));
            }
            // ----- logistics -----
            case "/product/order/logistics/list": {
                JsonObject o = order(S(b, "id"), true);
                JsonArray a = new JsonArray();
                for (JsonObject k : st.packages.values()) if (S(k, "_order").equals(S(o, "id"))) a.add(k);
                return a;
            }
            case "/product/order/logistics/detail": {
                JsonObject k = st.packages.get(L(b, "logisticsId"));
                if (k == null) throw fail("物流信息不存在");
                JsonObject o = order(S(k, "_order"), true);
                return O("consignee", S(o, "consignee"), "consigneeAddress", S(o, "consigneeAddress"), "consigneeMobile", S(o, "consigneeMobile"),
                        "consigneeRegion", S(o, "consigneeRegion"), "expName", S(k, "logisticsCo"), "logistics", S(k, "logistics"), "logo", S(k, "_logo"), "list", k.get("_list"));
            }
            case "/product/order/refund/logistics/detail": {
                JsonObject r = refund(L(b, "refundId"));
                if (S(r, "expressNo") == null) throw fail("暂无退货物流信息");
                JsonObject a = returnAddr(S(r, "orderId"));
                a.addProperty("expName", S(r, "expressCompany")); a.addProperty("logistics", S(r, "expressNo"));
                a.addProperty("logo", "express-logo@96x96"); a.add("list", r.get("_list"));
                return a;
            }
            case "/product/order/logistics/list_express": return st.settings.get("express");
            // ----- refunds -----
            case "/product/order/refund/can_refund": return canRefund(order(S(b, "orderId"), true), I(b, "type"));
            case "/product/order/refund/apply": return applyRefund(b);
            case "/product/order/refund/apply_record": {
                String oid = S(b, "orderId");
                List<JsonElement> l = new ArrayList<>();
                for (JsonObject r : st.refunds.values()) if (L(r, "_shopId") == L(sh, "id") && (oid == null || oid.equals(S(r, "orderId")))) l.add(0, r);
                return page(l, b);
            }
            case "/product/order/refund/return_address": { order(S(b, "orderId"), true); return returnAddr(S(b, "orderId")); }
            case "/product/order/refund/detail": {
                JsonObject r = refund(L(b, "refundId")).deepCopy();
                if (I(r, "status") == 2) { JsonObject a = returnAddr(S(r, "orderId")); r.addProperty("contact", S(a, "consignee")); r.addProperty("telephone", S(a, "consigneeMobile")); r.addProperty("address", S(a, "consigneeRegion").replace(",", "") + S(a, "consigneeAddress")); }
                return r;
            }
            case "/product/order/refund/fill_in_express": {
                JsonObject r = refund(L(b, "id"));
                if (I(r, "status") != 2) throw fail("当前售后单无需填写退货物流");
                if (S(b, "expressCompany") == null || S(b, "expressNo") == null || S(b, "expressNo").trim().isEmpty()) throw fail("请填写快递公司和快递单号");
                for (String k : new String[]{"expressCompany", "expressNo", "address", "contact", "telephone"}) r.addProperty(k, S(b, k));
                r.add("packagePicture", b.get("packagePicture"));
                r.addProperty("isFillInExpressNo", true); r.addProperty("status", 5);
                r.add("_list", A(O("time", now(), "status", "快递员已揽收，退货包裹运输中", "deliveryStatus", 0, "logId", L(r, "id"))));
                return ok();
            }
            // ----- uploads, test hooks -----
            case "/cos/info": {
                long t = now() / 1000;
                return O("tmpSecretId", "stub-secret-id", "tmpSecretKey", "stub-secret-key", "sessionToken", "stub-session-" + L(cu, "id"),
                        "bucket", S(st.settings, "bucket"), "region", "ap-local", "startTime", t, "expiredTime", t + 1800);
            }
            case "/stub/pay": pay(order(S(b, "id"), false)); return ok();
            case "/stub/ship": ship(order(S(b, "id"), false)); return ok();
            case "/stub/refund": review(L(b, "id"), I(b, "ok") == 1); return ok();
            case "/stub/sms": return new JsonPrimitive(String.valueOf(st.sms.get(S(b, "mobile"))));
        }
        throw new Fail(404, "接口不存在：" + p, null);
    }

    // ---------- account ----------
    private JsonElement sendSms(JsonObject b) {
        String mo = S(b, "mobile"), type = S(b, "type");
        if (mo == null || !mo.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
        if ("2".equals(type) && (cu == null || !mo.equals(S(cu, "mobile")))) throw fail("手机号与当前账号不一致");
        if ("3".equals(type) && customerBy(mo) != null) throw fail("该手机号已被注册");
        String code = String.format("%06d", new Random().nextInt(1000000));
        st.sms.put(mo, code); st.smsTime.put(mo, now());
        if (cu != null) st.smsOwner.put(mo, L(cu, "id"));
        System.out.println("[StubServer] SMS to " + mo + ": 验证码 " + code);
        return ok();
    }

    private JsonElement login(JsonObject b) {
        String mo = S(b, "mobile"), c = S(b, "code");
        if (mo == null || !mo.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
        if (c == null || !c.equals(liveCode(mo))) throw fail("验证码错误或已过期");
        JsonObject u = customerBy(mo);
        if (u == null) throw new Fail(3001, "账号不存在，请联系厂家市场部开通账号", null);
        st.smsTime.remove(mo);
        for (JsonElement e : u.getAsJsonArray("_shops")) {
            String tk = "tk" + L(u, "id") + "s" + e.getAsLong() + "x" + Long.toHexString(new Random().nextLong() & 0xffffffffL) + (++st.seq);
            st.tokens.put(tk, new long[]{L(u, "id"), e.getAsLong()});
        }
        return userInfo(u);
    }

    private String liveCode(String mo) {
        Long t = st.smsTime.get(mo);
        return t != null && now() - t < 10 * MIN ? st.sms.get(mo) : null;
    }

    private JsonObject customerBy(String mo) {
        for (JsonObject u : st.customers.values()) if (mo != null && mo.equals(S(u, "mobile")) && !B(u, "_deleted")) return u;
        return null;
    }

    private long owner(JsonObject shop) {
        for (JsonObject u : st.customers.values()) for (JsonElement e : u.getAsJsonArray("_shops")) if (e.getAsLong() == L(shop, "id")) return L(u, "id");
        return 0;
    }

    private void revoke(long cid) { st.tokens.values().removeIf(t -> t[0] == cid); }

    private JsonObject userInfo(JsonObject u) {
        JsonArray l = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("_shops")) {
            JsonObject s = st.shops.get(e.getAsLong());
            String tk = null;
            for (Map.Entry<String, long[]> t : st.tokens.entrySet()) if (t.getValue()[0] == L(u, "id") && t.getValue()[1] == L(s, "id")) tk = t.getKey();
            boolean coupon = false;
            for (JsonObject c : st.coupons.values()) if (L(c, "shopId") == L(s, "id") && couponStatus(c) == 0) coupon = true;
            JsonObject o = O("id", L(s, "id"), "token", tk, "haveCoupon", coupon);
            for (String k : new String[]{"name", "type", "typeName", "status", "level", "levelStartTime", "levelStopTime"}) if (s.has(k)) o.add(k, s.get(k));
            l.add(o);
        }
        return O("id", L(u, "id"), "mobile", S(u, "mobile"), "avatar", S(u, "avatar"), "isHideMember", I(u, "isHideMember"), "list", l);
    }

    // ---------- documents ----------
    private JsonElement saveDoc(JsonObject b) {
        int type = I(b, "type");
        if (type < 1 || type > 11) throw fail("证件类型错误");
        JsonObject d = st.documents.get(L(b, "id"));
        if (d != null && L(d, "shopId") != L(sh, "id")) throw fail("证件不存在");
        if (d == null) for (JsonObject x : st.documents.values()) if (L(x, "shopId") == L(sh, "id") && I(x, "type") == type) d = x;
        JsonObject im = b.has("image1") && b.get("image1").isJsonObject() ? b.getAsJsonObject("image1") : new JsonObject();
        String key = S(im, "path");
        if (key == null && (d == null || !d.has("image1"))) throw fail("请上传证件图片");
        if (d == null) { d = O("id", ++st.seq, "shopId", L(sh, "id"), "customerId", L(cu, "id"), "type", type); st.documents.put(L(d, "id"), d); }
        if (key != null) d.addProperty("image1", (key.startsWith("http") ? key : "cos/" + S(st.settings, "bucket") + "/" + key) + "@" + Math.max(1, I(im, "width")) + "x" + Math.max(1, I(im, "height")));
        if (S(b, "documentName") != null) d.addProperty("documentName", S(b, "documentName"));
        d.addProperty("status", 0); d.remove("reason");
        shopStatus(sh);
        return ok();
    }

    private void shopStatus(JsonObject s) {
        int r = 1;
        for (JsonObject d : st.documents.values()) if (L(d, "shopId") == L(s, "id")) {
            int x = I(d, "status");
            if (x == 3 || x == 4 || x == 6) r = 3; else if ((x == 0 || x == 5) && r == 1) r = 0;
        }
        s.addProperty("status", r);
    }

    // ---------- goods & cart ----------
    private List<JsonElement> goodsWhere(Long cat, Long man, String kw) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonObject g : st.goods.values()) {
            if (I(g, "status") != 1 || cat != null && L(g, "_cat") != cat || man != null && (L(g, "_m") != man || B(g, "isMember"))) continue;
            if (kw != null && !low(S(g, "title")).contains(kw) && !low(S(st.manufacturers.get(L(g, "_m")), "name")).contains(kw)) continue;
            l.add(prod(g));
        }
        return l;
    }

    private int buyState(JsonObject g) {
        if (I(g, "status") != 1) return 2;
        if (B(g, "isMember") && I(sh, "level") != 1) return 3;
        if (I(sh, "status") != 1 && I(sh, "status") != 0) return 4;
        return L(g, "skuNumber") <= 0 ? 1 : 0;
    }

    private void buyable(JsonObject g) {
        switch (buyState(g)) {
            case 1: throw fail("商品已售罄");
            case 2: throw fail("商品已下架");
            case 3: throw fail("开通会员后可购买");
            case 4: throw fail("资质异常，请更新资质后购买");
        }
    }

    private JsonObject prod(JsonObject g) {
        JsonObject o = g.deepCopy(), m = st.manufacturers.get(L(g, "_m"));
        o.add("manufacturer", m);
        o.addProperty("manufacturerId", L(m, "id"));
        o.addProperty("orderStatus", buyState(g));
        if (!o.has("freightDescr")) o.addProperty("freightDescr", S(m, "freightDescr"));
        JsonObject gift = g.getAsJsonObject("_gift");
        if (gift != null) {
            JsonObject gg = st.goods.get(L(gift, "id"));
            o.add("gifts", A(S(gift, "descr")));
            o.add("giftVOS", A(O("title", "赠品", "descr", S(gift, "descr"), "time", "长期有效", "activityType", 2)));
            o.add("giftGoods", A(O("title", S(gg, "title"), "rule", S(gift, "descr"), "standard", S(gg, "standard"), "image", S(gg, "image"))));
        }
        return o;
    }

    private JsonObject good(JsonObject cartLine) { return st.goods.get(L(cartLine, "goodId")); }

    private List<JsonObject> cartLines(Collection<Long> ids) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : st.carts.values()) if (L(c, "shopId") == L(sh, "id") && (ids == null || ids.contains(L(c, "id")))) l.add(c);
        return l;
    }

    private JsonObject cart(long id) {
        JsonObject c = st.carts.get(id);
        if (c == null || L(c, "shopId") != L(sh, "id")) throw fail("购物车商品不存在");
        return c;
    }

    private JsonObject cartItem(JsonObject c) {
        JsonObject g = good(c), o = prod(g);
        o.addProperty("cartId", L(c, "id"));
        o.addProperty("goodNumber", L(c, "number"));
        o.addProperty("isSoldOut", L(g, "skuNumber") <= 0 ? 1 : 0);
        return o;
    }

    /** Gifts earned by the lines: {giftGoodId, count, price*100, sourceGoodId}. */
    private List<long[]> gifts(List<long[]> lines, Map<Long, Long> asked) {
        List<long[]> r = new ArrayList<>();
        for (long[] l : lines) {
            JsonObject gift = st.goods.get(l[0]).getAsJsonObject("_gift");
            if (gift == null || l[1] / L(gift, "per") <= 0) continue;
            long n = l[1] / L(gift, "per");
            if (asked != null) { Long a = asked.get(L(gift, "id")); if (a == null) continue; n = Math.min(n, a); }
            r.add(new long[]{L(gift, "id"), n, Math.round(D(gift, "price") * 100), l[0]});
        }
        return r;
    }

    private static JsonObject slim(JsonObject p) {
        for (String k : new String[]{"headImages", "detailImages", "manufacturer", "giftGoods", "giftVOS", "specialVOS", "gifts", "skuNumber", "status", "orderStatus"}) p.remove(k);
        return p;
    }

    private JsonObject giftOut(long[] gf) {
        JsonObject gg = st.goods.get(gf[0]), o = slim(prod(gg));
        o.addProperty("price", gf[2] / 100.0);
        o.addProperty("goodNumber", gf[1]);
        o.addProperty("giftDescr", S(st.goods.get(gf[3]).getAsJsonObject("_gift"), "descr"));
        return o;
    }

    // ---------- orders ----------
    private JsonElement confirm(JsonObject b) {
        List<Long> ids = longs(b.get("cartIds"));
        List<JsonObject> cs = cartLines(ids);
        if (cs.isEmpty()) throw fail("请选择要结算的商品");
        List<long[]> lines = new ArrayList<>();
        JsonArray goods = new JsonArray();
        double amount = 0;
        for (JsonObject c : cs) {
            JsonObject g = good(c);
            buyable(g);
            if (L(c, "number") > L(g, "skuNumber")) throw fail(S(g, "title") + " 库存不足");
            JsonObject p = cartItem(c);
            goods.add(p);
            amount += D(g, "price") * L(c, "number");
            lines.add(new long[]{L(g, "id"), L(c, "number")});
        }
        JsonObject m = st.manufacturers.get(L(good(cs.get(0)), "_m")), md = st.medicines.get(L(m, "_med"));
        JsonArray gs = new JsonArray();
        for (long[] gf : gifts(lines, null)) gs.add(giftOut(gf));
        int n = 0;
        for (JsonObject c : st.coupons.values()) if (usable(c, L(m, "id"), amount) == 0) n++;
        JsonObject r = O("id", 0, "medicinesId", L(md, "id"), "medicinesName", S(md, "name"), "manufacturerId", L(m, "id"),
                "amount", r2(amount), "freightDescr", S(m, "freightDescr"), "couponNumber", n, "giftVOS", gs, "goodVOS", goods);
        for (String k : new String[]{"consignee", "consigneeAddress", "consigneeMobile", "consigneeRegion", "invoiceCode", "invoiceName", "invoiceType"}) r.add(k, sh.get(k));
        return r;
    }

    private JsonElement createPre(JsonObject b) {
        int pt = I(b, "payType");
        if (pt < 1 || pt > 3) throw fail("选择支付方式");
        List<Long> ids = longs(b.get("cartIds"));
        List<JsonObject> cs = cartLines(ids);
        if (cs.isEmpty() || cs.size() != ids.size()) throw fail("购物车已变化，请返回购物车刷新");
        List<long[]> lines = new ArrayList<>();
        JsonArray out = new JsonArray();
        double amount = 0;
        for (JsonObject c : cs) {
            JsonObject g = good(c);
            long n = L(c, "number");
            if (b.get("goodVOS") != null && b.get("goodVOS").isJsonArray())
                for (JsonElement e : b.getAsJsonArray("goodVOS")) if (L(e.getAsJsonObject(), "id") == L(g, "id")) n = L(e.getAsJsonObject(), "goodNumber");
            if (buyState(g) != 0 || n > L(g, "skuNumber")) out.add(prod(g));
            lines.add(new long[]{L(g, "id"), n});
            amount += D(g, "price") * n;
        }
        if (out.size() > 0) throw new Fail(1000, "部分商品库存不足", out);
        Map<Long, Long> asked = new HashMap<>();
        if (b.get("giftVOS") != null && b.get("giftVOS").isJsonArray())
            for (JsonElement e : b.getAsJsonArray("giftVOS")) asked.merge(L(e.getAsJsonObject(), "id"), L(e.getAsJsonObject(), "goodNumber"), Long::sum);
        List<long[]> gs = gifts(lines, asked);
        JsonArray bad = new JsonArray();
        Map<Long, Long> need = new HashMap<>();
        for (long[] gf : gs) need.merge(gf[0], gf[1], Long::sum);
        for (Map.Entry<Long, Long> e : need.entrySet()) if (e.getValue() > L(st.goods.get(e.getKey()), "skuNumber")) bad.add(O("giftId", e.getKey()));
        if (bad.size() > 0) throw new Fail(1001, "部分赠品库存不足", bad);
        long man = L(good(cs.get(0)), "_m");
        JsonObject cp = null;
        if (!isNull(b, "couponId")) {
            cp = st.coupons.get(L(b, "couponId"));
            if (cp == null || usable(cp, man, amount) != 0) throw fail("优惠券不可用");
        }
        String rm = S(b, "remarks");
        JsonObject o = goodsOrder(sh, man, lines, gs, cp, pt, rm, now());
        for (JsonObject c : cs) st.carts.remove(L(c, "id"));
        return payInfo(o);
    }

    private JsonObject newOrder(JsonObject shop, int type, long t) {
        String id = new SimpleDateFormat("yyyyMMdd").format(new Date(t)) + String.format("%06d", ++st.seq);
        JsonObject o = O("id", id, "shopId", L(shop, "id"), "type", type, "orderStatus", 1, "isReturn", false, "createTime", t,
                "cancelTime", t + 30 * MIN, "shopName", S(shop, "name"), "mobile", S(st.customers.get(owner(shop)), "mobile"), "payType", 0);
        for (String k : new String[]{"consignee", "consigneeAddress", "consigneeMobile", "consigneeRegion", "invoiceCode", "invoiceName", "invoiceType"}) o.add(k, shop.get(k));
        st.orders.put(id, o);
        return o;
    }

    private JsonObject goodsOrder(JsonObject shop, long man, List<long[]> lines, List<long[]> gifts, JsonObject coupon, int pt, String remarks, long t) {
        JsonObject saved = sh;
        sh = shop;
        JsonObject o = newOrder(shop, 1, t), m = st.manufacturers.get(man);
        JsonArray ds = new JsonArray(), gs = new JsonArray();
        double amount = 0, online = 0;
        for (long[] l : lines) {
            JsonObject g = st.goods.get(l[0]), p = prod(g);
            p.addProperty("goodNumber", l[1]);
            p.addProperty("_line", ++st.seq);
            slim(p);
            ds.add(p);
            amount += D(g, "price") * l[1];
            online += (I(g, "goodType") == 2 && D(g, "deposit") > 0 ? D(g, "deposit") : D(g, "price")) * l[1];
            g.addProperty("skuNumber", L(g, "skuNumber") - l[1]);
        }
        for (long[] gf : gifts) {
            gs.add(giftOut(gf));
            amount += gf[2] / 100.0 * gf[1];
            online += gf[2] / 100.0 * gf[1];
            JsonObject gg = st.goods.get(gf[0]);
            gg.addProperty("skuNumber", L(gg, "skuNumber") - gf[1]);
        }
        double cp = coupon == null ? 0 : D(coupon, "amount");
        if (coupon != null) { coupon.addProperty("_used", true); o.addProperty("_coupon", L(coupon, "id")); }
        double real = Math.max(0.01, r2(online - cp));
        o.addProperty("manufacturerId", man);
        o.addProperty("manufacturerName", S(m, "name"));
        o.addProperty("medicinesName", S(st.medicines.get(L(m, "_med")), "name"));
        o.addProperty("goodNumber", lines.size());
        o.add("image", ds.get(0).getAsJsonObject().get("image"));
        o.add("orderDetails", ds); o.add("orderGiftDetails", gs);
        o.addProperty("amount", r2(amount)); o.addProperty("couponPrice", cp);
        o.addProperty("realPrice", real); o.addProperty("balancePayment", Math.max(0, r2(amount - cp - real)));
        o.addProperty("payType", pt);
        if (remarks != null) o.addProperty("remarks", remarks);
        sh = saved;
        return o;
    }

    private JsonObject vipOrder(String code, int pt, boolean create) {
        long from = Math.max(now(), L(sh, "levelStopTime"));
        String time = fmt("yyyy.MM.dd", from) + "-" + fmt("yyyy.MM.dd", from + YEAR);
        double amount = D(st.settings, "vipAmount");
        JsonObject o = create ? newOrder(sh, 2, now()) : O("shopId", L(sh, "id"), "type", 2, "shopName", S(sh, "name"), "mobile", S(cu, "mobile"));
        o.addProperty("time", time); o.addProperty("interests", S(st.settings, "vipInterests"));
        o.addProperty("amount", amount); o.addProperty("realPrice", amount);
        o.addProperty("manufacturerName", "黑金会员年卡"); o.addProperty("image", "vip-card@200x200");
        if (create) { o.addProperty("payType", pt); if (code != null && !code.isEmpty()) o.addProperty("code", code); }
        return o;
    }

    private JsonObject payInfo(JsonObject o) {
        return O("orderName", I(o, "type") == 2 ? "黑金会员年卡" : S(o, "manufacturerName") + "订单", "orderAmount", D(o, "realPrice"), "orderId", S(o, "id"));
    }

    private JsonObject order(String id, boolean own) {
        JsonObject o = id == null ? null : st.orders.get(id);
        if (o == null || own && L(o, "shopId") != L(sh, "id")) throw fail("订单不存在");
        return o;
    }

    private JsonObject orderOut(JsonObject o) {
        JsonObject r = o.deepCopy();
        JsonArray vos = new JsonArray();
        for (JsonObject k : st.packages.values()) if (S(k, "_order").equals(S(o, "id"))) vos.add(k.getAsJsonArray("_list").get(0));
        r.add("logisticsVOS", vos);
        if (vos.size() > 0) r.add("logisticsVO", vos.get(0));
        return r;
    }

    private void expire() {
        long now = now();
        for (JsonObject o : st.orders.values()) if (I(o, "orderStatus") == 1 && now >= L(o, "cancelTime")) cancel(o, L(o, "cancelTime"));
    }

    private void cancel(JsonObject o, long t) {
        o.addProperty("orderStatus", 4); o.addProperty("completeTime", t);
        for (String k : new String[]{"orderDetails", "orderGiftDetails"}) if (o.has(k))
            for (JsonElement e : o.getAsJsonArray(k)) {
                JsonObject g = st.goods.get(L(e.getAsJsonObject(), "id"));
                g.addProperty("skuNumber", L(g, "skuNumber") + L(e.getAsJsonObject(), "goodNumber"));
            }
        JsonObject c = st.coupons.get(L(o, "_coupon"));
        if (c != null) c.addProperty("_used", false);
    }

    private void pay(JsonObject o) {
        if (I(o, "orderStatus") != 1) throw new IllegalStateException("order " + S(o, "id") + " is not unpaid");
        payAt(o, now());
    }

    private void payAt(JsonObject o, long t) {
        o.addProperty("payTime", t);
        o.addProperty("transaction", "4200" + fmt("yyyyMMddHHmmss", t) + S(o, "id").substring(S(o, "id").length() - 6));
        if (I(o, "payType") == 0) o.addProperty("payType", 2);
        if (I(o, "type") != 2) { o.addProperty("orderStatus", 5); return; }
        o.addProperty("orderStatus", 6); o.addProperty("completeTime", t);
        JsonObject s = st.shops.get(L(o, "shopId"));
        long from = Math.max(t, L(s, "levelStopTime"));
        if (I(s, "level") != 1) s.addProperty("levelStartTime", t);
        s.addProperty("level", 1); s.addProperty("levelStopTime", from + YEAR);
    }

    private void ship(JsonObject o) {
        if (I(o, "orderStatus") != 5) throw new IllegalStateException("order " + S(o, "id") + " is not awaiting shipment");
        shipAt(o, now());
    }

    private void shipAt(JsonObject o, long t) {
        JsonObject ex = st.settings.getAsJsonArray("express").get(0).getAsJsonObject();
        long id = ++st.seq;
        JsonArray list = A(O("time", t, "status", "【仓库】快递员已揽收，包裹运输中", "deliveryStatus", 1, "logId", id, "updateTime", fmt("yyyy-MM-dd HH:mm:ss", t)),
                O("time", t - 60 * MIN, "status", "【仓库】商品已出库", "deliveryStatus", 0, "logId", id, "updateTime", fmt("yyyy-MM-dd HH:mm:ss", t - 60 * MIN)));
        st.packages.put(id, O("id", id, "orderId", Long.parseLong(S(o, "id")), "_order", S(o, "id"), "logisticsCo", S(ex, "name"),
                "logistics", S(ex, "code") + (t / 1000), "remarks", "共" + I(o, "goodNumber") + "种商品", "_logo", "express-" + S(ex, "code") + "@96x96", "_list", list));
        o.addProperty("orderStatus", 2); o.addProperty("_shipped", true);
    }

    // ---------- refunds ----------
    private double remain(JsonObject o) {
        double r = D(o, "realPrice");
        for (JsonObject x : st.refunds.values()) if (S(o, "id").equals(S(x, "orderId")) && I(x, "status") != 4) r -= D(x, "refundAmount");
        return Math.max(0, r2(r));
    }

    private JsonObject canRefund(JsonObject o, int type) {
        int s = I(o, "orderStatus");
        if (I(o, "type") != 1 || (type == 1 ? s != 5 && s != 2 : s != 2 && s != 6) || type < 1 || type > 3) throw fail("当前订单状态不支持该售后类型");
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("orderDetails")) {
            JsonObject d = e.getAsJsonObject(), p = d.deepCopy();
            long used = 0;
            for (JsonObject x : st.refunds.values()) if (S(o, "id").equals(S(x, "orderId")) && I(x, "status") != 4)
                for (JsonElement y : x.getAsJsonArray("items")) if (L(y.getAsJsonObject(), "id") == L(d, "_line")) used += L(y.getAsJsonObject(), "goodNumber");
            p.addProperty("id", L(d, "_line"));
            p.addProperty("canRefundNum", Math.max(0, L(d, "goodNumber") - used));
            items.add(p);
        }
        String tip = type == 1 ? "未签收仅退款：审核通过后，订单剩余金额将原路退回" : type == 2 ? "已签收仅退款：按申请商品的实付单价退款，无需寄回商品" : "退款退货：初审通过后请按退货地址寄回商品，仓库验收后退款";
        return O("remainAmount", remain(o), "tip", tip, "orderId", Long.parseLong(S(o, "id")), "items", items);
    }

    private JsonElement applyRefund(JsonObject b) {
        JsonObject o = order(S(b, "orderId"), true);
        int type = I(b, "type");
        JsonObject can = canRefund(o, type);
        if (S(b, "reason") == null || S(b, "reason").trim().isEmpty()) throw fail("请填写退款原因");
        double rem = D(can, "remainAmount"), amount = 0;
        if (rem <= 0) throw fail("订单已无可退金额");
        JsonArray items = new JsonArray();
        Map<Long, JsonObject> byLine = new HashMap<>();
        for (JsonElement e : can.getAsJsonArray("items")) byLine.put(L(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        if (type == 1) {
            for (JsonObject p : byLine.values()) if (L(p, "canRefundNum") > 0) { p.addProperty("goodNumber", L(p, "canRefundNum")); p.remove("canRefundNum"); items.add(p); }
            amount = rem;
        } else {
            if (b.get("items") != null && b.get("items").isJsonArray()) for (JsonElement e : b.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject(), p = byLine.get(L(it, "detailId"));
                long n = L(it, "num");
                if (n <= 0) continue;
                if (p == null || n > L(p, "canRefundNum")) throw fail("申请数量超过可退数量");
                p = slim(p.deepCopy()); p.remove("canRefundNum"); p.addProperty("goodNumber", n); items.add(p);
                amount += D(p, "price") * n;
            }
            if (items.size() == 0) throw fail("请选择退款商品");
            amount = Math.min(rem, r2(amount));
        }
        long id = ++st.seq;
        st.refunds.put(id, O("id", id, "status", 1, "refundType", type, "customerId", L(cu, "id"), "_shopId", L(sh, "id"), "orderId", S(o, "id"),
                "createTime", now(), "refundAmount", amount, "isFillInExpressNo", false, "reason", S(b, "reason"), "items", items, "proof", b.get("proof")));
        o.addProperty("isReturn", true);
        return ok();
    }

    private JsonObject refund(long id) {
        JsonObject r = st.refunds.get(id);
        if (r == null || L(r, "_shopId") != L(sh, "id")) throw fail("售后单不存在");
        return r;
    }

    private void review(long id, boolean ok) {
        JsonObject r = st.refunds.get(id);
        int s = I(r, "status");
        if (s == 3 || s == 4 || s == 2) throw new IllegalStateException("refund " + id + " is not under review");
        if (!ok) { r.addProperty("status", 4); r.addProperty("rejectReason", "不符合售后条件，如有疑问请联系客服"); return; }
        if (s == 1 && I(r, "refundType") == 3) { r.addProperty("status", 2); return; }
        r.addProperty("status", 3);
        JsonObject o = st.orders.get(S(r, "orderId"));
        if (remain(o) <= 0) o.addProperty("orderStatus", 3);
    }

    private JsonObject returnAddr(String orderId) {
        JsonObject o = st.orders.get(orderId);
        return st.manufacturers.get(L(o, "manufacturerId")).getAsJsonObject("_return").deepCopy();
    }

    // ---------- coupons ----------
    private int couponStatus(JsonObject c) {
        long now = now();
        return B(c, "_used") ? 1 : now > L(c, "_stop") ? 2 : now < L(c, "_start") ? 3 : 0;
    }

    private int usable(JsonObject c, long man, double amount) {
        if (L(c, "shopId") != L(sh, "id")) return -1;
        int s = couponStatus(c);
        return s != 0 ? s : L(c, "manufacturerId") != man ? 4 : amount < D(c, "condition") ? 5 : 0;
    }

    private JsonElement coupons(JsonObject b) {
        int q = I(b, "status");
        double amount = isNull(b, "amount") ? 0 : D(b, "amount");
        List<JsonElement> ok = new ArrayList<>(), bad = new ArrayList<>();
        for (JsonObject c : st.coupons.values()) {
            if (L(c, "shopId") != L(sh, "id")) continue;
            int s = q == 0 ? usable(c, L(b, "manufacturerId"), amount) : couponStatus(c);
            if (q == 0 && couponStatus(c) == 1 || q == 1 && s != 0 || q == 2 && s == 0) continue;
            JsonObject o = c.deepCopy();
            o.addProperty("status", s);
            o.addProperty("manufacturerName", S(st.manufacturers.get(L(c, "manufacturerId")), "name"));
            o.addProperty("time", fmt("yyyy.MM.dd", L(c, "_start")) + "-" + fmt("yyyy.MM.dd", L(c, "_stop")));
            (s == 0 ? ok : bad).add(o);
        }
        ok.addAll(bad);
        return page(ok, b);
    }

    private JsonObject seller(String code) {
        JsonObject s = code == null ? null : st.sellers.get(code.trim());
        if (s == null) throw fail("邀请码不存在");
        return s;
    }

    // ---------- json helpers ----------
    /** Output pass: drops "_" keys, turns image specs ("name@WxH", "cos/bucket/key@WxH") into image objects, "~/" into URLs. */
    private JsonElement x(JsonElement e, String key) {
        if (e == null || e.isJsonNull()) return JsonNull.INSTANCE;
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
                if (!en.getKey().startsWith("_")) o.add(en.getKey(), x(en.getValue(), en.getKey()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement v : e.getAsJsonArray()) a.add(x(v, key));
            return a;
        }
        if (!e.getAsJsonPrimitive().isString()) return e;
        String s = e.getAsString();
        if (IMG.contains(key)) return img(s);
        if (key.equals("imgUrl")) return new JsonPrimitive(S(img(s), "imagePath"));
        return s.startsWith("~/") ? new JsonPrimitive(baseUrl() + s.substring(2)) : e;
    }

    private JsonObject img(String spec) {
        int at = spec.lastIndexOf('@');
        String name = at < 0 ? spec : spec.substring(0, at);
        int w = 400, h = 400;
        if (at >= 0) { String[] wh = spec.substring(at + 1).split("x"); w = Integer.parseInt(wh[0]); h = Integer.parseInt(wh[1]); }
        JsonObject o = O("width", w, "height", h);
        if (name.startsWith("http")) o.addProperty("imagePath", name);
        else if (name.startsWith("cos/")) { o.addProperty("imagePath", baseUrl() + name); o.addProperty("key", name.substring(name.indexOf('/', 4) + 1)); }
        else o.addProperty("imagePath", baseUrl() + "img/" + name + "_" + w + "x" + h + ".png");
        return o;
    }

    private byte[] png(String file) throws IOException {
        synchronized (pngs) {
            byte[] r = pngs.get(file);
            if (r != null) return r;
            int w = 64, h = 64;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d+)x(\\d+)\\.png$").matcher(file);
            if (m.find()) { w = Math.min(800, Integer.parseInt(m.group(1))); h = Math.min(1200, Integer.parseInt(m.group(2))); }
            BufferedImage bi = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = bi.createGraphics();
            g.setColor(Color.getHSBColor((file.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(bi, "png", out);
            pngs.put(file, r = out.toByteArray());
            return r;
        }
    }

    private static JsonObject page(List<? extends JsonElement> all, JsonObject b) {
        int lim = I(b, "limit") > 0 ? I(b, "limit") : 20, p = Math.max(1, I(b, "page")), n = all.size();
        JsonArray a = new JsonArray();
        for (int i = (p - 1) * lim; i < Math.min(n, p * lim); i++) a.add(all.get(i));
        return O("totalCount", n, "pageSize", lim, "totalPage", (n + lim - 1) / lim, "currPage", p, "list", a);
    }

    static Fail fail(String msg) { return new Fail(1, msg, null); }
    static JsonObject ok() { return new JsonObject(); }
    static long now() { return System.currentTimeMillis(); }
    static double r2(double v) { return Math.round(v * 100) / 100.0; }
    static String low(String s) { return s == null || s.trim().isEmpty() ? null : s.trim().toLowerCase(Locale.ROOT); }
    static String fmt(String f, long t) { return new SimpleDateFormat(f, Locale.CHINA).format(new Date(t)); }
    static boolean isNull(JsonObject o, String k) { return o == null || !o.has(k) || o.get(k).isJsonNull(); }

    static long L(JsonObject o, String k) {
        if (isNull(o, k)) return 0;
        JsonElement e = o.get(k);
        try { return e.getAsLong(); } catch (Exception x) {
            try { return (long) Double.parseDouble(e.getAsString()); } catch (Exception y) { return 0; }
        }
    }
    static int I(JsonObject o, String k) { return (int) L(o, k); }
    static double D(JsonObject o, String k) {
        try { return isNull(o, k) ? 0 : o.get(k).getAsDouble(); } catch (Exception e) { return 0; }
    }
    static String S(JsonObject o, String k) { return isNull(o, k) || !o.get(k).isJsonPrimitive() ? null : o.get(k).getAsString(); }
    static boolean B(JsonObject o, String k) {
        if (isNull(o, k)) return false;
        JsonPrimitive p = o.getAsJsonPrimitive(k);
        return p.isBoolean() ? p.getAsBoolean() : L(o, k) != 0;
    }

    static List<Long> longs(JsonElement e) {
        List<Long> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement v : e.getAsJsonArray()) l.add(v.getAsLong());
        else if (e != null && e.isJsonPrimitive()) for (JsonElement v : JsonParser.parseString(e.getAsString()).getAsJsonArray()) l.add(v.getAsLong());
        return l;
    }

    static List<JsonObject> objs(JsonObject s, String k) {
        List<JsonObject> l = new ArrayList<>();
        if (s.has(k)) for (JsonElement e : s.getAsJsonArray(k)) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject O(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static JsonArray A(Object... vs) {
        JsonArray a = new JsonArray();
        for (Object v : vs) a.add(j(v));
        return a;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
