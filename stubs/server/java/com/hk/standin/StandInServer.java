// Stand-in for the app's backend server and its SMS gateway (not to be had here); see the class comment below.
package com.hk.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: the finance server behind ConfigData.HOST and ConfigData.WEB (the
 * /joy/... JSON paths of URLConstants, the visit tracker /public/track/tt.json, and the pictures
 * (/img/NAME.png, a generated solid colour) and web pages (any *.html) its answers link to), and for
 * the SMS gateway: a code is printed as "SMS mobile code" and kept in an outbox read by
 * GET /stub/sms?mobile=M. Payment is billing and is not rebuilt: a charge is always answered unpaid.
 * Written from the app's callers. State lives in memory, seeded from standin-seed.json on the class
 * path; every answer is {"success", "code", "resultMsg", "data"}, code "9900" for an unknown token.
 */
public class StandInServer {
    static final String SALT = "SALT_PLACEHOLDER";
    /** What common/release.json answers (seed field "release"); a test in the same JVM may change it. */
    public static volatile int release;
    private static boolean started;

    static class Entry { String name, imagePath, link, type, publishTime; }
    static class Act { int id; String name, imagePath, url; }
    static class Product { long subjId; String name, kind, repayTime; double rate, baseMoney, maxMoney, money, collMoney; int cycle, type; }
    static class Bank { int id; String name, singleLimit, dayLimit; }
    static class Coupon { String id, value, limitMoney, limitCycle, validTime, invalidTime; boolean used; }
    static class Card { String bank, cardNo; int type; }
    static class User {
        String mobile, password, bizPwd, username = "", status = "1", realStatus = "0";
        double balance;
        boolean hasBuyNew;
        List<Coupon> coupons = new ArrayList<Coupon>();
        Card card;
    }
    static class Invest { long investId, subjId; String mobile, subjName, investTime; double rate, money, lastMoney, couponValue, interest; }
    static class Seed { int release; Act act; Map<String, List<Entry>> sourceLink; List<Product> products; List<Bank> banks; List<User> users; }

    private final Gson gson = new Gson();
    private final Seed seed;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> tokens = new HashMap<String, String>();   // token -> mobile
    private final Map<String, String> sessions = new HashMap<String, String>(); // JSESSIONID -> mobile
    private final Map<String, String> codes = new HashMap<String, String>();    // mobile|purpose -> code
    private final Map<String, String> outbox = new HashMap<String, String>();   // mobile -> last code
    private final List<Invest> invests = new ArrayList<Invest>();
    private final Random random = new Random();
    private int visits;

