/*
 * Holds the fields that image ads share, each behind a getter and setter that store the value
 * without checks. FlipADInfo and FloatADInfo extend it. Callers such as FlipADUtil scale the
 * position and size fields from the 1920x1080 space to the actual frame.
 */
package tv.pelbevex.icntvplayersdk.been;

/**
 * What the player's image ads share: ids, where one shows (1080p coordinates), how often and how long.
 */
public class ImageADInfo {
    private String mid;
    private String aid;
    private String mtid;
    /**
     * x and y become the left and top margins after scaling: x = 960 in a 1280-wide frame gives
     * 960 * 1280 / 1920 = 640.
     */
    private int x;
    private int y;
    /**
     * w and h scale the same way: h = 540 in a 720-high frame gives 540 * 720 / 1080 = 360.
     */
    private int w;
    private int h;
    private int interval;
    private int duration;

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
}
