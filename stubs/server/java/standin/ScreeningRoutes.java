/*
 * Picks a builder by path and answers null for any other path: live and video look up one object
 * in their section of screening/cntv.json, while the guide takes the channel from the path (for
 * getEPG only its first segment) and lays slots of each programme's length, at least 60 seconds
 * and 1800 by default, until local midnight comes round again, keeping only the slot that contains
 * the current second when just the playing one is asked.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

/**
 * Cast to TV: the CNTV play-parameter and programme-guide answers (com.renrofen.cms.service.CntvRetro)
 * from /standin/screening/cntv.json. A live channel or video the file doesn't name answers an empty
 * object (no address). A channel's programmes run back to back from midnight, over and over, so
 * the guide follows the clock; each slot's programmeId carries its start ("news_0000").
 */
final class ScreeningRoutes implements StandInServer.Routes {

    private static final String LIVE = "/api2/live.do";
    private static final String VIDEO = "/api/getHttpVideoInfo.do";
    private static final String PLAYING_EPG = "/api/getPlayingEPG/";
    private static final String EPG = "/api/getEPG/";

    @Override
    public JsonElement route(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        switch (path) {
            case LIVE:
                return live(q.getOrDefault("channel", ""));
            case VIDEO:
                return video(q.getOrDefault("pid", ""));
            default:
                if (path.startsWith(PLAYING_EPG)) {
                    return epg(path.substring(PLAYING_EPG.length()), true);
                }
                if (path.startsWith(EPG)) {
                    return epg(path.substring(EPG.length()).split("/")[0], false);
                }
                return null;
        }
    }

    private static JsonObject file(String kind) throws IOException {
        return StandInServer.data("screening/cntv.json").getAsJsonObject().getAsJsonObject(kind);
    }

    /** CntvLiveProgram: hls_url.hls1, copyright, hls_cdn_info.cdn_code. */
    private static JsonElement live(String channel) throws IOException {
        JsonObject answer = new JsonObject();
        JsonObject c = file("live").getAsJsonObject(channel);
        if (c != null) {
            JsonObject hls = new JsonObject();
            hls.addProperty("hls1", StandInServer.string(c, "hls"));
            answer.add("hls_url", hls);
            answer.addProperty("copyright", StandInServer.string(c, "copyright"));
            answer.add("hls_cdn_info", cdn(c));
            answer.addProperty("title", StandInServer.string(c, "title"));
        }
        return answer;
    }

    /** CntvVideoProgram: hls_url, copyright, title, hls_cdn_info.cdn_code, video.totalLength. */
    private static JsonElement video(String pid) throws IOException {
        JsonObject answer = new JsonObject();
        JsonObject v = file("video").getAsJsonObject(pid);
        if (v != null) {
            answer.addProperty("hls_url", StandInServer.string(v, "hls"));
            answer.addProperty("copyright", StandInServer.string(v, "copyright"));
            answer.addProperty("title", StandInServer.string(v, "title"));
            answer.add("hls_cdn_info", cdn(v));
            JsonObject length = new JsonObject();
            length.addProperty("totalLength", StandInServer.string(v, "totalLength"));
            answer.add("video", length);
        }
        return answer;
    }

    private static JsonObject cdn(JsonObject o) {
        JsonObject cdn = new JsonObject();
        cdn.addProperty("cdn_code", StandInServer.string(o, "cdn"));
        return cdn;
    }

    /**
     * CntvEpgInfo: today's slots (playingOnly: the one playing now), each with programId, title,
     * startTime and endTime in seconds.
     */
    private static JsonElement epg(String channel, boolean playingOnly) throws IOException {
        JsonArray slots = new JsonArray();
        JsonObject answer = new JsonObject();
        answer.add("epg", slots);
        JsonArray programmes = file("epg").getAsJsonArray(channel);
        if (programmes == null || programmes.size() == 0) {
            return answer;
        }
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = midnight.getTimeInMillis() / 1000;
        long dayEnd = start + 24 * 3600;
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; start < dayEnd; i = (i + 1) % programmes.size()) {
            JsonObject p = programmes.get(i).getAsJsonObject();
            long end = start + Math.max(60, StandInServer.parseInt(StandInServer.string(p, "length"), 1800));
            if (!playingOnly || (start <= now && now < end)) {
                long minutes = (start - midnight.getTimeInMillis() / 1000) / 60;
                JsonObject slot = new JsonObject();
                slot.addProperty("programId", StandInServer.string(p, "programId")
                        + String.format("_%02d%02d", minutes / 60, minutes % 60));
                slot.addProperty("title", StandInServer.string(p, "title"));
                slot.addProperty("startTime", String.valueOf(start));
                slot.addProperty("endTime", String.valueOf(end));
                slots.add(slot);
            }
            start = end;
        }
        return answer;
    }
}
