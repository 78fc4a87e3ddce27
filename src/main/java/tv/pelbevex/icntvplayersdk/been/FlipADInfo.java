package tv.pelbevex.icntvplayersdk.been;

import java.util.List;

/**
 * A flipping image ad: ids, where it shows (1080p coordinates), its pictures, the axis it turns on, and when.
 */
public class FlipADInfo {
    private String mid;
    private String aid;
    private String mtid;
    private int x;
    private int y;
    private int w;
    private int h;
    private int interval;
    private int duration;
    private int before;
    private String axis;
    private List<String> mPicUrl;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getBefore() {
        return before;
    }

    public void setBefore(int before) {
        this.before = before;
    }

    public String getAxis() {
        return axis;
    }

    public void setAxis(String axis) {
        this.axis = axis;
    }

    public List<String> getmPicUrl() {
        return mPicUrl;
    }

    public void setmPicUrl(List<String> mPicUrl) {
        this.mPicUrl = mPicUrl;
    }
}
