// Stand-in for the maker's native URL resolver VDS (libVDS.so, not to be had): it starts at once,
// hands back the URL it is given as the only (current) bitrate, and stops without blocking.
package tv.pelbevex.vds;

import java.util.LinkedHashMap;

public class VideoDataService {
    private static final VideoDataService INSTANCE = new VideoDataService();

    public static VideoDataService getInstance() {
        return INSTANCE;
    }

    public void setDebugLevel(int level) {
    }

    public boolean start(String deviceId, String uuid, String appKey, String channelId, String resolution,
                         String cdnDispatchUrl, String dynamicKeyUrl) {
        return true;
    }

    public void getVersion(StringBuffer out) {
        out.append("stand-in");
    }

    public int addProgram(String key, String url, int programType, StringBuffer out) {
        out.append(url);
        return 0;
    }

    public int startPlay(String url, LinkedHashMap<String, String> sharpness) {
        sharpness.put("SD*", url);
        return 0;
    }

    public void stopPlay(String url) {
    }

    public void removeProgram() {
    }

    public void stop() {
    }
}
