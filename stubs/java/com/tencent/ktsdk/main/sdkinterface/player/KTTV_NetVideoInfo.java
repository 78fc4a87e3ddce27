// Stand-in for the Tencent video SDK (com.tencent.ktsdk, not served): what the video server says about
// the opened video (title, length, definitions, payment state).
package com.tencent.ktsdk.main.sdkinterface.player;

import java.util.ArrayList;

/**
 * Holds what StandInMediaPlayer reads from its server answer, which it writes straight into these
 * package-private fields. st is 8 when payment is needed and 2 otherwise, getDefnRate always gives
 * an empty string and getFileSize always gives 0.
 */
public class KTTV_NetVideoInfo {
    String title;
    long duration;
    int st = 2;
    int payCh;
    int isPay;
    int needPay;
    long prePlayTime;
    long svrTick;
    long playBackStart;
    long playBackTime;
    DefnInfo curDefinition;
    final ArrayList<DefnInfo> definitionList = new ArrayList<>();

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    public ArrayList<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    public int getSt() {
        return st;
    }

    public long getPrePlayTime() {
        return prePlayTime;
    }

    /** Server time in epoch seconds; 0 = not given (the stand-in gives none). */
    public long getSvrTick() {
        return svrTick;
    }

    public long getPlayBackStart() {
        return playBackStart;
    }

    public long getPlayBackTime() {
        return playBackTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public int getPayCh() {
        return payCh;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getNeedPay() {
        return needPay;
    }

    public static class DefnInfo {
        String defn;
        String defnName;
        int vip;
        int defnId;

        public String getDefn() {
            return defn;
        }

        public String getmDefn() {
            return defn;
        }

        public String getDefnName() {
            return defnName;
        }

        public String getDefnRate() {
            return "";
        }

        public String getFnName() {
            return defnName;
        }

        public long getFileSize() {
            return 0;
        }

        public int getDefnId() {
            return defnId;
        }

        public int isVip() {
            return vip;
        }
    }
}
