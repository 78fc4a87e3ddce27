package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in answers of the search server and the filter page's CMS calls: search and stats are
 * computed over the content store from the keyword, the category ids and the filter keys; the
 * filter keywords of a category come from /standin/search/filter_keywords.json. The category
 * tree, the banner page and the search tab's pages are store files in /standin/search/.
 */
final class SearchRoutes implements StandInServer.Routes {

    private static final Pattern FILTER = Pattern.compile("/api/v3[12]/[^/]+/[^/]+/filter/([^/]+)\\.json");

    /** Query keys that are matched against the content field of the same name. */
    private static final String[] FIELDS = {"videoType", "videoClass", "area", "year", "vipFlag"};

    @Override
    public JsonElement route(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        switch (path) {
            case "/c/search":
                return search(q);
            case "/c/stats":
                return stats(q);
            default:
                Matcher m = FILTER.matcher(path);
                if (m.matches()) {
                    return filterKeywords(m.group(1));
                }
                return null;
        }
    }

    /** One page (page from 1, size per page) of the contents that match, with the total. */
    private static JsonElement search(Map<String, String> q) throws IOException {
        List<JsonObject> found = find(q);
        JsonArray list = new JsonArray();
        for (JsonObject c : StandInServer.page(found, q, "page", q.containsKey("rows") ? "rows" : "size")) {
            list.add(StandInServer.asSubContent(c));
        }
        return StandInServer.envelope(list, found.size());
    }

    /**
     * Counts of the matching contents for each field of statsField: "contentType" gives the
     * "全部" entry (all types), any other field one entry per value the matches have.
     */
    private static JsonElement stats(Map<String, String> q) throws IOException {
        List<JsonObject> found = find(q);
        String[] fields = q.getOrDefault("statsField", "contentType").split(",");
        JsonArray list = new JsonArray();
        if (!found.isEmpty()) {
            for (String field : fields) {
                if ("contentType".equals(field.trim())) {
                    list.add(stat("全部", found.size(), "contentType", ""));
                }
            }
            for (String field : fields) {
                field = field.trim();
                if (field.isEmpty() || "contentType".equals(field)) {
                    continue;
                }
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (JsonObject c : found) {
                    String value = StandInServer.string(c, field);
                    if (!value.isEmpty()) {
                        counts.merge(value, 1, Integer::sum);
                    }
                }
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    list.add(stat(e.getKey(), e.getValue(), field, e.getKey()));
                }
            }
        }
        return StandInServer.envelope(list, list.size());
    }

    private static JsonObject stat(String name, int count, String field, String value) {
        JsonObject s = new JsonObject();
        s.addProperty("name", name);
        s.addProperty("count", String.valueOf(count));
        s.addProperty("statsField", field);
        s.addProperty("statsValue", value);
        return s;
    }

    /** The filter keys of a first-level category of the store's tree; other ids: the shared list. */
    private static JsonElement filterKeywords(String categoryId) throws IOException {
        JsonElement keys = StandInServer.data("search/filter_keywords.json").getAsJsonObject().get(categoryId);
        return keys == null ? null : StandInServer.envelope(keys, keys.getAsJsonArray().size());
    }

    /**
     * The contents that match every condition given: keyword (in the title, or the start of the
     * pinyin initials), contentType ("filter_..." names the filter page's search, not a type),
     * firstCategoryId / secondCategoryId (the content's category is that node of the category
     * tree or one below it) and the filter keys (a value "id|text" is matched by its id).
     */
    static List<JsonObject> find(Map<String, String> q) throws IOException {
        String keyword = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        String type = q.getOrDefault("contentType", "");
        if (type.startsWith("filter_")) {
            type = "";
        }
        List<String> first = categories(q.get("firstCategoryId"));
        List<String> second = categories(q.get("secondCategoryId"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StandInServer.data("contents.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            boolean ok = keyword.isEmpty()
                    || StandInServer.string(c, "title").toLowerCase(Locale.ROOT).contains(keyword)
                    || StandInServer.string(c, "pinyin").toLowerCase(Locale.ROOT).startsWith(keyword);
            ok &= type.isEmpty() || type.equals(StandInServer.string(c, "contentType"));
            String category = StandInServer.string(c, "category");
            ok &= first == null || first.contains(category);
            ok &= second == null || second.contains(category);
            for (String field : FIELDS) {
                String value = q.getOrDefault(field, "");
                int bar = value.indexOf('|');
                if (bar >= 0) {
                    value = value.substring(0, bar);
                }
                ok &= value.isEmpty() || value.equals(StandInServer.string(c, field));
            }
            if (ok) {
                found.add(c);
            }
        }
        return found;
    }

    /** The ids of the tree node with this id and of all nodes below it; null for no id. */
    private static List<String> categories(String id) throws IOException {
        if (id == null || id.isEmpty()) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        ids.add(id);
        JsonObject node = node(StandInServer.data("categorytree.json").getAsJsonArray(), id);
        if (node != null) {
            below(node, ids);
        }
        return ids;
    }

    private static JsonObject node(JsonArray nodes, String id) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (id.equals(StandInServer.string(n, "id"))) {
                return n;
            }
            if (n.has("child") && n.get("child").isJsonArray()) {
                JsonObject inner = node(n.getAsJsonArray("child"), id);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static void below(JsonObject node, List<String> ids) {
        if (node.has("child") && node.get("child").isJsonArray()) {
            for (JsonElement e : node.getAsJsonArray("child")) {
                ids.add(StandInServer.string(e.getAsJsonObject(), "id"));
                below(e.getAsJsonObject(), ids);
            }
        }
    }
}
