/*
 * Answers sign-in, product, pay, voucher, redeem, points and log-upload calls from static
 * in-memory maps that every instance shares, with route choosing a handler by exact path and
 * returning null for any path it does not know. Sign-in runs in order: loginGuide stores a new
 * LoginCode, confirm sets its user, and loginPoll removes the answered code and maps a fresh
 * access token to that user in StandInServer.tokens, which userOf reads from the bearer header on
 * every later call. Points are per-user records kept newest first; the balance is summed from them
 * on each request, and cash checks it before adding a negative record and an exchange entry. The
 * first-login (type 1) and follow (type 6) rewards are added only when no record of that type
 * exists; the daily reward (type 2) is added only when none carries today's date. One counter,
 * ids, numbers the pay orders, point records and exchange records alike.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's user-centre, product, pay and points servers (paths under
 * /oauth2-ucenter, /mandrill/service/products, /goldenpheasant and the points host), and for the
 * TV log server. Data: /standin/usercenter/usercenter.json (products, voucher and redeem codes,
 * point tasks, exchange items). State lives here: login codes, users' points, vouchers, exchanges.
 *
 * Sign-in is a plain stand-in: a login code answers "waiting" (944009, authorization_pending)
 * until the phone's part confirms it through one call, GET /oauth2-ucenter/tencent/login_guide/confirm
 * (the address the login QR code shows; without code=, the newest waiting code; user= names the
 * user, 10001 by default; deny=1 refuses the login); the next poll gives the token (or the refusal). The
 * poll's waiting and refusal come as an HTTP error with the error in its body. Billing answers unpaid and "not VIP": every pay order stays unpaid.
 */
final class UsercenterRoutes implements StandInServer.Routes {

    private static final String OU = "/oauth2-ucenter";
    private static final String GP = "/goldenpheasant";
    private static final String MP = "/mandrill/service/products";
    private static final int PENDING = 944009;
    /** The user a refused login code names. */
    private static final String DENIED = "-";

    /** A shown login code: null user = still waiting for the phone. */
    private static final class LoginCode {
        final long created = System.currentTimeMillis();
        volatile String user;
    }

