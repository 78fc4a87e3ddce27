// Stand-in for the Tencent video SDK (com.tencent.ktsdk, not served): what to open (vid, cid, pid,
// play type 2 on demand or 1 live).
package com.tencent.ktsdk.main.sdkinterface.player;

public class KTTV_PlayerVideoInfo {
    private String vid;
    private String cid;
    private String pid;
    private int playType;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getPlayType() {
        return playType;
    }
}
