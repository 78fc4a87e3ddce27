/*
 * Carries the parameters for one playback request as a mutable bean: identifiers for device, app,
 * channel, column, series and program, several URLs (playback, CDN dispatch, dynamic key, DRM),
 * timing values in milliseconds, price, resolution, bandwidth and free-form extra data. Callers
 * fill it through setters and read it back through getters. No method checks ranges or formats,
 * and no field depends on another. The two content-ID setters are the only ones that filter input,
 * and toString renders only part of the state.
 */
package tv.pelbevex.icntvplayersdk;

import android.text.TextUtils;

public class NewTVPlayerInfo {

    int playType;
    String deviceId;
    String appKey;
    String channeId;
    String columnId;
    /**
     * Starts as an empty string, and its setter refuses null or empty input, so it stays non-null
     * unless code in the package writes the field directly.
     */
    String seriesContentID = "";
    String programContentID = "";//播放子内容的id
    String appVersion = "";
    /**
     * These three millisecond values are stored as given, with no range check; zero is their
     * default and negative values are kept.
     */
    private int delayToPlayDurationMs;
    private int totalDurationMs;
    private int customRefreshDeltaMs;
    private String platformId = "";
    private int adModel;
    String fSource;
    String cpCode;

    public int getDelayToPlayDurationMs() {
        return delayToPlayDurationMs;
    }

    public void setDelayToPlayDurationMs(int delayToPlayDurationMs) {
        this.delayToPlayDurationMs = delayToPlayDurationMs;
    }

    public int getTotalDurationMs() {
        return totalDurationMs;
    }

    public void setTotalDurationMs(int totalDurationMs) {
        this.totalDurationMs = totalDurationMs;
    }

    public int getCustomRefreshDeltaMs() {
        return customRefreshDeltaMs;
    }

    public void setCustomRefreshDeltaMs(int customRefreshDeltaMs) {
        this.customRefreshDeltaMs = customRefreshDeltaMs;
    }


    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public int getAdModel() {
        return adModel;
    }

    public void setAdModel(int adModel) {
        this.adModel = adModel;
    }

    public String getfSource() {
        return fSource;
    }

    public void setfSource(String fSource) {
        this.fSource = fSource;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }


    String dhDecryption;

    public String getDhDecryption() {
        return dhDecryption;
    }

    public void setDhDecryption(String dhDecryption) {
        this.dhDecryption = dhDecryption;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    String uuid;

    /**
     * getCdnDispatchURl/setCdnDispatchURl here and getCdnDispathURl/setCdnDispathURl further down
     * read and write the same cdnDispathURl field, so a value set through either spelling is
     * visible through both.
     */
    public String getCdnDispatchURl() {
        return cdnDispathURl;
    }

    public void setCdnDispatchURl(String cdnDispathURl) {
        this.cdnDispathURl = cdnDispathURl;
    }

    public String getDynamicKeyUrl() {
        return dynamicKeyUrl;
    }

    public void setDynamicKeyUrl(String dynamicKeyUrl) {
        this.dynamicKeyUrl = dynamicKeyUrl;
    }

    String cdnDispathURl;
    String dynamicKeyUrl;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChanneId() {
        return channeId;
    }

    public void setChanneId(String channeId) {
        this.channeId = channeId;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }


    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getSeriesContentID() {
        return seriesContentID;
    }

    /**
     * Null or empty input is dropped rather than stored, so this setter cannot clear an ID: after
     * setSeriesContentID("A") and then setSeriesContentID(""), the getter still returns "A".
     */
    public void setSeriesContentID(String seriesContentID) {
        if (!TextUtils.isEmpty(seriesContentID))
            this.seriesContentID = seriesContentID;
    }

    public String getProgramContentID() {
        return programContentID;
    }

    /**
     * Same filter as setSeriesContentID: only a non-empty ID replaces the current one, which
     * defaults to an empty string.
     */
    public void setProgramContentID(String programContentID) {
        if (!TextUtils.isEmpty(programContentID))
            this.programContentID = programContentID;
    }

    float price;

    /**
     * Reads durationMs, which is separate from totalDurationMs; setting one does not change the
     * other.
     */
    public int getDuration() {
        return durationMs;
    }

    public void setDuration(int durationMs) {
        this.durationMs = durationMs;
    }

    int durationMs;

    String resolution;//清晰度

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    String extend;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    String playUrl;
    int startPosition;

    public int getStartPosition() {
        return startPosition;
    }

    /**
     * Stored as given, with no check against durationMs or totalDurationMs.
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }


    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }


    public String getCdnDispathURl() {
        return cdnDispathURl;
    }

    public void setCdnDispathURl(String cdnDispathURl) {
        this.cdnDispathURl = cdnDispathURl;
    }


    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }


    String drmUrl;

    public String getDrmUrl() {
        return drmUrl;
    }

    public void setDrmUrl(String drmUrl) {
        this.drmUrl = drmUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    int bandWidth;

    public int getBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(int bandWidth) {
        this.bandWidth = bandWidth;
    }

    /**
     * Prints identifiers, URLs and playback values but leaves out appVersion, platformId, adModel,
     * fSource, cpCode, drmUrl, bandWidth, delayToPlayDurationMs, totalDurationMs and
     * customRefreshDeltaMs; price, resolution and duration are printed without quotes.
     */
    @Override
    public String toString() {
        return "NewTVPlayerInfo{" +
                "playType=" + playType +
                ", deviceId='" + deviceId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", channeId='" + channeId + '\'' +
                ", columnId='" + columnId + '\'' +
                ", seriesContentID='" + seriesContentID + '\'' +
                ", programContentID='" + programContentID + '\'' +
                ", price=" + price +
                ", resolution=" + resolution +
                ", duration=" + durationMs +
                ", extend='" + extend + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", startPosition=" + startPosition +
                ", cdnDispathURl='" + cdnDispathURl + '\'' +
                ", dynamicKeyUrl='" + dynamicKeyUrl + '\'' +
                ", uuid='" + uuid + '\'' +
                ", dhDecryption='" + dhDecryption + '\'' +
                '}';
    }
}
