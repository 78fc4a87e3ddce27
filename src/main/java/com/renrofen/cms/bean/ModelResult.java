/*
 * Wraps every CMS reply so callers check isOk before reading data. The ContentContract presenters
 * decode replies into it through GsonUtil with a TypeToken that fixes T, for example Content or
 * ArrayList<SubContent>. Only errorCode, errorMessage, data and total have setters. The page-level
 * texts have getters alone, so only deserialisation fills them, and on replies that lack them they
 * stay null.
 */
package com.renrofen.cms.bean;

/**
 * The CMS envelope: {"errorCode":"0","errorMessage":"","data":…,"total":n}. Special pages also
 * carry their page-level texts beside the data.
 */
public class ModelResult<T> {
    /**
     * Kept as a string; isOk compares it with "0", so null or any other text such as "-1" is a
     * failure.
     */
    private String errorCode;
    private String errorMessage;
    /**
     * Typed by the caller's TypeToken. It may be null even when isOk is true, which
     * ContentContract handles by passing the null on.
     */
    private T data;
    /**
     * Boxed, so a reply without a total leaves null rather than 0, and unboxing it without a check
     * would throw.
     */
    private Integer total;
    private String description;
    private String subTitle;
    private String pageTitle;
    private String newsTitle;
    private String newsSource;
    private String newsPublishDate;
    private String newsPublishTime;
    private String newsAuthor;
    private String newsEditor;
    private String newsResponsibleEditor;
    private String qrCodeImg;
    private String simulcastCode;
    private String videoId;
    private String audioUrl;
    /** The topic template a special page is shown with (as DetailAdData carries it). */
    private String templateZT;

    /**
     * Only the error code "0" counts as success.
     */
    public boolean isOk() {
        // The constant comes first, so a missing errorCode gives false instead of throwing.
        return "0".equals(errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String getDescription() {
        return description;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public String getNewsPublishDate() {
        return newsPublishDate;
    }

    public String getNewsPublishTime() {
        return newsPublishTime;
    }

    public String getNewsAuthor() {
        return newsAuthor;
    }

    public String getNewsEditor() {
        return newsEditor;
    }

    public String getNewsResponsibleEditor() {
        return newsResponsibleEditor;
    }

    public String getQrCodeImg() {
        return qrCodeImg;
    }

    public String getSimulcastCode() {
        return simulcastCode;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getTemplateZT() {
        return templateZT;
    }
}
