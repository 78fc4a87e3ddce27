// Stand-in for the Tencent video SDK's preload interface (com.tencent.ktsdk, not served): the
// stand-in preloads nothing and accepts every task.
package com.tencent.ktsdk.main.sdkinterface;

import java.util.Map;

public class PreloadInterface {

    public int addPreloadTask(VideoInfo videoInfo, AccountInfo accountInfo) {
        return 1;
    }

    public static class VideoInfo {
        public String vid;
        public String vidDef;
        public boolean isCharge;
        public long startPos;
        public long endPos;
        public Map<String, String> configMap;
    }

    public static class AccountInfo {
        public String ktLogin;
        public String openId;
        public String accessToken;
        public String vuserid;
        public String vuSession;
    }
}
