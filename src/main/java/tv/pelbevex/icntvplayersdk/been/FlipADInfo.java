package tv.pelbevex.icntvplayersdk.been;

import java.util.List;

/**
 * A flipping image ad: its pictures, the axis it turns on, and when.
 */
public class FlipADInfo extends ImageADInfo {
    private int before;
    private String axis;
    private List<String> mPicUrl;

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
