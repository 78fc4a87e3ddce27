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
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The programme pages' answers: Tencent programme data (series, episodes, tidbits, past issues,
 * programme sets, programmes) with their totals, the detail pages' searches (suggestions,
 * actors, VIP titles, seasons) and the races (home block, a category's days and races, a race's
 * videos). Data: /standin/details/ (tx_details.json before the shared tx.json, seasons.json,
 * races.json; contents, pages and the category tree are merged into the shared store). A race's
 * times are relative to the request ("day", "hour", "live", "minutes" in its content).
 */
final class DetailsRoutes implements StandInServer.Routes {

    private static final Pattern TX = Pattern.compile("/api/v3[12]/[^/]+/[^/]+/tx/([^/]+)/(?:[^/]+/)*([^/]+)\\.json");
    private static final Pattern CMS = Pattern.compile("/api/v3[12]/[^/]+/[^/]+/(.+)\\.json");

    @Override
    public JsonElement route(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        Matcher tx = TX.matcher(path);
        if (tx.matches()) {
            return tencent(tx.group(1), tx.group(2));
        }
        if ("/c/search".equals(path) && (q.containsKey("searchType") || q.containsKey("actorsOrDirector"))) {
            return search(q);
        }
        Matcher cms = CMS.matcher(path);
        if (cms.matches()) {
            String[] parts = cms.group(1).split("/");
            switch (parts[0]) {
                case "contests":
                    return parts.length == 1 ? blockRaces() : races(parts[1], parts[parts.length - 1]);
                case "starttime":
                    return startTimes(parts[parts.length - 1]);
                case "content":
                    return raceContent(parts[parts.length - 1]);
                case "contest":
                    if (parts.length > 2 && "subcontents".equals(parts[1])) {
                        return raceVideos(parts[parts.length - 1]);
                    }
                    return null;
                default:
                    return null;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- Tencent

    /** tx/<kind>/.../<id>: this part's store first, then the shared tx.json; a list carries its size as total. */
    private static JsonElement tencent(String kind, String id) throws IOException {
        JsonElement item = lookup(kind, id);
        if (item == null) {
            JsonObject content = StandInServer.findContent(id);
            if (content != null) {
                item = lookup(kind, StandInServer.string(content, "contentID"));
            }
        }
        if (item == null) {
            return null; // the shared route answers "not found"
        }
        return StandInServer.envelope(item, item.isJsonArray() ? item.getAsJsonArray().size() : 1);
    }

    private static JsonElement lookup(String kind, String id) throws IOException {
        for (JsonElement store : new JsonElement[]{StandInServer.data("details/tx_details.json"), StandInServer.data("tx.json")}) {
            JsonObject byKind = store.getAsJsonObject().getAsJsonObject(kind);
            if (byKind != null && byKind.has(id)) {
                return byKind.get(id);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- search2

    /**
     * searchType 4: the seasons of a set (keyword = its past column name); otherwise the contents
     * matching the keyword, of the given types (contentType "A;B"), video type and class, actor or
     * director, paged by size.
     */
    private static JsonElement search(Map<String, String> q) throws IOException {
        if ("4".equals(q.get("searchType"))) {
            JsonObject seasons = StandInServer.data("details/seasons.json").getAsJsonObject();
            JsonElement list = seasons.get(q.getOrDefault("keyword", ""));
            JsonArray data = list == null ? new JsonArray() : list.getAsJsonArray();
            return StandInServer.envelope(data, data.size());
        }
        String types = q.getOrDefault("contentType", "");
        String videoType = q.getOrDefault("videoType", "");
        String videoClass = q.getOrDefault("videoClass", "");
        String people = q.getOrDefault("actorsOrDirector", "");
        String keyword = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StandInServer.data("contents.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (!keyword.isEmpty() && !StandInServer.string(c, "title").toLowerCase(Locale.ROOT).contains(keyword)
                    && !StandInServer.string(c, "pinyin").toLowerCase(Locale.ROOT).startsWith(keyword)) {
                continue;
            }
            if (!types.isEmpty() && !(";" + types + ";").contains(";" + StandInServer.string(c, "contentType") + ";")) {
                continue;
            }
            if (!videoType.isEmpty() && !videoType.equals(StandInServer.string(c, "videoType"))) {
                continue;
            }
            if (!videoClass.isEmpty() && !StandInServer.string(c, "videoClass").isEmpty()
                    && !videoClass.equals(StandInServer.string(c, "videoClass"))) {
                continue;
            }
            if (!people.isEmpty() && !sharesName(people, StandInServer.string(c, "actors") + "," + StandInServer.string(c, "director"))) {
                continue;
            }
            found.add(c);
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : StandInServer.page(found, q, "page", q.containsKey("rows") ? "rows" : "size")) {
            list.add(StandInServer.asSubContent(c));
        }
        return StandInServer.envelope(list, found.size());
    }

    private static boolean sharesName(String wanted, String names) {
        for (String name : wanted.split("[,|]")) {
            String n = name.trim().toLowerCase(Locale.ROOT);
            if (!n.isEmpty() && ("," + names.toLowerCase(Locale.ROOT) + ",").contains("," + n + ",")) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- races


    /** A race content: its page data, with its times computed for this request. */
    private static JsonElement raceContent(String id) throws IOException {
        JsonObject content = StandInServer.findContent(id);
        if (content == null || !content.has("minutes")) {
            return null; // not a race: the shared content answer
        }
        JsonObject race = race(content, System.currentTimeMillis());
        race.remove("subcontents");
        race.remove("category");
        return StandInServer.envelope(race, 0);
    }

    /**
     * A race with its times relative to the request, as the AI-TV programmes' are: "day" days
     * before today at "hour", or "live" = on air now (since ten minutes, on the minute); "minutes" long.
     */
    private static JsonObject race(JsonObject content, long now) {
        JsonObject race = content.deepCopy();
        long[] times = StandInServer.relativeTimes(race, now, now - now % StandInServer.MINUTE - 10 * StandInServer.MINUTE);
        race.addProperty("playStartTime", String.valueOf(times[0]));
        race.addProperty("gameStartTime", String.valueOf(times[0]));
        race.addProperty("playEndTime", String.valueOf(times[1]));
        return race;
    }

    /** A category's races (races.json lists their ids), by day (yyyy-MM-dd at UTC+8), days in order. */
    private static Map<String, List<JsonObject>> racesByDay(String category) throws IOException {
        JsonElement ids = StandInServer.data("details/races.json").getAsJsonObject().get(category);
        Map<String, List<JsonObject>> days = new TreeMap<>();
        if (ids == null) {
            return days;
        }
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject content = StandInServer.findContent(id.getAsString());
            if (content != null) {
                JsonObject race = race(content, now);
                race.remove("subcontents");
                race.addProperty("contentId", StandInServer.string(content, "contentID"));
                String day = format.format(new Date(Long.parseLong(StandInServer.string(race, "playStartTime"))));
                race.addProperty("date", day);
                days.computeIfAbsent(day, k -> new ArrayList<>()).add(race);
            }
        }
        return days;
    }

    /** The home match block: every race of every category. */
    private static JsonElement blockRaces() throws IOException {
        JsonArray list = new JsonArray();
        for (String category : StandInServer.data("details/races.json").getAsJsonObject().keySet()) {
            for (List<JsonObject> races : racesByDay(category).values()) {
                races.forEach(list::add);
            }
        }
        return StandInServer.envelope(list, list.size());
    }

    /** The days of a category that have races (startTime yyyy-MM-dd). */
    private static JsonElement startTimes(String category) throws IOException {
        if (!StandInServer.data("details/races.json").getAsJsonObject().has(category)) {
            return StandInServer.error("404", "no category " + category);
        }
        JsonArray list = new JsonArray();
        for (String day : racesByDay(category).keySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("startTime", day);
            list.add(o);
        }
        return StandInServer.envelope(list, list.size());
    }

    /** A category's races of one day. */
    private static JsonElement races(String category, String day) throws IOException {
        JsonArray list = new JsonArray();
        racesByDay(category).getOrDefault(day, new ArrayList<>()).forEach(list::add);
        return StandInServer.envelope(list, list.size());
    }

    /** A race's videos (replays, highlights). */
    private static JsonElement raceVideos(String id) throws IOException {
        JsonObject content = StandInServer.findContent(id);
        if (content == null) {
            return StandInServer.error("404", "no race " + id);
        }
        JsonArray list = new JsonArray();
        if (content.has("subcontents")) {
            for (JsonElement e : content.getAsJsonArray("subcontents")) {
                JsonObject sub = e.getAsJsonObject().deepCopy();
                sub.addProperty("contentId", StandInServer.string(sub, "contentID"));
                list.add(sub);
            }
        }
        return StandInServer.envelope(list, list.size());
    }
}
