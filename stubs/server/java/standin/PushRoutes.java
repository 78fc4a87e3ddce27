package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The push SDK's servers (com.renrofen.{auth,push,task,data}): device auth, alias binding, the
 * task trigger rules, the report logs, and the push channel the com.mpush stand-in polls; and the
 * JD smart-cloud SDK's app validation (a licence check, always refused), certificate and DNS.
 *
 * Push channel: a client polls /push/poll and gets whatever a sender queued with POST /push/send
 * ({"userId": optional, "message": {...}}) or with GET /push/send?msgId=<id>[&userId=...] of a
 * message in push/messages.json (the start command's "phone push/send?msgId=welcome"). What reached the log endpoints (and each auth) can be
 * read back from /push/logs. The trigger rules of push/triggerrules.json are listed to every TV, but
 * none fires until the operator runs it with GET /push/rules/run?ids=<id,...> (a campaign started).
 */
final class PushRoutes implements StandInServer.Routes {

    /** Messages waiting per user (the SDK's cid, its device id). */
    private static final Map<String, Queue<JsonObject>> queues = new ConcurrentHashMap<>();
    /** Trigger rules the operator has run: only these fire. */
    private static final Set<String> running = ConcurrentHashMap.newKeySet();
    /** Alias bound to each cid. */
    private static final Map<String, String> aliases = new ConcurrentHashMap<>();
    /** Every auth, bind and report log received, in order. */
    private static final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private static final AtomicInteger msgIds = new AtomicInteger();

    @Override
    public JsonElement route(HttpExchange ex, String path, Map<String, String> q, String base)
            throws IOException {
        path = path.replaceAll("/{2,}", "/"); // the view log address is joined with "/" + "/report/..."
        switch (path) {
            case "/user/auth":
                return auth(q, base);
            case "/oauth/cid/alias":
                return bindAlias(StandInServer.parseObject(StandInServer.readBody(ex)));
            case "/triggerRule/queryTriggerRuleList":
                record("triggerRule/queryTriggerRuleList", q.get("userId"), null);
                return code(0, StandInServer.data("push/triggerrules.json"));
            case "/triggerRule/checkTriggerRule":
                return checkTriggerRule(q);
            case "/push/poll":
                return poll(q);
            case "/push/bind":
                record("/push/bind", q.get("tags"), null);
                return code(0, null);
            case "/push/send":
                return send("GET".equals(ex.getRequestMethod()) ? stored(q.get("msgId"), q.get("userId"))
                        : StandInServer.parseObject(StandInServer.readBody(ex)));
            case "/push/rules/run":
                running.addAll(List.of(q.getOrDefault("ids", "").split(",")));
                return code(0, null);
            case "/push/logs": {
                JsonArray all = new JsonArray();
                received.forEach(all::add);
                return all;
            }
            // the JD smart-cloud SDK (com.jd.smartcloudmobilesdk), its hosts pointed here by its setting
            case "/validate/validateApp":
                // app validation is a licence check: always refused
                record("jd/validateApp", q.get("client_id"), null);
                return code(403, null);
            case "/c/service/getLastCertificateByDomainV2":
                // no certificate of the vendor's to give
                record("jd/certificate", null, null);
                return code(404, null);
            case "/105/d":
                // the HTTP DNS knows none of the vendor's hosts
                record("jd/dns", q.get("dn"), null);
                return new JsonArray();
            default:
                if (path.startsWith("/push/log/")) {
                    String body = "POST".equals(ex.getRequestMethod()) ? StandInServer.readBody(ex) : null;
                    record(path.substring("/push/log/".length()), q.get("log"), body);
                    return code(0, null);
                }
                return null;
        }
    }

    /** Devices of a known app get the auth data; any other app is refused (no data). */
    private static JsonElement auth(Map<String, String> q, String base) throws IOException {
        record("user/auth", q.get("appId") + "|" + q.get("deviceId"), null);
        JsonObject file = StandInServer.data("push/auth.json").getAsJsonObject();
        boolean known = false;
        for (JsonElement app : file.getAsJsonArray("apps")) {
            known |= app.getAsString().equals(q.get("appId"));
        }
        String deviceId = q.get("deviceId");
        if (!known || deviceId == null || deviceId.isEmpty()) {
            JsonObject refused = new JsonObject();
            refused.addProperty("code", 401);
            refused.addProperty("msg", "app or device not authorised");
            return refused;
        }
        JsonObject data = file.getAsJsonObject("data").deepCopy();
        // the push channel: this server's host:port
        data.addProperty("socketHost", base.replaceFirst("^https?://", "").replaceAll("/+$", ""));
        data.addProperty("systemTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return code(0, data);
    }

    private static JsonElement bindAlias(JsonObject body) throws IOException {
        String alias = StandInServer.string(body, "alias");
        String cid = StandInServer.string(body, "cid");
        record("oauth/cid/alias", alias + "|" + cid, null);
        boolean known = false;
        for (JsonElement app : StandInServer.data("push/auth.json").getAsJsonObject().getAsJsonArray("apps")) {
            known |= app.getAsString().equals(StandInServer.string(body, "appId"));
        }
        if (!known || alias.isEmpty() || cid.isEmpty()) {
            JsonObject refused = new JsonObject();
            refused.addProperty("code", 30003);
            refused.addProperty("msg", "alias not bound");
            return refused;
        }
        aliases.put(cid, alias);
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 0);
        ok.addProperty("msg", "bound");
        return ok;
    }

    /** The asked rules of that kind that the operator runs and that have not ended fire. */
    private static JsonElement checkTriggerRule(Map<String, String> q) throws IOException {
        List<String> ids = List.of(q.getOrDefault("triggerRuleIds", "").split(","));
        int bizType = StandInServer.parseInt(q.get("bizType"), -1);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray fire = new JsonArray();
        for (JsonElement e : StandInServer.data("push/triggerrules.json").getAsJsonArray()) {
            JsonObject rule = e.getAsJsonObject();
            String id = StandInServer.string(rule, "id");
            if (ids.contains(id) && running.contains(id)
                    && rule.get("bizType").getAsInt() == bizType
                    && now.compareTo(StandInServer.string(rule, "endTime")) < 0) {
                fire.add(rule);
            }
        }
        record("triggerRule/checkTriggerRule", q.get("triggerRuleIds"), null);
        return code(0, fire);
    }

    private static JsonElement poll(Map<String, String> q) throws IOException {
        String user = q.getOrDefault("userId", "");
        Queue<JsonObject> queue = queues.computeIfAbsent(user, k -> new ConcurrentLinkedQueue<>());
        JsonArray out = new JsonArray();
        for (JsonObject m; (m = queue.poll()) != null; ) {
            JsonObject item = new JsonObject();
            item.addProperty("msgId", msgIds.incrementAndGet());
            item.addProperty("content", m.toString());
            out.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("messages", out);
        return answer;
    }

    /** A message of push/messages.json by its msgId, for one user or (none named) every user. */
    private static JsonObject stored(String msgId, String userId) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId == null ? "" : userId);
        for (JsonElement m : StandInServer.data("push/messages.json").getAsJsonArray()) {
            if (StandInServer.string(m.getAsJsonObject().getAsJsonObject("body"), "msgId").equals(msgId)) {
                body.add("message", m);
            }
        }
        return body;
    }

    /** The sender: queues a message for one user, or for every user that has polled. */
    private static JsonElement send(JsonObject body) {
        if (!body.has("message") || !body.get("message").isJsonObject()) {
            return code(1, null);
        }
        JsonObject message = body.getAsJsonObject("message");
        String user = StandInServer.string(body, "userId");
        List<String> to = user.isEmpty() ? new ArrayList<>(queues.keySet()) : List.of(user);
        for (String u : to) {
            queues.computeIfAbsent(u, k -> new ConcurrentLinkedQueue<>()).add(message);
        }
        JsonObject answer = code(0, null);
        answer.addProperty("queued", to.size());
        return answer;
    }

    private static void record(String path, String log, String body) {
        JsonObject entry = new JsonObject();
        entry.addProperty("path", path);
        entry.addProperty("log", log);
        if (body != null) {
            entry.addProperty("body", body);
        }
        received.add(entry);
    }

    private static JsonObject code(int code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", code == 0 ? "success" : "failed");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }
}
