/*
 * Holds the fields of one info or error event. Each field is public and also has a getter and
 * setter that read and write that same field, so callers can use either form.
 */
package tv.newtv.screening;

/**
 * 播放事件信息: what an info or error event carries (fields as in the published "eventInfo").
 */
public class ScreeningEventInfo {
    /**
     * Until set, playType and errorCode are 0 and the string fields are null.
     */
    public int playType;
    public int errorCode;
    public String errorMessage;
    public String bitrate;
    public String uuid;

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
