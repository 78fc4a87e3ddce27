package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's servers (boot guide, activation, CMS, search, recommendations, version
 * check, server time, pay checks, user centre token and billing), on a loopback port. Answers come from the data files under
 * /standin/ on the class path (stubs/server/resources) and are computed from the request: ids,
 * paging and keywords. "{base}" in a data file becomes this server's address as the request's
 * Host header names it, so no address is fixed anywhere.
 *
 * Use: {@code String base = StandInServer.start(0);} (0 = a free port), then point the app's
 * boot guide setting at it: {@code System.setProperty("cms.bootGuideUrl", base)}.
 * Alone: {@code java ... standin.StandInServer [port]} (default 8765).
 */
public final class StandInServer {

    private static final String DATA = "/standin/";
    private static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static String baseUrl;

    /** uuid given to each activated device, by mac. */
    private static final Map<String, String> devices = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port) and returns its base URL,
     * "http://127.0.0.1:<port>/". A running server is returned as it is.
     */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
            devices.clear();
            tokens.clear();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        System.out.println("stand-in server at " + start(port));
    }

    // ---------------------------------------------------------------- dispatch

    private static final Pattern CMS = Pattern.compile("/api/v3[12]/([^/]+)/([^/]+)/(.+)\\.json");

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String base = "http://" + hostOf(ex) + "/";
            if (path.startsWith("/media/") || path.startsWith("/images/")) {
                serveFile(ex, path.substring(1));
                return;
            }
            JsonElement answer = route(ex, path, query, base);
            if (answer == null) {
                sendJson(ex, 404, error("404", "not found"), base);
            } else if (ex.getResponseCode() < 0) { // not already answered by the part itself
                sendJson(ex, 200, answer, base);
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, error("500", String.valueOf(e)), "");
        } finally {
            ex.close();
        }
    }

    private static JsonElement route(HttpExchange ex, String path, Map<String, String> q, String base)
            throws IOException {
        String method = ex.getRequestMethod();
        for (Routes part : PARTS) {
            JsonElement answer = part.route(ex, path, q, base);
            if (answer != null) {
                return answer;
            }
        }
        Matcher m = CMS.matcher(path);
        if (m.matches()) {
            return cms(m.group(3), q);
        }
        switch (path) {
            case "/bootguide":
                return bootGuide(base);
            case "/terminal/activate":
                return activate(readBody(ex));
            case "/terminal/auth":
                return auth(readBody(ex));
            case "/api/v31/launcherpagetab.json":
                return data("launcherpagetab.json");
            case "/api/v31/clock.json":
                return envelope(new JsonArray(), 0);
            case "/c/search":
                return search(q);
            case "/c/stats":
                return stats(q);
            case "/c/suggest":
                return suggest(q);
            case "/recommend/related":
            case "/recommend/block":
                return recommend(q);
            case "/recommend/exit":
                return exitRecommend(q);
            case "/bradypod/api/apps":
                // no update: no newer version
                return envelope(JsonNull.INSTANCE, 0);
            case "/bradypod/api/apps/isOriented":
                return envelope(new com.google.gson.JsonPrimitive("0"), 0);
            case "/servertime":
                return envelope(new com.google.gson.JsonPrimitive(System.currentTimeMillis()), 0);
            case "/check/play":
            case "/check/live":
                return playCheck(readBody(ex));
            case "/goldenpheasant/service/rights/vipConfirm": {
                JsonObject o = new JsonObject();
                o.add("rights", new JsonArray());
                return o;
            }
            case "/goldenpheasant/service/tx/getVipDetails":
                return new JsonArray();
            case "/goldenpheasant/service/buyFlag": {
                JsonObject o = new JsonObject();
                o.addProperty("buyFlag", false);
                return o;
            }
            case "/oauth2-ucenter/user":
                return user(ex);
            case "/oauth2-ucenter/oauth/token":
                return token(parseQuery(readBody(ex)));
            case "/goldenpheasant/api/programRights":
                return programRights(ex, q);
            case "/goldenpheasant/service/rights/pointConfirm":
                return pointConfirm(ex, q);
            case "/goldenpheasant/service/vouchers/getUnusedVouchers":
                return unusedVouchers(ex, q);
            case "/goldenpheasant/service/txCoupon/getUsableCoupons":
                return usableCoupons(ex, q);
            default:
                if ("GET".equals(method) && path.startsWith("/data/block/")) {
                    return dataBlock(path.substring("/data/block/".length()), q);
                }
                return null;
        }
    }

    /** The answers of one part of the app, in a file of its own (standin.<Part>Routes), asked first; null: not this part's path. */
    interface Routes {
        JsonElement route(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException;
    }

    /** The app's parts whose data files sit in /standin/<part>/ and whose answers sit in standin.<Part>Routes. */
    static final String[] PART_NAMES = {"details", "player", "search", "usercenter", "special", "push", "aitv", "screening"};
    private static final List<Routes> PARTS = new ArrayList<>();

    static {
        for (String part : PART_NAMES) {
            try {
                String name = "standin." + Character.toUpperCase(part.charAt(0)) + part.substring(1) + "Routes";
                PARTS.add((Routes) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                // the part has no answers of its own yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---------------------------------------------------------------- boot guide, activation

    /**
     * The boot guide list: every host key answers with this server's own address.
     */
    private static JsonElement bootGuide(String base) throws IOException {
        JsonObject file = data("bootguide.json").getAsJsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement key : file.getAsJsonArray("hosts")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", key.getAsString());
            entry.addProperty("url", base);
            list.add(entry);
        }
        for (JsonElement entry : file.getAsJsonArray("settings")) {
            list.add(entry);
        }
        return list;
    }

    /**
     * Activation gives each device (by mac) one uuid.
     */
    private static JsonElement activate(String body) {
        JsonObject bean = parseObject(body);
        String mac = string(bean, "mac");
        if (mac.isEmpty() || string(bean, "key").isEmpty()) {
            return status("0", null);
        }
        String uuid = devices.computeIfAbsent(mac, k -> UUID.randomUUID().toString());
        return status("1", uuid);
    }

    /**
     * Auth passes for a device that sends a uuid.
     */
    private static JsonElement auth(String body) {
        JsonObject bean = parseObject(body);
        String uuid = string(bean, "uuid");
        if (uuid.isEmpty()) {
            return status("0", null);
        }
        return status("1", uuid);
    }

    private static JsonObject status(String code, String uuid) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        JsonObject response = new JsonObject();
        if (uuid != null) {
            response.addProperty("uuid", uuid);
        }
        o.add("response", response);
        return o;
    }

    // ---------------------------------------------------------------- user centre, billing

    /** Access tokens this server gave out, with the user each belongs to. */
    static final Map<String, String> tokens = new ConcurrentHashMap<>();

    /**
     * OAuth token endpoint (form fields). Sign-in is a plain stand-in: any refresh token gets a
     * new access token for the user named after it; other grants are refused.
     */
    private static JsonElement token(Map<String, String> form) {
        String grant = form.getOrDefault("grant_type", "");
        String refresh = form.getOrDefault("refresh_token", "");
        // Only the refresh_token grant is taken, and its refresh token is never checked against
        // any token this server gave out: any non-empty value gets a fresh access token. An OAuth
        // 2.0 token endpoint, by contrast, validates the refresh token and refuses an unknown one
        // with invalid_grant.
        if (!"refresh_token".equals(grant) || refresh.isEmpty()) {
            return oauthError("invalid_grant", "unsupported grant " + grant);
        }
        String access = UUID.randomUUID().toString();
        tokens.put(access, "u" + Integer.toHexString(refresh.hashCode()));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", refresh);
        // expires_in promises 7200 seconds, but the tokens map keeps each access token with no
        // time attached, and user() looks it up without any expiry check. An OAuth 2.0 resource
        // server refuses a token once its lifetime has passed.
        o.addProperty("expires_in", 7200);
        o.addProperty("create_time", System.currentTimeMillis());
        return o;
    }

    /** The user of a token this server gave out; any other caller is not logged in. */
    private static JsonElement user(HttpExchange ex) {
        String userId = tokens.get(bearer(ex));
        if (userId == null) {
            return error("401", "not logged in");
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("nick_name", "user " + userId);
        o.addProperty("avatar", "{base}images/avatar.png");
        o.addProperty("type", "11");
        o.addProperty("mobile", "");
        return o;
    }

    /** Billing answers unpaid: the content asked for is not bought. */
    private static JsonElement programRights(HttpExchange ex, Map<String, String> q) {
        // Any non-empty bearer token passes here, even one that is not in the tokens map, and the
        // same holds in pointConfirm, unusedVouchers and usableCoupons. Of the billing and
        // user-centre answers, only user() looks the token up. An OAuth 2.0 resource server
        // refuses a token it did not issue with invalid_token.
        if (bearer(ex).isEmpty()) {
            return oauthError("invalid_token", "no access token");
        }
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", "0");
        o.addProperty("errorMessage", "");
        o.addProperty("contentUuid", q.getOrDefault("contentUuid", ""));
        o.addProperty("buyFlag", false);
        return o;
    }

    /** No points rights: the programme set asked for is not unlocked. */
    private static JsonElement pointConfirm(HttpExchange ex, Map<String, String> q) {
        if (bearer(ex).isEmpty()) {
            return oauthError("invalid_token", "no access token");
        }
        return error("N0002", "unpaid: " + q.getOrDefault("programSetId", ""));
    }

    /** The user's vouchers: none unused, none expired. */
    private static JsonElement unusedVouchers(HttpExchange ex, Map<String, String> q) {
        if (bearer(ex).isEmpty()) {
            return oauthError("invalid_token", "no access token");
        }
        if (q.getOrDefault("appKey", "").isEmpty()) {
            return error("400", "appKey missing");
        }
        JsonObject response = new JsonObject();
        response.add("unusedVouchers", new JsonArray());
        response.add("expiredVouchers", new JsonArray());
        return result(response);
    }

    /** Tencent film tickets: none for any Tencent session. */
    private static JsonElement usableCoupons(HttpExchange ex, Map<String, String> q) {
        if (bearer(ex).isEmpty()) {
            return oauthError("invalid_token", "no access token");
        }
        if (q.getOrDefault("vuSession", "").isEmpty()) {
            return error("400", "vuSession missing");
        }
        JsonObject response = new JsonObject();
        response.add("coupons", new JsonArray());
        response.addProperty("sum", 0);
        response.addProperty("movieExpTime", "");
        return result(response);
    }

    /** The pay servers' envelope: errorCode 0 and the answer under "response". */
    static JsonObject result(JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.addProperty("errorMessage", "");
        o.add("response", response);
        return o;
    }

    static JsonObject oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return o;
    }

    /** The token of an "Authorization: Bearer <token>" header, or "". */
    static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return "";
        }
        // A header that lacks the "Bearer " prefix still gives its whole trimmed value as the
        // token. The OAuth 2.0 bearer-token scheme reads a token only after the Bearer keyword, so
        // a header such as "Basic abc" would not count as a bearer token there, while here it
        // yields "Basic abc".
        return auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : auth.trim();
    }

    // ---------------------------------------------------------------- CMS

    private static JsonElement cms(String rest, Map<String, String> q) throws IOException {
        String[] parts = rest.split("/");
        String kind = parts[0];
        String last = parts[parts.length - 1];
        switch (kind) {
            case "navigation":
                return envelope(data("navigation.json"), 0);
            case "pageids": {
                JsonArray ids = new JsonArray();
                for (JsonElement nav : data("navigation.json").getAsJsonArray()) {
                    ids.add(nav.getAsJsonObject().get("id"));
                }
                return envelope(ids, ids.size());
            }
            case "page": {
                JsonObject pages = data("pages.json").getAsJsonObject();
                JsonElement page = pages.get(last);
                return page == null ? error("404", "no page " + last) : envelope(page, page.getAsJsonArray().size());
            }
            case "content":
            case "category": {
                JsonObject content = findContent(last);
                if (content == null) {
                    return error("404", "no content " + last);
                }
                JsonObject copy = content.deepCopy();
                copy.remove("subcontents");
                copy.remove("category");
                return envelope(copy, 0);
            }
            case "subcontents": {
                JsonObject content = findContent(last);
                if (content == null) {
                    return error("404", "no content " + last);
                }
                JsonArray subs = content.has("subcontents") ? content.getAsJsonArray("subcontents") : new JsonArray();
                return envelope(subs, subs.size());
            }
            case "categorytree":
                return envelope(data("categorytree.json"), 0);
            case "filter":
                return envelope(data("filter.json"), 0);
            case "corner":
                return envelope(data("corner.json"), 0);
            case "terminalconfig":
                return envelope(data("terminalconfig.json"), 0);
            case "tx": {
                // tx/<kind>/<left>/<right>/<id>
                JsonObject tx = data("tx.json").getAsJsonObject();
                JsonObject byKind = tx.getAsJsonObject(parts.length > 1 ? parts[1] : "");
                JsonElement item = byKind == null ? null : byKind.get(last);
                return item == null ? error("404", "no tx " + rest) : envelope(item, 0);
            }
            case "contests":
            case "starttime":
            case "contest":
            case "ai":
            case "splash":
            case "alternate":
            case "tv":
            case "person":
                return envelope(new JsonArray(), 0);
            default:
                return null;
        }
    }

    static JsonObject findContent(String id) throws IOException {
        for (JsonElement e : data("contents.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(string(c, "contentID")) || id.equals(string(c, "contentUUID"))) {
                return c;
            }
        }
        return null;
    }

    /**
     * A data-URL block: the contents of one category, paged (page from 1, rows per page).
     */
    private static JsonElement dataBlock(String category, Map<String, String> q) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data("contents.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (category.equals(string(c, "category"))) {
                found.add(c);
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject c : page(found, q, "page", "rows")) {
            JsonObject row = new JsonObject();
            for (String f : new String[]{"contentId", "contentType", "title", "subTitle", "hImage", "vImage", "grade", "recentMsg"}) {
                String from = "contentId".equals(f) ? "contentUUID" : f;
                if (c.has(from)) {
                    row.add(f, c.get(from));
                }
            }
            rows.add(row);
        }
        JsonObject block = new JsonObject();
        block.addProperty("total", found.size());
        block.add("rows", rows);
        return block;
    }

    // ---------------------------------------------------------------- search, recommend

    static List<JsonObject> match(Map<String, String> q) throws IOException {
        String keyword = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        String type = q.getOrDefault("contentType", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data("contents.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            boolean kw = keyword.isEmpty()
                    || string(c, "title").toLowerCase(Locale.ROOT).contains(keyword)
                    || string(c, "pinyin").toLowerCase(Locale.ROOT).startsWith(keyword);
            boolean ty = type.isEmpty() || type.equals(string(c, "contentType"));
            if (kw && ty) {
                found.add(c);
            }
        }
        return found;
    }

    static JsonObject asSubContent(JsonObject c) {
        JsonObject s = new JsonObject();
        for (String f : new String[]{"contentID", "contentUUID", "contentType", "title", "subTitle",
                "vImage", "hImage", "grade", "recentMsg", "vipFlag", "duration"}) {
            if (c.has(f)) {
                s.add(f, c.get(f));
            }
        }
        return s;
    }

    private static JsonElement search(Map<String, String> q) throws IOException {
        List<JsonObject> found = match(q);
        JsonArray list = new JsonArray();
        for (JsonObject c : page(found, q, "page", q.containsKey("rows") ? "rows" : "size")) {
            list.add(asSubContent(c));
        }
        return envelope(list, found.size());
    }

    private static JsonElement stats(Map<String, String> q) throws IOException {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject c : match(q)) {
            counts.merge(string(c, "contentType"), 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("statsField", "contentType");
            s.addProperty("name", e.getKey());
            s.addProperty("count", String.valueOf(e.getValue()));
            s.addProperty("statsValue", e.getKey());
            list.add(s);
        }
        return envelope(list, list.size());
    }

    private static JsonElement suggest(Map<String, String> q) throws IOException {
        int size = parseInt(q.get("size"), 10);
        JsonArray list = new JsonArray();
        for (JsonObject c : match(q)) {
            if (list.size() >= size) {
                break;
            }
            JsonObject s = new JsonObject();
            s.add("title", c.get("title"));
            list.add(s);
        }
        return envelope(list, list.size());
    }

    /**
     * Recommendations: other contents of the same type as contentId (or all), paged by size.
     */
    private static JsonElement recommend(Map<String, String> q) throws IOException {
        String id = q.getOrDefault("contentId", "");
        JsonObject self = id.isEmpty() ? null : findContent(id);
        String type = self == null ? "" : string(self, "contentType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data("contents.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c != self && (type.isEmpty() || type.equals(string(c, "contentType")))) {
                found.add(c);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : page(found, q, "page", "size")) {
            list.add(asSubContent(c));
        }
        return envelope(list, found.size());
    }

    /**
     * The exit dialog's recommendations (ExitActivity: the type-8 block of page_exit, field
     * exit_personal_recommend): the first "size" contents, as items with contentId.
     */
    private static JsonElement exitRecommend(Map<String, String> q) throws IOException {
        int size = Integer.parseInt(q.getOrDefault("size", "6"));
        JsonArray list = new JsonArray();
        for (JsonElement e : data("contents.json").getAsJsonArray()) {
            if (list.size() == size) {
                break;
            }
            JsonObject c = e.getAsJsonObject();
            JsonObject item = asSubContent(c);
            item.add("contentId", c.get("contentUUID"));
            list.add(item);
        }
        return envelope(list, list.size());
    }

    /**
     * Play checks: free contents (vipFlag "0" or none) pass with their live URL, the others are
     * unpaid.
     */
    private static JsonElement playCheck(String body) throws IOException {
        JsonObject bean = parseObject(body);
        String id = string(bean, "contentId");
        if (id.isEmpty()) {
            id = string(bean, "id");
        }
        JsonObject content = id.isEmpty() ? null : findContent(id);
        String vip = content == null ? "" : string(content, "vipFlag");
        if (content == null || !(vip.isEmpty() || "0".equals(vip))) {
            return error("N0002", "unpaid");
        }
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", "0");
        o.addProperty("errorMessage", "");
        JsonObject response = new JsonObject();
        JsonArray urls = new JsonArray();
        if (content.has("liveUrl")) {
            JsonObject u = new JsonObject();
            u.add("url", content.get("liveUrl"));
            urls.add(u);
        }
        response.add("liveUrls", urls);
        o.add("response", response);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    static List<JsonObject> page(List<JsonObject> all, Map<String, String> q, String pageKey, String sizeKey) {
        int page = Math.max(1, parseInt(q.get(pageKey), 1));
        int size = Math.max(1, parseInt(q.get(sizeKey), 20));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return all.subList(from, to);
    }

    static JsonObject envelope(JsonElement data, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", "0");
        o.addProperty("errorMessage", "");
        o.add("data", data);
        o.addProperty("total", total);
        return o;
    }

    static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return o;
    }

    private static final Map<String, JsonElement> cache = new ConcurrentHashMap<>();

    /**
     * A data file of the content store, with each part's file of the same name (/standin/<part>/<name>)
     * merged in: arrays are joined, objects take the part's keys.
     */
    static JsonElement data(String name) throws IOException {
        JsonElement cached = cache.get(name);
        if (cached == null) {
            byte[] bytes = resource(name);
            if (bytes == null) {
                throw new IOException("missing data file " + name);
            }
            cached = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            for (String part : PART_NAMES) {
                byte[] more = resource(part + "/" + name);
                if (more == null) {
                    continue;
                }
                JsonElement extra = JsonParser.parseString(new String(more, StandardCharsets.UTF_8));
                if (cached.isJsonArray()) {
                    cached.getAsJsonArray().addAll(extra.getAsJsonArray());
                } else {
                    for (Map.Entry<String, JsonElement> e : extra.getAsJsonObject().entrySet()) {
                        cached.getAsJsonObject().add(e.getKey(), e.getValue());
                    }
                }
            }
            cache.put(name, cached);
        }
        return cached;
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(DATA + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = name.contains("..") ? null : resource(name);
        if (bytes == null) {
            sendJson(ex, 404, error("404", "not found"), "");
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static void sendJson(HttpExchange ex, int code, JsonElement body, String base) throws IOException {
        String text = GSON.toJson(body).replace("{base}", base);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String hostOf(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return host;
    }

    static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    static JsonObject parseObject(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static final long MINUTE = 60000L;

    /**
     * The times of an item given relative to the request (AI-TV programmes, races): "day" days
     * before today at "hour", or, with "live", from liveStart; "minutes" or "seconds" long. Returns
     * {start, end} in epoch milliseconds and takes those keys (and "from") off the item.
     */
    static long[] relativeTimes(JsonObject item, long now, long liveStart) {
        long day = 86400000L;
        long hour = 3600000L;
        // The app's day starts at 00:00 UTC+8: the UTC midnight before now, less 8 hours.
        long todayStart = now - now % day - 8 * hour;
        boolean live = item.has("live") && item.get("live").getAsBoolean();
        long start = live ? liveStart
                : todayStart - item.get("day").getAsLong() * day + item.get("hour").getAsLong() * hour;
        long end = start + (item.has("seconds") ? item.get("seconds").getAsLong() * 1000
                : item.get("minutes").getAsLong() * MINUTE);
        for (String key : new String[]{"live", "from", "day", "hour", "minutes", "seconds"}) {
            item.remove(key);
        }
        return new long[]{start, end};
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                q.put(k, v);
            }
        }
        return q;
    }
}
