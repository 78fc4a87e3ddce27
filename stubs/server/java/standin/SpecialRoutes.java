package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The special topics' answers (stand-in for the CMS's topic pages): a topic page is the whole
 * CMS envelope of special/topics.json (its blocks in "data", beside them the page's texts and its
 * template, templateZT); template 28's data URL lists the other topics as IntelligentThematic
 * items. The main page's 电视剧 page (page_series) shows, after its own blocks, the blocks of
 * page_special (special/pages.json): one poster per topic. Any other page id is left to the
 * store's pages, which answer an unknown id with an error.
 */
final class SpecialRoutes implements StandInServer.Routes {

    private static final Pattern PAGE = Pattern.compile("/api/v31/[^/]+/[^/]+/page/([^/]+)\\.json");

    @Override
    public JsonElement route(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        Matcher m = PAGE.matcher(path);
        if (m.matches() && "page_series".equals(m.group(1))) {
            JsonObject pages = StandInServer.data("pages.json").getAsJsonObject();
            JsonArray blocks = pages.getAsJsonArray("page_series").deepCopy();
            blocks.addAll(pages.getAsJsonArray("page_special"));
            return StandInServer.envelope(blocks, blocks.size());
        }
        if (m.matches()) {
            return StandInServer.data("special/topics.json").getAsJsonObject().get(m.group(1));
        }
        if ("/special/thematic".equals(path)) {
            return thematic(q.getOrDefault("page", ""));
        }
        return null;
    }

    /** The topics other than the asking one, each opening its page. */
    private static JsonElement thematic(String self) throws IOException {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : StandInServer.data("special/topics.json").getAsJsonObject().entrySet()) {
            JsonObject topic = e.getValue().getAsJsonObject();
            if (e.getKey().equals(self) || StandInServer.string(topic, "templateZT").isEmpty()) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("actionType", "OPEN_DETAILS");
            item.addProperty("contentType", "Special");
            item.addProperty("pageId", e.getKey());
            item.addProperty("actionUri", "");
            item.add("pageTitle", topic.get("pageTitle"));
            item.addProperty("recommendPoster", "{base}images/poster_h.png");
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", "0");
        o.add("data", list);
        return o;
    }
}
