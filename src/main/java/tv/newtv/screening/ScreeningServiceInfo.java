/*
 * Carries one device in both directions. Discovery fills name, ip, port and attributes, and a
 * command to that device adds action, type, url, startTime, bitrate and extra. Every field is
 * private and is reached through its getter and setter, and toString lists every field for
 * logging.
 */
package tv.newtv.screening;

import org.json.JSONObject;

import java.util.Map;

/**
 * 投屏设备信息: a device found by discovery (name, ip, HTTP port, attributes) and what the
 * controller sends it (action, type, url, startTime, bitrate, extra).
 */
public class ScreeningServiceInfo {
    private String name;
    private String ip;
    /**
     * Until set, port and startTime are 0 and the object fields are null.
     */
    private int port;
    /**
     * Raw Map, so no key or value type is enforced; callers must cast what they read from it.
     */
    private Map attributes;
    private JSONObject extra;
    private String bitrate;
    private String action;
    private String type;
    private String url;
    private int startTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Map getAttributes() {
        return attributes;
    }

    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into the text "null" instead of throwing, and
        // extra prints as its JSON text.
        return "ScreeningServiceInfo{name=" + name + ", ip=" + ip + ", port=" + port
                + ", attributes=" + attributes + ", type=" + type + ", action=" + action
                + ", url=" + url + ", startTime=" + startTime + ", bitrate=" + bitrate
                + ", extra=" + extra + "}";
    }
}