    StandInServer() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/standin-seed.json");
        seed = gson.fromJson(new InputStreamReader(in, "UTF-8"), Seed.class);
        in.close();
        release = seed.release;
        for (User u : seed.users) {
            users.put(u.mobile, u);
        }
    }

    /** Starts the server on loopback once per JVM; a port already in use means it already runs. */
    public static synchronized void startOnce(int port) {
        if (started) {
            return;
        }
        try {
            final StandInServer s = new StandInServer();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", ex -> s.serve(ex));
            server.start();
        } catch (BindException e) {
            // already running (another JVM or an earlier start)
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        started = true;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18631;
        startOnce(port);
        System.out.println("StandInServer on http://127.0.0.1:" + port);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics g = img.getGraphics();
                g.setColor(new Color(path.hashCode() | 0x404040));
                g.fillRect(0, 0, 64, 64);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
            } else if (path.endsWith(".html")) {
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
                send(ex, 200, "text/html;charset=UTF-8", ("<html><head><title>" + name + "</title></head><body><h1>" + name
                        + "</h1></body></html>").getBytes("UTF-8"));
            } else {
                JsonObject answer = answer(ex, path, params(ex));
                send(ex, answer == null ? 404 : 200, "application/json;charset=UTF-8",
                        (answer == null ? fail("404", "无此接口") : answer).toString().getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", fail("500", "服务器错误").toString().getBytes("UTF-8"));
        }
    }

    private JsonObject answer(HttpExchange ex, String path, Map<String, String> p) {
        String sid = null;
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        for (String c : cookies == null ? new ArrayList<String>() : cookies) {
            for (String part : c.split(";")) {
                if (part.trim().startsWith("JSESSIONID=")) {
                    sid = part.trim().substring(11);
                }
            }
        }
        if (sid == null || sid.isEmpty()) {
            sid = UUID.randomUUID().toString().replace("-", "");
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        }
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        User u = p.get("token") == null ? null : users.get(tokens.get(p.get("token")));
        if (u != null) {
            sessions.put(sid, u.mobile);
        }
        String key = p.get("action") == null ? path : path + "?action=" + p.get("action");
        if (path.startsWith("/joy/user/") && u == null) {
            return fail("9900", "登录已失效，请重新登录");
        }
        if (path.startsWith("/joy/sourceLink/") && path.endsWith(".json")) {
            List<Entry> list = seed.sourceLink.get(path.substring(16, path.length() - 5));
            if (list == null) {
                return null;
            }
            JsonArray a = new JsonArray();
            for (Entry e : list) {
                JsonObject o = gson.toJsonTree(e).getAsJsonObject();
                o.addProperty("imagePath", abs(host, e.imagePath));
                o.addProperty("link", abs(host, e.link));
                a.add(o);
            }
            return ok(a);
        }
        switch (key) {
            case "/stub/sms":
                return ok(outbox.get(p.get("mobile")));
            case "/public/track/tt.json?action=track":
                return ok(++visits);
            case "/joy/common/time.json":
                return ok(now());
            case "/joy/common/release.json":
                return ok(release);
            case "/joy/common/bank/list.json":
                return ok(gson.toJsonTree(seed.banks));
            case "/joy/login.json": {
                String mobile = p.get("mobile");
                if (!md5(mobile + SALT).equals(p.get("joy"))) {
                    return fail("1001", "签名校验失败");
                }
                User lu = users.get(mobile);
                if (lu == null || !lu.password.equals(p.get("password"))) {
                    return fail("1002", "手机号或密码错误");
                }
                return ok(signIn(lu, sid));
            }
            case "/joy/register.json?action=code":
                if (users.containsKey(p.get("mobile"))) {
                    return fail("1003", "该手机号已注册");
                }
                return sms(p.get("mobile"), "register");
            case "/joy/register.json": {
                String mobile = p.get("mobile");
                if (users.containsKey(mobile)) {
                    return fail("1003", "该手机号已注册");
                }
                if (!checkCode(mobile, "register", p.get("code"))) {
                    return fail("1004", "验证码错误");
                }
                User nu = new User();
                nu.mobile = mobile;
                nu.password = p.get("password");
                users.put(mobile, nu);
                return ok(signIn(nu, sid));
            }
            case "/joy/forgetPwd.json?action=code":
                if (!users.containsKey(p.get("mobile"))) {
                    return fail("1005", "该手机号未注册");
                }
                return sms(p.get("mobile"), "pwd");
            case "/joy/forgetPwd.json":
                if (!users.containsKey(p.get("mobile"))) {
                    return fail("1005", "该手机号未注册");
                }
                if (!checkCode(p.get("mobile"), "pwd", p.get("code"))) {
                    return fail("1004", "验证码错误");
                }
                users.get(p.get("mobile")).password = p.get("password");
                return ok(null);
            case "/joy/subject/index.json": {
                // the first product on sale, a newcomer one for a user who has not bought one yet
                boolean wantNew = u == null || !u.hasBuyNew;
                Product pick = null;
                for (Product pr : seed.products) {
                    if (onSale(pr) && (pick == null || (pr.type == 0) == wantNew && (pick.type == 0) != wantNew)) {
                        pick = pr;
                    }
                }
                return ok(pick == null ? null : product(pick));
            }
            case "/joy/subject/list.json": {
                Map<String, JsonArray> kinds = new LinkedHashMap<String, JsonArray>();
                for (String k : new String[]{"newcomer", "onAct", "onSale", "sellOut", "repaid"}) {
                    kinds.put(k, new JsonArray());
                }
                for (Product pr : seed.products) {
                    kinds.get(kind(pr)).add(product(pr));
                }
                return ok(gson.toJsonTree(kinds));
            }
            case "/joy/subject/detail.json": {
                Product pr = findProduct(p.get("subjId"));
                return pr == null ? fail("2001", "标的不存在") : ok(product(pr));
            }
            case "/joy/act/index.json?action=ad": {
                if (seed.act == null) {
                    return ok(null);
                }
                JsonObject o = gson.toJsonTree(seed.act).getAsJsonObject();
                o.addProperty("imagePath", abs(host, seed.act.imagePath));
                o.addProperty("url", abs(host, seed.act.url));
                return ok(o);
            }
            case "/joy/act/index.json?action=times": {
                // draw chances: one per investment made today by the session's user
                String mobile = u != null ? u.mobile : sessions.get(sid);
                int times = 0;
                for (Invest iv : invests) {
                    if (iv.mobile.equals(mobile) && iv.investTime.startsWith(now().substring(0, 10))) {
                        times++;
                    }
                }
                return ok(times);
            }
            case "/joy/user/index.json": {
                JsonObject user = new JsonObject();
                user.addProperty("mobile", u.mobile);
                user.addProperty("username", u.username);
                user.addProperty("status", u.status);
                user.addProperty("realStatus", u.realStatus);
                user.addProperty("bizSet", u.bizPwd == null ? "0" : "1");
                JsonObject account = new JsonObject();
                account.addProperty("balance", String.format("%.2f", u.balance));
                int valid = 0;
                for (Coupon c : u.coupons) {
                    valid += status(c) == 0 ? 1 : 0;
                }
                JsonObject d = new JsonObject();
                d.addProperty("isBuyNew", u.hasBuyNew);
                d.add("user", user);
                d.addProperty("validCouponCount", "" + valid);
                d.add("account", account);
                return ok(d);
            }
            case "/joy/user/logout.json":
                tokens.remove(p.get("token"));
                sessions.remove(sid);
                return ok(null);
            case "/joy/user/updatePwd.json":
                if (!u.password.equals(p.get("oldPwd"))) {
                    return fail("1006", "原密码错误");
                }
                u.password = p.get("newPwd");
                return ok(null);
            case "/joy/user/setBizPwd.json":
                u.bizPwd = p.get("pwd");
                return ok(null);
            case "/joy/user/updateBizPwd.json":
                if (u.bizPwd == null || !u.bizPwd.equals(p.get("oldBizPwd"))) {
                    return fail("1007", "原交易密码错误");
                }
                u.bizPwd = p.get("newBizPwd");
                return ok(null);
            case "/joy/user/forgetBizPwd.json?action=code":
                return sms(u.mobile, "bizPwd");
            case "/joy/user/forgetBizPwd.json":
                if (!checkCode(u.mobile, "bizPwd", p.get("code"))) {
                    return fail("1004", "验证码错误");
                }
                u.bizPwd = p.get("bizPwd");
                return ok(null);
            case "/joy/user/invest/tender.json":
                return tender(u, p);
            case "/joy/user/invest/detail.json":
                for (Invest iv : invests) {
                    if (iv.mobile.equals(u.mobile) && String.valueOf(iv.investId).equals(p.get("investId"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("investId", iv.investId);
                        o.addProperty("subjId", iv.subjId);
                        o.addProperty("subjName", iv.subjName);
                        o.addProperty("rate", num(iv.rate));
                        o.addProperty("money", num(iv.money));
                        o.addProperty("lastMoney", num(iv.lastMoney));
                        o.addProperty("couponValue", num(iv.couponValue));
                        o.addProperty("interest", iv.interest);
                        o.addProperty("investTime", iv.investTime);
                        return ok(o);
                    }
                }
                return fail("2002", "投资记录不存在");
            case "/joy/user/account/bank.json?action=info":
                return ok(gson.toJsonTree(u.card));
            case "/joy/user/account/bank.json?action=bind":
                for (Bank b : seed.banks) {
                    if (b.name.equals(p.get("bank"))) {
                        String no = p.get("cardNo");
                        u.card = new Card();
                        u.card.bank = b.name;
                        u.card.cardNo = no.substring(Math.max(0, no.length() - 4));
                        u.card.type = b.id;
                        u.username = p.get("name");
                        u.realStatus = "1";
                        return ok(null, "绑卡成功");
                    }
                }
                return fail("3001", "暂不支持该银行");
            case "/joy/user/account/coupon.json?action=list": {
                List<JsonObject> all = new ArrayList<JsonObject>();
                for (Coupon c : u.coupons) {
                    if (String.valueOf(status(c)).equals(p.get("status"))) {
                        JsonObject o = gson.toJsonTree(c).getAsJsonObject();
                        o.remove("used");
                        o.addProperty("status", "" + status(c));
                        all.add(o);
                    }
                }
                int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * 10; i >= 0 && i < Math.min(all.size(), page * 10); i++) {
                    list.add(all.get(i));
                }
                JsonObject pd = new JsonObject();
                pd.addProperty("currentPage", page);
                pd.addProperty("totalPages", (all.size() + 9) / 10);
                JsonObject d = new JsonObject();
                d.add("list", list);
                d.add("page", pd);
                return ok(d);
            }
            case "/joy/user/account/charge.json?action=charge":
                return fail("3002", "支付未完成");
            default:
                return null;
        }
    }

    private JsonObject tender(User u, Map<String, String> p) {
        Product pr = findProduct(p.get("subjId"));
        if (pr == null || !onSale(pr)) {
            return fail("2003", "该标的当前不可投资");
        }
        if (u.bizPwd == null) {
            return fail("2004", "请先设置交易密码");
        }
        if (!u.bizPwd.equals(p.get("bizPwd"))) {
            return fail("2005", "交易密码错误");
        }
        if (pr.type == 0 && u.hasBuyNew) {
            return fail("2006", "新手标仅限首次投资");
        }
        double paid = Double.parseDouble(p.get("money"));
        Coupon coupon = null;
        for (Coupon c : u.coupons) {
            if (c.id.equals(p.get("coupon")) && status(c) == 0) {
                coupon = c;
            }
        }
        if (coupon == null && p.get("coupon") != null && !"0".equals(p.get("coupon"))) {
            return fail("2007", "红包不可用");
        }
        double couponValue = coupon == null ? 0 : Double.parseDouble(coupon.value);
        double amount = paid + couponValue;
        if (coupon != null && (amount < Double.parseDouble(coupon.limitMoney) || pr.cycle < Double.parseDouble(coupon.limitCycle))) {
            return fail("2008", "该红包不满足当前使用条件");
        }
        if (paid <= 0 || amount < pr.baseMoney) {
            return fail("2009", "投资金额必须大于起投资金额");
        }
        if (amount > pr.money - pr.collMoney) {
            return fail("2010", "投资金额必须小于剩余金额");
        }
        if (paid > u.balance + 0.001) {
            return fail("2011", "账户余额不足，请先充值");
        }
        u.balance = Math.round((u.balance - paid) * 100) / 100.0;
        pr.collMoney += amount;
        if (coupon != null) {
            coupon.used = true;
        }
        if (pr.type == 0) {
            u.hasBuyNew = true;
        }
        Invest iv = new Invest();
        iv.investId = invests.size() + 1;
        iv.mobile = u.mobile;
        iv.subjId = pr.subjId;
        iv.subjName = pr.name;
        iv.rate = pr.rate;
        iv.money = amount;
        iv.lastMoney = paid;
        iv.couponValue = couponValue;
        iv.interest = Math.round(amount * pr.rate / 100.0 / 365.0 * pr.cycle * 100) / 100.0;
        iv.investTime = now();
        invests.add(iv);
        return ok(iv.investId, "投资成功");
    }

    private String signIn(User u, String sid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.mobile);
        sessions.put(sid, u.mobile);
        return token;
    }

    private JsonObject sms(String mobile, String purpose) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("1008", "手机号码不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "|" + purpose, code);
        outbox.put(mobile, code);
        System.out.println("SMS " + mobile + " " + code);
        return ok(null, "验证码已发送");
    }

    private boolean checkCode(String mobile, String purpose, String code) {
        if (code == null || !code.equals(codes.get(mobile + "|" + purpose))) {
            return false;
        }
        codes.remove(mobile + "|" + purpose);
        return true;
    }

    /** 0 usable, 1 used, 2 expired. */
    private int status(Coupon c) {
        return c.used ? 1 : c.invalidTime.compareTo(now()) < 0 ? 2 : 0;
    }

    private boolean onSale(Product pr) {
        String k = kind(pr);
        return k.equals("newcomer") || k.equals("onAct") || k.equals("onSale");
    }

    /** The seed's kind, except that a product on sale whose amount is all sold is sold out. */
    private String kind(Product pr) {
        return !pr.kind.equals("repaid") && pr.collMoney >= pr.money ? "sellOut" : pr.kind;
    }

    private Product findProduct(String id) {
        for (Product pr : seed.products) {
            if (String.valueOf(pr.subjId).equals(id)) {
                return pr;
            }
        }
        return null;
    }

    private JsonObject product(Product pr) {
        JsonObject o = new JsonObject();
        o.addProperty("subjId", pr.subjId);
        o.addProperty("name", pr.name);
        o.addProperty("rate", num(pr.rate));
        o.addProperty("cycle", pr.cycle);
        o.addProperty("baseMoney", num(pr.baseMoney));
        o.addProperty("maxMoney", num(pr.maxMoney));
        o.addProperty("money", num(pr.money));
        o.addProperty("collMoney", num(pr.collMoney));
        o.addProperty("type", pr.type);
        o.addProperty("status", kind(pr));
        o.addProperty("repayTime", pr.repayTime);
        return o;
    }

    /** A whole number without ".0" (100 rather than 100.0). */
    private static Number num(double d) {
        return d == Math.rint(d) ? (Number) (long) d : (Number) d;
    }

    private static String abs(String host, String url) {
        return url != null && url.startsWith("/") ? host + url : url;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonObject ok(Object data) {
        return ok(data, "");
    }

    private JsonObject ok(Object data, String msg) {
        JsonObject o = answer(true, "0000", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data
                : data instanceof Number ? new JsonPrimitive((Number) data) : new JsonPrimitive(data.toString()));
        return o;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject o = answer(false, code, msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    private static JsonObject answer(boolean success, String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("resultMsg", msg);
        return o;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Map<String, String> p = new HashMap<String, String>();
        for (String s : new String[]{ex.getRequestURI().getRawQuery(), body.toString("UTF-8")}) {
            for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
