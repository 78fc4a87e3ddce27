/*
 * Holds one program record in a nested DataBean together with an error message and an error code,
 * all as plain mutable fields behind getters and setters. The outer object and its DataBean share
 * nothing but the data reference. Nothing ties the error fields to whether data is set, so a
 * caller must check both. No method validates, copies or converts anything: each setter stores its
 * argument as given, null included, and each getter returns the stored value unchanged.
 */
package com.renrofen.cms.bean;

public class ProgramSet {

    /**
     * Null until setData is called. After that, getData returns the very DataBean instance that
     * was passed in, so changes made through either reference show up in both.
     */
    private DataBean data;
    /**
     * Independent of errorCode and of data: both error fields may be null, set or set to
     * conflicting values, and no check ties them together.
     */
    private String errorMessage;
    private String errorCode;

    /**
     * Returns null when no DataBean was ever set, so callers must test for null before reading any
     * field of the record.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Being a static nested class, it can be built on its own without a ProgramSet and keeps no
     * reference to one. Of its 42 fields, 3 are typed Object and the other 39 are String.
     */
    public static class DataBean {

        private String title;
        /**
         * Typed Object, like descShort and subGenre, so any value type can be stored here; readers
         * must test or cast what they get back.
         */
        private Object description;
        private Object descShort;
        private String url;
        private String cFull;
        private String positiveTrailer;
        private String seriesIds;
        private String coverList;
        private String columnId;
        private String vid;
        private String type;
        private String status;
        /**
         * The pic fields are separate Strings: none is filled from another, from coverList or from
         * url, so each must be set on its own.
         */
        private String pic160x90;
        /**
         * Kept as a String, like episode, publishDate, offlineDate, headTime, tailTime and
         * tryTimeSecond. Nothing in this class parses these values, so a malformed or empty one
         * only fails where a caller converts it.
         */
        private String duration;
        private String pic228128;
        private Object subGenre;
        /**
         * Kept as raw text with no meaning applied here. Any test against it, for example
         * comparing to a given string, happens outside this class.
         */
        private String deleteFlag;
        private String categoryMap;
        private String tag;
        private String copyright;
        private String pic640360;
        private String pic360204;
        private String pic332187;
        private String pic496x280;
        private String state;
        private String contentType;
        private String videoCheckupTime;
        private String drm;
        private String isTrailer;
        private String episode;
        private String typeName;
        private String cInjectId;
        private String subType;
        private String programId;
        private String publishDate;
        private String offlineDate;
        private String pinyin;
        private String headTime;
        private String tailTime;
        private String subtypeId;
        private String tryTimeSecond;
        private String cSourceId;

        /**
         * The accessors below are not in the same order as the field list. Each getter and setter
         * pair touches only its own field, with no side effects on other fields.
         */
        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        /**
         * Under the JavaBeans naming rules, the property read from getCFull is named CFull with
         * both capitals kept, because a name whose first two letters are capitals is not
         * decapitalized. So it differs from the field name cFull.
         */
        public String getCFull() {
            return cFull;
        }

        public void setCFull(String cFull) {
            this.cFull = cFull;
        }

        public String getColumnId() {
            return columnId;
        }

        public void setColumnId(String columnId) {
            this.columnId = columnId;
        }

        public String getPic496x280() {
            return pic496x280;
        }

