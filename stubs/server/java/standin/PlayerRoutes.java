package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The player's answers: the on-demand play check (POST /check/play with isCarousel set; the live
 * checks go on to the built-in answer), the Tencent video-info call of the Tencent SDK stand-in
 * (GET /tencent/vinfo) and the carousel programme lists (CMS alternate/<id>.json). Every playable
 * item plays the served media/sample.wav (one second of sound, which Robolectric's audio output
 * takes at once) unless its data names another URL ("playUrl"): media/program.mkv is a minute with
 * one subtitle track and a cue every ten seconds, so it plays on the player's own clock and can be
 * sought (PG0010). Free items
 * (vipFlag "0" or none) play whole; paid ones may be tried for TRY_SECONDS (the user is never VIP).
 */
final class PlayerRoutes implements StandInServer.Routes {
    static final int TRY_SECONDS = 1;
    private static final String MEDIA = "{base}media/sample.wav";
    private static final Pattern ALTERNATE = Pattern.compile("/api/v3[12]/[^/]+/[^/]+/alternate/(.+)\\.json");

    @Override
    public JsonElement route(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        if ("/check/play".equals(path)) {
            String body = StandInServer.readBody(ex);
            JsonObject bean = StandInServer.parseObject(body);
            if (!bean.has("isCarousel")) {
                // a live check: the built-in answer reads the body again
                ex.setStreams(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), null);
                return null;
            }
            return vodCheck(bean);
        }
        if ("/tencent/vinfo".equals(path)) {
            return tencentVideoInfo(q);
        }
        Matcher m = ALTERNATE.matcher(path);
        if (m.matches()) {
            JsonElement list = StandInServer.data("player/alternate.json").getAsJsonObject().get(m.group(1));
            if (list == null) {
                return StandInServer.error("404", "no alternate " + m.group(1));
            }
            return StandInServer.envelope(list, list.getAsJsonArray().size());
        }
        return null;
    }

    /**
     * contentId is a programme: a content of its own or an episode of one (seriesId); for Tencent
     * content (source TENCENT) a vid of a Tencent series.
     */
    private static JsonElement vodCheck(JsonObject bean) throws IOException {
        String id = StandInServer.string(bean, "contentId");
        JsonObject[] found = findProgram(id);
        if (found == null && "TENCENT".equals(StandInServer.string(bean, "source"))) {
            JsonObject episode = tencentItem(id); // a Tencent vid, an episode of seriesId
            JsonObject[] series = findProgram(StandInServer.string(bean, "seriesId"));
            found = episode == null ? null : new JsonObject[]{episode, series == null ? null : series[0]};
        }
        if (found == null) {
            return StandInServer.error("N0004", "节目不存在");
        }
        JsonObject item = found[0];
        JsonObject parent = found[1];
        String vip = StandInServer.string(item, "vipFlag");
        if (vip.isEmpty() && parent != null) {
            vip = StandInServer.string(parent, "vipFlag");
        }
        boolean free = vip.isEmpty() || "0".equals(vip);
        JsonObject data = new JsonObject();
        data.addProperty("contentId", id);
        data.addProperty("title", StandInServer.string(item, "title"));
        data.addProperty("playUrl", item.has("playUrl") ? StandInServer.string(item, "playUrl") : MEDIA);
        data.addProperty("duration", StandInServer.parseInt(StandInServer.string(item, "duration"), 0));
        data.addProperty("vipFlag", vip);
        data.addProperty("freeDuration", free ? 0 : TRY_SECONDS);
        JsonObject o = StandInServer.error("0", "");
        o.add("data", data);
        return o;
    }

    private static JsonObject[] findProgram(String id) throws IOException {
        if (id.isEmpty()) {
            return null;
        }
        for (JsonElement e : StandInServer.data("contents.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(StandInServer.string(c, "contentID")) || id.equals(StandInServer.string(c, "contentUUID"))) {
                return new JsonObject[]{c, null};
            }
            if (c.has("subcontents")) {
                for (JsonElement s : c.getAsJsonArray("subcontents")) {
                    JsonObject sub = s.getAsJsonObject();
                    if (id.equals(StandInServer.string(sub, "contentID")) || id.equals(StandInServer.string(sub, "contentUUID"))) {
                        return new JsonObject[]{sub, c};
                    }
                }
            }
        }
        return null;
    }

    /**
     * A Tencent vid (an episode of a series list or a single programme; for live the channel id):
     * its media, three definitions (the highest for VIPs only), and whether it must be paid.
     */
    private static JsonElement tencentVideoInfo(Map<String, String> q) throws IOException {
        String vid = q.getOrDefault("vid", "");
        JsonObject item = "1".equals(q.get("live")) ? liveChannel(vid) : tencentItem(vid);
        if (item == null) {
            return null; // not the player's: another part's routes may know it (AI-TV channels), else 404
        }
        String vip = StandInServer.string(item, "vipFlag");
        boolean needPay = !(vip.isEmpty() || "0".equals(vip));
        JsonObject o = new JsonObject();
        o.addProperty("url", item.has("playUrl") ? StandInServer.string(item, "playUrl") : MEDIA);
        o.addProperty("title", StandInServer.string(item, "title"));
        o.addProperty("duration", StandInServer.parseInt(StandInServer.string(item, "duration"), 0));
        o.addProperty("needPay", needPay);
        int trySeconds = StandInServer.parseInt(StandInServer.string(item, "tryTimeSecond"), 0);
        o.addProperty("trySeconds", needPay ? Math.max(trySeconds, TRY_SECONDS) : 0);
        JsonArray defs = new JsonArray();
        defs.add(definition("sd", "标清", 0));
        defs.add(definition("hd", "高清", 0));
        defs.add(definition("fhd", "超清", 1));
        o.add("definitions", defs);
        return o;
    }

    private static JsonObject definition(String defn, String name, int vip) {
        JsonObject d = new JsonObject();
        d.addProperty("defn", defn);
        d.addProperty("name", name);
        d.addProperty("vip", vip);
        return d;
    }

    /** A Tencent vid of the details' store (details/tx_details.json) or of the shared tx.json. */
    private static JsonObject tencentItem(String vid) throws IOException {
        for (JsonElement store : new JsonElement[]{StandInServer.data("details/tx_details.json"), StandInServer.data("tx.json")}) {
            JsonObject item = tencentItem(store.getAsJsonObject(), vid);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject tencentItem(JsonObject tx, String vid) {
        for (String kind : new String[]{"ps_long", "ps_short"}) {
            JsonObject lists = tx.getAsJsonObject(kind);
            if (lists == null) {
                continue;
            }
            for (Map.Entry<String, JsonElement> list : lists.entrySet()) {
                for (JsonElement e : list.getValue().getAsJsonArray()) {
                    if (vid.equals(StandInServer.string(e.getAsJsonObject(), "vid"))) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        JsonObject programs = tx.getAsJsonObject("program");
        if (programs != null) {
            for (Map.Entry<String, JsonElement> e : programs.entrySet()) {
                if (vid.equals(StandInServer.string(e.getValue().getAsJsonObject(), "vid"))) {
                    return e.getValue().getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject liveChannel(String id) throws IOException {
        return StandInServer.findContent(id);
    }
}
