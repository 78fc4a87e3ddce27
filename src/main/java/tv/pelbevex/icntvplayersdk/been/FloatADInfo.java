package tv.pelbevex.icntvplayersdk.been;

/**
 * A floating image ad: from when it shows and its picture.
 */
public class FloatADInfo extends ImageADInfo {
    private int start;
    private String pathurl;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getPathurl() {
        return pathurl;
    }

    public void setPathurl(String pathurl) {
        this.pathurl = pathurl;
    }
}