    private static final Map<String, LoginCode> codes = new ConcurrentHashMap<>();
    /** Per user: point records (newest first), exchanges, bound vouchers; and used redeem codes. */
    private static final Map<String, List<JsonObject>> points = new ConcurrentHashMap<>();
    private static final Map<String, List<JsonObject>> exchanges = new ConcurrentHashMap<>();
    private static final Map<String, List<JsonObject>> vouchers = new ConcurrentHashMap<>();
    private static final Map<String, String> usedRedeemCodes = new ConcurrentHashMap<>();
    /** Pay orders given out (code -> body); none is ever paid here. */
    private static final Map<String, String> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);

    @Override
    public JsonElement route(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        String method = ex.getRequestMethod();
        switch (path) {
            // ------------------------------------------------------------ sign-in
            case OU + "/tencent/login_guide":
                return loginGuide(base);
            case OU + "/tencent/login_guide/interval":
                return loginPoll(ex, q.getOrDefault("code", ""));
            case OU + "/tencent/login_guide/confirm":
                return confirm(q.getOrDefault("code", ""), "1".equals(q.get("deny")) ? DENIED : q.getOrDefault("user", "10001"));
            case OU + "/tencent/follow": { // the official account's QR code, opened by the phone of user=
                String user = q.getOrDefault("user", "10001");
                if (!hasRecord(user, "6", "")) {
                    addRecord(user, "6", "关注公众号", 20);
                }
                return points(new JsonPrimitive(true));
            }
            case OU + "/tencent/login_guide/get_forward_url": {
                JsonObject o = new JsonObject();
                o.addProperty("verification_uri", base + "oauth2-ucenter/tencent/forward?forward="
                        + q.getOrDefault("forward", "") + "&user=" + userOf(ex));
                o.addProperty("expire_in", 300);
                return o;
            }
            case OU + "/user":
                return user(ex, method);
            case OU + "/user/logout":
                StandInServer.tokens.remove(StandInServer.bearer(ex));
                return errorCode(0, "");
            // ------------------------------------------------------------ products, pay
            case MP + "/v2.1/vip":
                return products(q.getOrDefault("prdIds", ""));
            case MP + "/v2.1/single":
                return single(q.getOrDefault("prdId", ""));
            case MP + "/tencent/cid_vip":
                return usercenter().get("tencentProducts");
            case GP + "/v2/service/preOrder/preUnifyScan":
            case GP + "/v2/service/preOrder/preRenewScan":
            case GP + "/v2/service/preOrder/preTxPointScan":
                return preOrder(ex, base);
            case GP + "/v2/service/payOrder/queryPayResult":
                return queryPayResult(ex, q.getOrDefault("code", ""));
            case GP + "/service/getToken":
                return result(0, "sign-" + UUID.randomUUID(), null);
            case GP + "/service/vouchers/bind":
                return bindVoucher(ex);
            case GP + "/service/vouchers/getUnusedVouchers":
                return unusedVouchers(ex);
            case GP + "/service/exchangeCards/exchange":
                return redeem(ex);
            case GP + "/service/txCoupon/use":
                return userOf(ex).isEmpty() ? invalidToken() : result(62001, "没有可用的观影券", null);
            // ------------------------------------------------------------ points
            case "/userIntegral/get":
                return userPoints(ex);
            case "/userIntegral/recordList":
                return recordList(ex, q);
            case "/party/list":
            case "/party/listNoUser":
                return tasks(userOf(ex));
            case "/appSetUp/get":
                return points(usercenter().get("pointRule"));
            case "/exchange/listAll":
                return points(usercenter().get("exchanges"));
            case "/exchange/list":
                return myExchanges(ex);
            case "/exchange/cash":
                return cash(ex, q);
            case "/exchange/ticket":
                return exchangeTicket(ex, q.getOrDefault("exchangeRecordId", ""));
            case "/exchange/sendTicket":
                return sendTicket(ex, q);
            case "/clockIn/login": {
                String user = userOf(ex);
                if (user.isEmpty()) {
                    return invalidToken();
                }
                earnDaily(user);
                return points(new JsonPrimitive(true));
            }
            // ------------------------------------------------------------ TV log upload
            case "/":
                return "POST".equals(method) ? logUpload(ex) : null;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- sign-in

    private static JsonElement loginGuide(String base) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new LoginCode());
        JsonObject o = new JsonObject();
        o.addProperty("device_code", code);
        o.addProperty("verification_uri", base + "oauth2-ucenter/tencent/login_guide/confirm?code=" + code);
        o.addProperty("expire_in", 300);
        o.addProperty("interval", 1);
        return o;
    }

    /** The phone's part: confirms one shown code (the newest waiting one when none is named). */
    private static JsonElement confirm(String code, String user) {
        LoginCode login = code.isEmpty() ? null : codes.get(code);
        if (code.isEmpty()) {
            for (LoginCode c : codes.values()) {
                if (c.user == null && (login == null || c.created >= login.created)) {
                    login = c;
                }
            }
        }
        if (login == null || login.user != null) {
            return loginError(944010, "invalid_device_code");
        }
        login.user = user;
        return loginError(0, "");
    }

    /** Waiting, refused and unknown codes answer as an HTTP error (400) with the error in its body. */
    private static JsonElement loginPoll(HttpExchange ex, String code) throws IOException {
        LoginCode login = codes.get(code);
        if (login == null) {
            return httpError(ex, loginError(944010, "invalid_device_code"));
        }
        if (login.user == null) {
            return httpError(ex, loginError(PENDING, "authorization_pending"));
        }
        codes.remove(code);
        if (DENIED.equals(login.user)) {
            return httpError(ex, loginError(944012, "access_denied"));
        }
        String access = UUID.randomUUID().toString();
        StandInServer.tokens.put(access, login.user);
        earnFirstLogin(login.user);
        earnDaily(login.user);
        JsonObject owner = new JsonObject();
        owner.addProperty("access_token", access);
        owner.addProperty("refresh_token", "r-" + login.user + "-" + UUID.randomUUID());
        owner.addProperty("user_id", Long.parseLong(login.user));
        owner.addProperty("create_time", System.currentTimeMillis());
        owner.addProperty("expires_in", 7200);
        JsonObject o = loginError(0, "");
        o.addProperty("type", 1);
        o.addProperty("open_id", "open-" + login.user);
        o.addProperty("access_token", "tx-" + access);
        o.addProperty("vu_serid", login.user);
        o.addProperty("vu_session", "vs-" + access);
        o.add("owner_token", owner);
        return o;
    }

    private static JsonElement httpError(HttpExchange ex, JsonObject body) throws IOException {
        StandInServer.sendJson(ex, 400, body, "");
        return body;
    }

    private static JsonObject loginError(int code, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error", error);
        return o;
    }

    /** A user who signed in here; others are the built-in answer's (StandInServer.user). */
    private static JsonElement user(HttpExchange ex, String method) throws IOException {
        String user = userOf(ex);
        if (user.isEmpty() || !user.matches("\\d+")) {
            return null;
        }
        if ("PUT".equals(method)) {
            StandInServer.readBody(ex);
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", user);
        o.addProperty("nick_name", "用户" + user);
        o.addProperty("avatar", "{base}images/avatar.png");
        o.addProperty("type", "1");
        o.addProperty("mobile", "138" + String.format(Locale.ROOT, "%08d", Long.parseLong(user)));
        return o;
    }

    // ---------------------------------------------------------------- products, pay

    /** The VIP products named in prdIds (all when none are named). */
    private static JsonElement products(String prdIds) throws IOException {
        JsonArray all = usercenter().getAsJsonArray("products");
        JsonArray found = new JsonArray();
        List<String> wanted = new ArrayList<>();
        for (String id : prdIds.split(",")) {
            if (!id.trim().isEmpty()) {
                wanted.add(id.trim());
            }
        }
        for (JsonElement p : all) {
            if (wanted.isEmpty() || wanted.contains(StandInServer.string(p.getAsJsonObject(), "id"))) {
                found.add(p);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", found.size() > 0 ? "1" : "0");
        o.addProperty("message", found.size() > 0 ? "" : "no product " + prdIds);
        o.add("response", found);
        return o;
    }

    private static JsonElement single(String prdId) throws IOException {
        JsonObject list = (JsonObject) products(prdId);
        JsonObject o = new JsonObject();
        o.add("statusCode", list.get("statusCode"));
        o.add("message", list.get("message"));
        JsonArray found = list.getAsJsonArray("response");
        if (found.size() > 0) {
            o.add("response", found.get(0));
        }
        return o;
    }

    /** A pay order for the chosen price: a pay QR code that no one will ever pay here. */
    private static JsonElement preOrder(HttpExchange ex, String base) throws IOException {
        if (userOf(ex).isEmpty()) {
            return invalidToken();
        }
        JsonObject body = StandInServer.parseObject(StandInServer.readBody(ex));
        if (!body.has("priceDTO")) {
            return result(60011, "价格信息缺失", null);
        }
        String code = "order-" + ids.incrementAndGet();
        orders.put(code, body.toString());
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("qrCodeUrl", base + "goldenpheasant/pay?code=" + code);
        response.addProperty("qrExpireTime", 30);
        return result(0, "", response);
    }

    private static JsonElement queryPayResult(HttpExchange ex, String code) {
        if (userOf(ex).isEmpty()) {
            return invalidToken();
        }
        if (!orders.containsKey(code)) {
            return result(60001, "订单不存在", null);
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", "0");
        return result(0, "", response);
    }

    /** Binds a voucher code of the store to the user, once. */
    private static JsonElement bindVoucher(HttpExchange ex) throws IOException {
        String user = userOf(ex);
        if (user.isEmpty()) {
            return invalidToken();
        }
        String code = StandInServer.string(StandInServer.parseObject(StandInServer.readBody(ex)), "code").trim();
        JsonObject voucher = usercenter().getAsJsonObject("vouchers").getAsJsonObject(code);
        if (voucher == null) {
            return result(70001, "优惠码无效", null);
        }
        List<JsonObject> mine = vouchers.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
        for (JsonObject v : mine) {
            if (code.equals(StandInServer.string(v, "code"))) {
                return result(70002, "优惠码已使用", null);
            }
        }
        JsonObject bound = voucher.deepCopy();
        bound.addProperty("code", code);
        bound.addProperty("statusDesc", "未使用");
        mine.add(0, bound);
        JsonObject response = new JsonObject();
        response.add("voucher", bound);
        return result(0, "", response);
    }

    /** The user's bound vouchers; with none, the built-in answer (no vouchers). */
    private static JsonElement unusedVouchers(HttpExchange ex) {
        List<JsonObject> mine = vouchers.get(userOf(ex));
        if (mine == null || mine.isEmpty()) {
            return null;
        }
        JsonArray unused = new JsonArray();
        mine.forEach(unused::add);
        JsonObject response = new JsonObject();
        response.add("unusedVouchers", unused);
        response.add("expiredVouchers", new JsonArray());
        return result(0, "", response);
    }

    /** Redeem codes of the store, each usable once; the answer's response is JSON text. */
    private static JsonElement redeem(HttpExchange ex) throws IOException {
        String user = userOf(ex);
        if (user.isEmpty()) {
            return invalidToken();
        }
        String code = StandInServer.string(StandInServer.parseObject(StandInServer.readBody(ex)), "redeemCode").trim();
        JsonObject card = usercenter().getAsJsonObject("redeemCodes").getAsJsonObject(code);
        if (card == null) {
            return result(80001, "兑换码无效", null);
        }
        if (usedRedeemCodes.putIfAbsent(code, user) != null) {
            return result(80002, "兑换码已被使用", null);
        }
        return result(0, "", new JsonPrimitive(card.toString()));
    }

    // ---------------------------------------------------------------- points

    private static JsonElement userPoints(HttpExchange ex) {
        String user = userOf(ex);
        if (user.isEmpty()) {
            return invalidToken();
        }
        int plus = 0;
        int minus = 0;
        for (JsonObject r : points.getOrDefault(user, new ArrayList<>())) {
            int change = r.get("integralChange").getAsInt();
            if (change > 0) {
                plus += change;
            } else {
                minus -= change;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", user);
        o.addProperty("integralPlus", plus);
        o.addProperty("integralMinus", minus);
        o.addProperty("integralUsable", plus - minus);
        o.addProperty("integralExpires", 0);
        return points(o);
    }

    /** The user's point records, newest first, count at a time after queryId (nextId). */
    private static JsonElement recordList(HttpExchange ex, Map<String, String> q) {
        String user = userOf(ex);
        if (user.isEmpty()) {
            return invalidToken();
        }
        String type = q.getOrDefault("changeType", "");
        String after = q.getOrDefault("queryId", "");
        int count = Math.max(1, StandInServer.parseInt(q.get("count"), 10));
        List<JsonObject> found = new ArrayList<>();
        boolean started = after.isEmpty();
        for (JsonObject r : points.getOrDefault(user, new ArrayList<>())) {
            if (!started) {
                started = after.equals(StandInServer.string(r, "id"));
                continue;
            }
            if (type.isEmpty() || type.equals(StandInServer.string(r, "changeType"))) {
                found.add(r);
            }
        }
        JsonArray page = new JsonArray();
        found.stream().limit(count).forEach(page::add);
        JsonObject data = new JsonObject();
        data.add("data", page);
        if (found.size() > count) {
            data.addProperty("nextId", StandInServer.string(found.get(count - 1), "id"));
        }
        return points(data);
    }

    /** The point tasks; for a user, each says whether it is done today. */
    private static JsonElement tasks(String user) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : usercenter().getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            boolean done = !user.isEmpty() && hasRecord(user, StandInServer.string(t, "changeType"), today());
            t.addProperty("finished", done);
            t.addProperty("statusName", done ? "已完成" : "去完成");
            list.add(t);
        }
        return points(list);
    }

    private static JsonElement myExchanges(HttpExchange ex) {
        String user = userOf(ex);
        if (user.isEmpty()) {
            return invalidToken();
        }
        JsonArray list = new JsonArray();
        exchanges.getOrDefault(user, new ArrayList<>()).forEach(list::add);
        return points(list);
    }

    /** Exchanges points for an item of the store when the user has enough. */
    private static JsonElement cash(HttpExchange ex, Map<String, String> q) throws IOException {
        String user = userOf(ex);
        if (user.isEmpty()) {
            return invalidToken();
        }
        JsonObject item = null;
        for (JsonElement e : usercenter().getAsJsonArray("exchanges")) {
            if (q.getOrDefault("exchangeId", "").equals(StandInServer.string(e.getAsJsonObject(), "id"))) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null) {
            return pointsError("2001", "兑换商品不存在");
        }
        int cost = item.get("integral").getAsInt();
        int usable = ((JsonObject) userPoints(ex)).getAsJsonObject("data").get("integralUsable").getAsInt();
        if (usable < cost) {
            return pointsError("2002", "积分不足");
        }
        addRecord(user, "5", "兑换" + StandInServer.string(item, "name"), -cost);
        JsonObject record = new JsonObject();
        record.addProperty("id", "ex-" + ids.incrementAndGet());
        record.add("exchangeId", item.get("id"));
        record.add("targetId", item.get("targetId"));
        record.add("targetType", item.get("type"));
        record.addProperty("userId", user);
        record.addProperty("exchangeDatetime", now());
        record.addProperty("gmtCreate", now());
        JsonObject mine = new JsonObject();
        mine.add("exchange", item);
        mine.add("record", record);
        exchanges.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(0, mine);
        return points(record);
    }

    private static JsonObject findExchange(String user, String recordId) {
        for (JsonObject e : exchanges.getOrDefault(user, new ArrayList<>())) {
            if (recordId.equals(StandInServer.string(e.getAsJsonObject("record"), "id"))) {
                return e;
            }
        }
        return null;
    }

    /** The QR text of an exchanged film ticket. */
    private static JsonElement exchangeTicket(HttpExchange ex, String recordId) {
        String user = userOf(ex);
        if (user.isEmpty()) {
            return invalidToken();
        }
        JsonObject e = findExchange(user, recordId);
        return e == null ? pointsError("2003", "兑换记录不存在")
                : points(new JsonPrimitive("TICKET-" + recordId + "-" + StandInServer.string(e.getAsJsonObject("record"), "targetId")));
    }

    /** Sends an exchanged ticket to a phone number (11 digits). */
    private static JsonElement sendTicket(HttpExchange ex, Map<String, String> q) {
        String user = userOf(ex);
        if (user.isEmpty()) {
            return invalidToken();
        }
        String phone = q.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return pointsError("2004", "手机号格式不正确");
        }
        JsonObject e = findExchange(user, q.getOrDefault("exchangeRecordId", ""));
        if (e == null) {
            return pointsError("2003", "兑换记录不存在");
        }
        e.getAsJsonObject("record").addProperty("exchangePhone", phone);
        return points(new JsonPrimitive(true));
    }

    private static void earnFirstLogin(String user) {
        if (!hasRecord(user, "1", "")) {
            addRecord(user, "1", "首次登录", 50);
        }
    }

    private static void earnDaily(String user) {
        if (!hasRecord(user, "2", today())) {
            addRecord(user, "2", "每日登录", 10);
        }
    }

    private static boolean hasRecord(String user, String changeType, String day) {
        for (JsonObject r : points.getOrDefault(user, new ArrayList<>())) {
            if (changeType.equals(StandInServer.string(r, "changeType"))
                    && StandInServer.string(r, "gmtCreate").startsWith(day)) {
                return true;
            }
        }
        return false;
    }

    private static void addRecord(String user, String changeType, String title, int change) {
        JsonObject r = new JsonObject();
        r.addProperty("id", "p-" + ids.incrementAndGet());
        r.addProperty("changeType", Integer.parseInt(changeType));
        r.addProperty("title", title);
        r.addProperty("integralChange", change);
        r.addProperty("gmtCreate", now());
        points.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(0, r);
    }

    // ---------------------------------------------------------------- TV log

    /** Takes a multipart log upload that carries a file part; refuses anything else. */
    private static JsonElement logUpload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = StandInServer.readBody(ex);
        if (!type.startsWith("multipart/form-data") || !body.contains("name=\"file\"")) {
            throw new IllegalArgumentException("no log file");
        }
        return StandInServer.error("0", "");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject usercenter() throws IOException {
        return StandInServer.data("usercenter/usercenter.json").getAsJsonObject();
    }

    /** The user a bearer token belongs to, "" for none. */
    private static String userOf(HttpExchange ex) {
        String token = StandInServer.bearer(ex);
        return token.isEmpty() ? "" : StandInServer.tokens.getOrDefault(token, "");
    }

    private static JsonObject invalidToken() {
        return StandInServer.oauthError("invalid_token", "请重新登录");
    }

    private static JsonObject errorCode(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return o;
    }

    /** The pay servers' answer: errorCode, errorMessage and response. */
    private static JsonObject result(int code, String message, JsonElement response) {
        JsonObject o = errorCode(code, message);
        if (response != null) {
            o.add("response", response);
        }
        return o;
    }

    /** The points server's answer: error "0" and data. */
    private static JsonObject points(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "0");
        o.addProperty("error_description", "");
        o.add("data", data);
        return o;
    }

    private static JsonObject pointsError(String code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("error_description", description);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }
}
