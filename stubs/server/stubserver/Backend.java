// Server stand-in, for tests only; not the real backend: the SDK backend's answers, computed from the
// request, with accounts, tokens, codes and orders in memory. What the set-up and popup replies switch
// on comes from the settings (stubs/server.properties). Every reply is {code (1 success), msg, data}.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Backend {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The replies that are the settings under a prefix: set-up and popups. */
    private static final Map<String, String> SECTIONS = Map.of("sdk/getSs", "ss.", "sdk/iosComment", "gift.",
            "sdk/androidComment", "comment.", "sdk/rPCg", "refund.", "sdk/discountPop", "discount.",
            "PlatformCoin/coinConfirmPop", "coinpop.", "PlatformCoin/coinGuidePop", "guide.");

    private Backend() {
    }

    /** One path's answer, or null for a path the backend does not have. */
    static Map<String, Object> answer(String path, Map<String, String> p) throws Exception {
        Map<String, Map<String, String>> users = map("users");
        Map<String, String> tokens = map("tokens"), links = map("links"), devices = map("devices");
        Map<String, Map<String, String>> orders = map("orders");
        Map<String, String> u = user(p);
        if (SECTIONS.containsKey(path)) {
            return ok(section(SECTIONS.get(path)));
        }
        switch (path) {
            case "sdk/active":
            case "sdk/getAndroidError":
            case "sdk/upPushData":
                return ok(new HashMap<>());
            case "sdk/getNameByDevice":
                return ok(devices.getOrDefault(v(p, "device_id"), ""));
            case "sdk/register": {
                String name = v(p, "name"), pwd = v(p, "password"), channel = v(p, "channel_id");
                if (name.isEmpty() || pwd.isEmpty() || !pwd.equals(v(p, "password_2"))) {
                    return reply(0, "name and two equal passwords are needed", null);
                }
                Map<String, String> taken = byName(name);
                if (taken != null) {
                    // A guest (channel 4) comes back to its device's account, under the password it sends now.
                    boolean guest = channel.equals("4") && "4".equals(taken.get("channel_id"))
                            && v(p, "device_id").equals(taken.get("device_id"));
                    if (guest) {
                        taken.put("password", pwd);
                    }
                    return guest ? signIn(taken, false) : reply(0, "this name is taken", null);
                }
                if (channel.equals("4")) {
                    devices.put(v(p, "device_id"), name);
                }
                return signIn(newUser(name, pwd, channel, p), true);
            }
            case "sdk/login": {
                Map<String, String> a = byName(v(p, "name"));
                return a != null && a.get("password").equals(v(p, "password")) ? signIn(a, false)
                        : reply(0, "wrong name or password", null);
            }
            case "sdk/tokensignin": {
                String channel = v(p, "channel_id"), key = channel + ":" + v(p, "id_token");
                if (v(p, "id_token").isEmpty()) {
                    return reply(0, "no id_token", null);
                }
                if (links.containsKey(key)) {
                    return signIn(users.get(links.get(key)), false);
                }
                String name = v(p, "name").isEmpty() || byName(v(p, "name")) != null ? "" : v(p, "name");
                Map<String, String> a = newUser(name, "", channel, p);
                links.put(key, a.get("id"));
                return signIn(a, true);
            }
            case "sdk/refreshToken":
                if (u == null || !u.get("id").equals(v(p, "user_id"))) {
                    return reply(0, "the token has expired", null);
                }
                tokens.remove(v(p, "token"));
                return signIn(u, false);
            case "sdk/logout":
                tokens.remove(v(p, "token"));
                return ok(new HashMap<>());
            case "Common/vcode":
                return ok(Map.of("gvid", Long.toHexString(RANDOM.nextLong()), "imagebase64", Base64.getEncoder()
                        .encodeToString(Files.readAllBytes(Paths.get(s("www"), "img.png")))));
            case "user/sendEmailVcode":
            case "sdk/findPwdSendEmail": {
                String email = v(p, "email");
                Map<String, String> a = byName(v(p, "name"));
                boolean match = path.startsWith("sdk/") || v(p, "check_is_match").equals("1");
                if (!email.contains("@") || match && (a == null || !email.equals(a.get("email")))) {
                    return reply(0, "the e-mail does not belong to this account", null);
                }
                return sendCode(email);
            }
            case "sdk/bindEmail": {
                Map<String, String> a = v(p, "token").isEmpty() ? byName(v(p, "name")) : u;
                if (a == null || !codeOk(v(p, "email"), v(p, "vcode"))) {
                    return reply(0, "wrong code", null);
                }
                a.put("email", v(p, "email"));
                if (!v(p, "password").isEmpty()) {
                    a.put("password", v(p, "password"));
                }
                return ok(userData(a, false));
            }
            case "user/resetPwd": {
                Map<String, String> a = byName(v(p, "name"));
                if (a == null || !codeOk(a.get("email"), v(p, "verify_value"))) {
                    return reply(0, "wrong code", null);
                }
                if (v(p, "pwd_new").isEmpty() || !v(p, "pwd_new").equals(v(p, "pwd_new2"))) {
                    return reply(0, "the passwords differ", null);
                }
                a.put("password", v(p, "pwd_new"));
                return ok(userData(a, false));
            }
            case "sdk/getCodeNumber":
                return ok(Map.of("list", List.of(Map.of("name", "Korea", "code_number", "82"),
                        Map.of("name", "Japan", "code_number", "81"), Map.of("name", "United States", "code_number", "1"))));
            case "PlatformCoin/getSwitch":
                return ok(Map.of("type", typed(s("pay_type"))));
            case "purchase/googlePayVerify":
                return verify(p, orders);
            default:
                if (!path.matches("sdk/(sendMsg|bindMobile|checkAndBindMobile|getBindState|bindPt|bindThirdUser"
                        + "|getCommentGiftAct|getBindMobilePopupConf|serverLogin|updateGameUserInfo)"
                        + "|purchase/orderCheckPay|PlatformCoin/(getCoinInfo|coinConfirmPay)")) {
                    return null;
                }
        }
        // The rest need a live token.
        if (u == null) {
            return reply(0, "please log in again", null);
        }
        String mobile = v(p, "mobile");
        Map<String, String> order = orders.get(v(p, "order_id"));
        switch (path) {
            case "sdk/sendMsg":
                return mobile.isEmpty() ? reply(0, "no mobile number", null) : sendCode(mobile);
            case "sdk/bindMobile":
            case "sdk/checkAndBindMobile": {
                Map<String, String> owner = users.values().stream().filter(a -> mobile.equals(a.get("mobile"))).findFirst().orElse(null);
                if (mobile.isEmpty() || owner != null && owner != u) {
                    return reply(0, "this number is bound to another account", null);
                }
                if (path.endsWith("checkAndBindMobile")) {
                    return ok(Map.of("bind_state", owner == u ? 1 : 0));
                }
                if (!codeOk(mobile, v(p, "vcode"))) {
                    return reply(0, "wrong code", null);
                }
                u.put("mobile", mobile);
                return ok(new HashMap<>());
            }
            case "sdk/getBindState":
                return ok(Map.of("pt_bind", flag(u, "pt_bind"), "gg_bind", flag(u, "gg_bind"), "fb_bind", flag(u, "fb_bind"),
                        "email_bind", u.containsKey("email") ? 1 : 0, "mobile_bind", u.containsKey("mobile") ? 1 : 0));
            case "sdk/bindPt": {
                Map<String, String> owner = byName(v(p, "name"));
                if (v(p, "name").isEmpty() || v(p, "password").isEmpty() || owner != null && owner != u) {
                    return reply(0, "this name is taken", null);
                }
                u.put("name", v(p, "name"));
                u.put("password", v(p, "password"));
                u.put("pt_bind", "1");
                return ok(Map.of("token", u.get("token"), "name", u.get("name"), "user_id", u.get("id")));
            }
            case "sdk/bindThirdUser": {
                String channel = v(p, "channel_id"), key = channel + ":" + v(p, "id_token");
                String bind = channel.equals("1") ? "gg_bind" : "fb_bind";
                if (links.containsKey(key) || flag(u, bind) == 1) {
                    return reply(6, "this account is bound already", null);
                }
                links.put(key, u.get("id"));
                u.put(bind, "1");
                return ok(Map.of("token", u.get("token")));
            }
            case "sdk/getCommentGiftAct":
                return ok(new HashMap<>());
            case "sdk/getBindMobilePopupConf": {
                Map<String, Object> data = section("bindpop.");
                if (u.containsKey("mobile")) {
                    data.put("state", 0);
                }
                return ok(data);
            }
            case "sdk/serverLogin":
                String sign = "sid=" + v(p, "sid") + "&role_id=" + v(p, "role_id") + "&role_name=" + v(p, "role_name") + "||" + s("sign_key");
                if (!md5(sign).equalsIgnoreCase(v(p, "sign"))) {
                    return reply(0, "wrong sign", null);
                }
                // fall through: the role is recorded
            case "sdk/updateGameUserInfo":
                for (String k : new String[]{"sid", "role_id", "role_name", "role_level"}) {
                    u.put(k, v(p, k));
                }
                return ok(new HashMap<>());
            case "purchase/orderCheckPay": {
                String price = s("product." + v(p, "product_id"));
                if (!u.get("id").equals(v(p, "user_id")) || price.isEmpty()) {
                    return reply(0, "no such product", null);
                }
                boolean first = orders.values().stream().noneMatch(o -> o.get("user_id").equals(u.get("id")) && o.containsKey("paid"));
                Map<String, String> o = new HashMap<>(Map.of("order_id", "SO" + seq(), "user_id", u.get("id"),
                        "product_id", v(p, "product_id"), "price", price, "pay_token", Long.toHexString(RANDOM.nextLong())));
                orders.put(o.get("order_id"), o);
                return ok(Map.of("order_id", o.get("order_id"), "pay_token", o.get("pay_token"), "product_price", price,
                        "productid", o.get("product_id"), "first_pay", first ? 1 : 0));
            }
            case "PlatformCoin/getCoinInfo":
                return order == null ? reply(0, "no such order", null) : ok(Map.of("comfirm_pop", typed(s("comfirm_pop")),
                        "coin_balance", u.get("coins"), "current_expend", order.get("price")));
            default: { // PlatformCoin/coinConfirmPay
                if (order == null || !order.get("user_id").equals(u.get("id")) || !order.get("pay_token").equals(v(p, "order_token"))
                        || order.containsKey("paid")) {
                    return reply(0, "no such order", null);
                }
                BigDecimal left = new BigDecimal(u.get("coins")).subtract(new BigDecimal(order.get("price")));
                if (left.signum() < 0) {
                    return reply(0, "not enough coins", null);
                }
                u.put("coins", left.toPlainString());
                order.put("paid", "coins");
                return ok(Map.of("coin_balance", u.get("coins")));
            }
        }
    }

    /** A Play purchase is good when its data (Purchase.originalJson) names an order issued here, for its product. */
    private static Map<String, Object> verify(Map<String, String> p, Map<String, Map<String, String>> orders) {
        JSONObject data;
        try {
            data = JSON.parseObject(v(p, "inapp_purchase_data"));
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null) {
            return reply(0, "no purchase data", null);
        }
        // Without a flow (no profile id) the order was made for the purchase, with the pay_token as payload.
        Map<String, String> order = orders.getOrDefault(String.valueOf(data.getString("obfuscatedProfileId")), orders.values().stream()
                .filter(o -> o.get("pay_token").equals(v(p, "developer_payload"))).findFirst().orElse(null));
        JSONArray ids = data.getJSONArray("productIds");
        String product = ids != null && !ids.isEmpty() ? ids.getString(0) : data.getString("productId");
        String token = String.valueOf(data.getString("purchaseToken"));
        if (order == null || product != null && !product.equals(order.get("product_id"))
                || order.containsKey("paid") && !token.equals(order.get("paid"))) {
            return reply(0, "the purchase names no order of this server", null);
        }
        order.put("paid", token);
        long paid = orders.values().stream().filter(o -> o.get("user_id").equals(order.get("user_id")) && o.containsKey("paid")).count();
        return ok(Map.of("user_purchase_3", paid == 3 ? 1 : 0));
    }

    private static Map<String, String> newUser(String name, String password, String channel, Map<String, String> p) {
        String id = String.valueOf(seq());
        Map<String, String> a = new ConcurrentHashMap<>(Map.of("id", id, "name", name.isEmpty() ? "user" + id : name,
                "password", password, "channel_id", channel, "device_id", v(p, "device_id"), "coins", s("coin_balance"),
                "pt_bind", channel.equals("3") ? "1" : "0", "gg_bind", channel.equals("1") ? "1" : "0",
                "fb_bind", channel.equals("2") ? "1" : "0", "login_days", "0"));
        Backend.<Map<String, String>>map("users").put(id, a);
        return a;
    }

    /** A new token, days ahead, and the account reply. */
    private static Map<String, Object> signIn(Map<String, String> a, boolean isNew) {
        String token = new BigInteger(128, RANDOM).toString(16);
        long now = System.currentTimeMillis() / 1000;
        map("tokens").put(token, a.get("id"));
        a.put("token", token);
        a.put("token_expire", String.valueOf(now + Long.parseLong(s("token_days")) * 86400));
        String day = String.valueOf(now / 86400);
        if (!day.equals(a.put("day", day))) {
            a.put("login_days", String.valueOf(Integer.parseInt(a.get("login_days")) + 1));
        }
        return ok(userData(a, isNew));
    }

    private static Map<String, Object> userData(Map<String, String> a, boolean isNew) {
        Map<String, Object> d = section("user.");
        d.put("id", a.get("id"));
        d.put("name", a.get("name"));
        d.put("token", a.get("token"));
        d.put("token_expire", Long.parseLong(a.get("token_expire")));
        d.put("login_days", Integer.parseInt(a.get("login_days")));
        d.put("is_new", isNew ? 1 : 0);
        d.put("channel_id", Integer.parseInt(a.get("channel_id").isEmpty() ? "0" : a.get("channel_id")));
        d.put("login_channel", a.get("channel_id"));
        return d;
    }

    /** The account of the request's token while it lives, else null. */
    private static Map<String, String> user(Map<String, String> p) {
        Map<String, String> a = Backend.<Map<String, String>>map("users").get(Backend.<String>map("tokens").getOrDefault(v(p, "token"), ""));
        return a != null && Long.parseLong(a.get("token_expire")) > System.currentTimeMillis() / 1000 ? a : null;
    }

    private static Map<String, String> byName(String name) {
        return Backend.<Map<String, String>>map("users").values().stream().filter(a -> a.get("name").equals(name)).findFirst().orElse(null);
    }

    private static Map<String, Object> sendCode(String address) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        map("codes").put(address, code);
        System.out.println("[server stand-in] code for " + address + ": " + code);
        return ok(new HashMap<>());
    }

    private static boolean codeOk(String address, String code) {
        return address != null && !code.isEmpty() && code.equals(map("codes").get(address));
    }

    /** The settings under a prefix as a data object; "a.b" keys make nested objects. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(String prefix) {
        Properties settings = StubServer.settings();
        Map<String, Object> d = new TreeMap<>();
        for (String k : settings.stringPropertyNames()) {
            if (k.startsWith(prefix)) {
                String[] key = k.substring(prefix.length()).split("\\.", 2);
                Object value = typed(settings.getProperty(k));
                if (key.length == 1) {
                    d.put(key[0], value);
                } else {
                    ((Map<String, Object>) d.computeIfAbsent(key[0], x -> new TreeMap<>())).put(key[1], value);
                }
            }
        }
        return d;
    }

    /** A whole number setting goes out as a number, anything else as text. */
    static Object typed(String value) {
        return value.matches("-?(0|[1-9]\\d{0,8})") ? (Object) Integer.valueOf(value) : value;
    }

    private static int flag(Map<String, String> a, String key) {
        return "1".equals(a.get(key)) ? 1 : 0;
    }

    private static String s(String key) {
        return StubServer.settings().getProperty(key, "");
    }

    private static String v(Map<String, String> p, String key) {
        String value = p.get(key);
        return value != null ? value : "";
    }

    private static int seq() {
        return ((AtomicInteger) StubServer.STATE.computeIfAbsent("seq", k -> new AtomicInteger(10000))).incrementAndGet();
    }

    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** A JVM-wide map of the state (see StubServer.STATE). */
    @SuppressWarnings("unchecked")
    static <T> Map<String, T> map(String name) {
        return (Map<String, T>) StubServer.STATE.computeIfAbsent(name, k -> new ConcurrentHashMap<String, T>());
    }

    private static Map<String, Object> ok(Object data) {
        return reply(1, "success", data);
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }
}