        public void setPic496x280(String pic496x280) {
            this.pic496x280 = pic496x280;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public String getPic228128() {
            return pic228128;
        }

        public void setPic228128(String pic228128) {
            this.pic228128 = pic228128;
        }

        /**
         * Returns exactly the Object that was stored, which may be null or any type. No conversion
         * to text happens here.
         */
        public Object getDescription() {
            return description;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public String getCoverList() {
            return coverList;
        }

        public void setCoverList(String coverList) {
            this.coverList = coverList;
        }

        public String getEpisode() {
            return episode;
        }

        public void setEpisode(String episode) {
            this.episode = episode;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPic160x90() {
            return pic160x90;
        }

        public void setPic160x90(String pic160x90) {
            this.pic160x90 = pic160x90;
        }

        public String getSeriesIds() {
            return seriesIds;
        }

        public void setSeriesIds(String seriesIds) {
            this.seriesIds = seriesIds;
        }

        public String getDeleteFlag() {
            return deleteFlag;
        }

        public void setDeleteFlag(String deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        /**
         * Like description, this returns an untyped Object, so a caller expecting a String must
         * check with instanceof before casting.
         */
        public Object getSubGenre() {
            return subGenre;
        }

        public void setSubGenre(Object subGenre) {
            this.subGenre = subGenre;
        }

        public String getCategoryMap() {
            return categoryMap;
        }

        public void setCategoryMap(String categoryMap) {
            this.categoryMap = categoryMap;
        }

        public String getPic360204() {
            return pic360204;
        }

        public void setPic360204(String pic360204) {
            this.pic360204 = pic360204;
        }

        /**
         * Stored separately from description. Setting one never fills or trims the other.
         */
        public Object getDescShort() {
            return descShort;
        }

        public void setDescShort(Object descShort) {
            this.descShort = descShort;
        }

        public String getPositiveTrailer() {
            return positiveTrailer;
        }

        public void setPositiveTrailer(String positiveTrailer) {
            this.positiveTrailer = positiveTrailer;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getVideoCheckupTime() {
            return videoCheckupTime;
        }

        public void setVideoCheckupTime(String videoCheckupTime) {
            this.videoCheckupTime = videoCheckupTime;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getDrm() {
            return drm;
        }

        public void setDrm(String drm) {
            this.drm = drm;
        }

        public String getPic640360() {
            return pic640360;
        }

        public void setPic640360(String pic640360) {
            this.pic640360 = pic640360;
        }

        public String getPic332187() {
            return pic332187;
        }

        public void setPic332187(String pic332187) {
            this.pic332187 = pic332187;
        }

        public String getSubtypeId() {
            return subtypeId;
        }

        public void setSubtypeId(String subtypeId) {
            this.subtypeId = subtypeId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTryTimeSecond() {
            return tryTimeSecond;
        }

        public void setTryTimeSecond(String tryTimeSecond) {
            this.tryTimeSecond = tryTimeSecond;
        }

        /**
         * As with getCFull, the leading two capitals keep the JavaBeans property name as CSourceId
         * rather than the field name cSourceId.
         */
        public String getCSourceId() {
            return cSourceId;
        }

        public void setCSourceId(String cSourceId) {
            this.cSourceId = cSourceId;
        }

        public String getOfflineDate() {
            return offlineDate;
        }

        public void setOfflineDate(String offlineDate) {
            this.offlineDate = offlineDate;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getHeadTime() {
            return headTime;
        }

        public void setHeadTime(String headTime) {
            this.headTime = headTime;
        }

        public String getTailTime() {
            return tailTime;
        }

        public void setTailTime(String tailTime) {
            this.tailTime = tailTime;
        }

        /**
         * Same naming case as getCSourceId: the property name under JavaBeans is CInjectId, with
         * both leading capitals kept.
         */
        public String getCInjectId() {
            return cInjectId;
        }

        public void setCInjectId(String cInjectId) {
            this.cInjectId = cInjectId;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        /**
         * The field is a String, not a boolean, so the accessor is getIsTrailer and its JavaBeans
         * property name is isTrailer. Callers must compare the text themselves to decide true or
         * false.
         */
        public String getIsTrailer() {
            return isTrailer;
        }

        public void setIsTrailer(String isTrailer) {
            this.isTrailer = isTrailer;
        }

        public String getProgramId() {
            return programId;
        }

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        /**
         * status and state are distinct fields with distinct accessors. Writing one leaves the
         * other unchanged, and nothing here keeps them consistent.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
