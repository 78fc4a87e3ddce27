package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AI-TV answers of the stand-in CMS (com.renrofen.cms.service.AiRetro): the page data, all channels,
 * a channel's categories, a category's programs, a channel's programs, the programs of several channels and a
 * channel's live programs. The page data is the CMS page of that id; the rest comes from
 * /standin/aitv/ai.json, whose program times are given
 * relative to the request ("day" days before today at "hour", or "live" = on air now: from ten
 * minutes before, or "from" seconds after the request; "minutes" or "seconds" long), so the
 * programs are always in the past week and the live ones on air when asked.
 */
final class AitvRoutes implements StandInServer.Routes {

    private static final Pattern AI = Pattern.compile("/api/v3[12]/[^/]+/[^/]+/ai/(.+)\\.json");

    @Override
    public JsonElement route(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        if ("/tencent/vinfo".equals(path)) {
            return channelVideo(q.getOrDefault("vid", ""));
        }
        Matcher m = AI.matcher(path);
        if (!m.matches()) {
            return null;
        }
        String[] parts = m.group(1).split("/");
        String arg = parts.length > 1 ? parts[1] : "";
        JsonObject ai = store();
        long now = System.currentTimeMillis();
        switch (parts[0]) {
            case "pagedata": {
                // the same blocks as the CMS page of that id (aitv/pages.json)
                JsonElement page = StandInServer.data("pages.json").getAsJsonObject().get(arg);
                return page == null ? StandInServer.error("404", "no page " + arg)
                        : StandInServer.envelope(page, page.getAsJsonArray().size());
            }
            case "channels":
                return StandInServer.envelope(ai.getAsJsonArray("channels"), ai.getAsJsonArray("channels").size());
            case "categories": {
                JsonArray categories = ai.getAsJsonObject("categories").getAsJsonArray(arg);
                return categories == null ? StandInServer.error("404", "no channel " + arg)
                        : StandInServer.envelope(categories, categories.size());
            }
            case "programs":
                return programs(ai, "categoryId", arg, false, now);
            case "channelprograms":
                return programs(ai, "channelId", arg, false, now);
            case "live":
                return programs(ai, "channelId", arg, true, now);
            case "channelsprograms": {
                JsonArray data = new JsonArray();
                for (String id : arg.split(",")) {
                    JsonObject one = new JsonObject();
                    one.addProperty("channelId", StandInServer.parseInt(id, 0));
                    one.add("programs", programs(ai, "channelId", id, false, now).get("data"));
                    data.add(one);
                }
                return StandInServer.envelope(data, data.size());
            }
            default:
                return StandInServer.error("404", "no ai " + m.group(1));
        }
    }

    /**
     * The programs whose key (channelId or categoryId) is id, with absolute times; only the live
     * ones, or all of them.
     */
    private static JsonObject programs(JsonObject ai, String key, String id, boolean liveOnly, long now) {
        JsonArray data = new JsonArray();
        for (JsonElement e : ai.getAsJsonArray("programs")) {
            JsonObject p = e.getAsJsonObject();
            if (!id.equals(StandInServer.string(p, key))) {
                continue;
            }
            boolean live = p.has("live") && p.get("live").getAsBoolean();
            if (liveOnly && !live) {
                continue;
            }
            JsonObject out = p.deepCopy();
            long[] times = StandInServer.relativeTimes(out, now,
                    now + (p.has("from") ? p.get("from").getAsLong() * 1000 : -10 * StandInServer.MINUTE));
            out.addProperty("startTime", times[0]);
            out.addProperty("endTime", times[1]);
            data.add(out);
        }
        return StandInServer.envelope(data, data.size());
    }

    private static JsonObject store() throws IOException {
        byte[] bytes = StandInServer.resource("aitv/ai.json");
        if (bytes == null) {
            throw new IOException("missing data file aitv/ai.json");
        }
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * The Tencent SDK stand-in's video info for an AI channel (AiTvPlayer opens it live, by its pid
     * or sid): the served sample media, free, no definitions beyond one.
     */
    private static JsonElement channelVideo(String vid) throws IOException {
        for (JsonElement e : store().getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (vid.equals(StandInServer.string(c, "pid")) || vid.equals(StandInServer.string(c, "sid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("url", "{base}media/sample.wav");
                o.addProperty("title", StandInServer.string(c, "title"));
                o.addProperty("duration", 0);
                o.addProperty("needPay", false);
                o.addProperty("trySeconds", 0);
                JsonObject defn = new JsonObject();
                defn.addProperty("defn", "hd");
                defn.addProperty("name", "高清");
                defn.addProperty("vip", 0);
                JsonArray defs = new JsonArray();
                defs.add(defn);
                o.add("definitions", defs);
                return o;
            }
        }
        return null;
    }
}
