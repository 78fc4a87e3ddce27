package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The programme pages' answers: Tencent programme data (series, episodes, tidbits, past issues,
 * programme sets, programmes) with their totals, the detail pages' searches (suggestions,
 * actors, VIP titles, seasons) and the races (home block, a category's days and races, a race's
 * videos). Data: /standin/details/ (tx_details.json before the shared tx.json, seasons.json,
 * races.json; contents, pages and the category tree are merged into the shared store).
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

    /** The home match block: every race of every category. */
    private static JsonElement blockRaces() throws IOException {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> cat : StandInServer.data("details/races.json").getAsJsonObject().entrySet()) {
            for (Map.Entry<String, JsonElement> day : cat.getValue().getAsJsonObject().entrySet()) {
                addRaces(list, day.getValue().getAsJsonArray(), day.getKey());
            }
        }
        return StandInServer.envelope(list, list.size());
    }

    /** The days of a category that have races (startTime yyyy-MM-dd). */
    private static JsonElement startTimes(String category) throws IOException {
        JsonElement days = StandInServer.data("details/races.json").getAsJsonObject().get(category);
        if (days == null) {
            return StandInServer.error("404", "no category " + category);
        }
        JsonArray list = new JsonArray();
        for (String day : days.getAsJsonObject().keySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("startTime", day);
            list.add(o);
        }
        return StandInServer.envelope(list, list.size());
    }

    /** A category's races of one day. */
    private static JsonElement races(String category, String day) throws IOException {
        JsonElement days = StandInServer.data("details/races.json").getAsJsonObject().get(category);
        JsonArray list = new JsonArray();
        if (days != null && days.getAsJsonObject().has(day)) {
            addRaces(list, days.getAsJsonObject().getAsJsonArray(day), day);
        }
        return StandInServer.envelope(list, list.size());
    }

    private static void addRaces(JsonArray out, JsonArray ids, String day) throws IOException {
        for (JsonElement id : ids) {
            JsonObject content = StandInServer.findContent(id.getAsString());
            if (content != null) {
                JsonObject race = content.deepCopy();
                race.remove("subcontents");
                race.addProperty("contentId", StandInServer.string(content, "contentID"));
                race.addProperty("date", day);
                out.add(race);
            }
        }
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
