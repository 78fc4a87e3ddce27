/*
 * Holds one long-video metadata record as plain mutable fields, each with a getter and a setter,
 * so a reflection-based mapper or calling code can fill and read it one field at a time. No method
 * checks, converts or combines values: each setter stores its argument as given, and each getter
 * returns the stored reference. Most values are kept as text, even counts, years and flags, and a
 * few are typed Object so they can hold whatever shape the source supplies. No call order is
 * required.
 */
package com.renrofen.cms.bean;

/**
 * Only the implicit no-argument constructor exists, so a new instance has every field null until a
 * setter or a deserializer fills it.
 */
public class TencentCsPsData {

    private String copyright;
    private String copyrightExpirationTime;
    private String tryTime;
    private String leadingActor;
    /**
     * year, score, episodeAll and similar numeric-looking fields are String, so comparing them
     * compares text: "9".compareTo("10") is positive, which puts 9 after 10. Parse them with
     * Integer.parseInt or Double.parseDouble first; both throw NumberFormatException on empty or
     * non-numeric text, and Integer.parseInt throws it on null as well.
     */
    private String year;
    private String publishDate;
    /**
     * language and bgImage are typed Object, so any value fits, whether an object, a list or text;
     * a reader must test the runtime type with instanceof before casting, or the cast throws
     * ClassCastException.
     */
    private Object language;
    private Object bgImage;
    private String type;
    private String resolution;
    private String subGenre;
    private String score;
    private String coverId;
    private String subTitle;
    private String areaName;
    private String newPicVt;
    private String season;
    private String tag;
    private String drm;
    private String director;
    /**
     * updateNotifyDesc is Object for the same reason as language: its runtime type depends on what
     * was stored, so check it before casting.
     */
    private Object updateNotifyDesc;
    /**
     * resolutionList is one String beside resolution; any list it carries stays unsplit here and
     * has to be split by the caller.
     */
    private String resolutionList;
    private String subtypeId;
    private String realExclusive;
    private String bidType;
    private String pinyin;
    /**
     * titleEn, cInjectId and cSourceId are Object here, while TencentSubContent keeps cInjectId
     * and cSourceId as String. Code copying values between the two classes must convert them, for
     * example with String.valueOf, which turns a null reference into the text "null".
     */
    private Object titleEn;
    private Object cInjectId;
    private String verticalPicUrl;
    private String subType;
    private String realPubtime;
    private String newPicHz;
    private String columnId;
    private String typeName;
    private Object description;
    private String seriessubId;
    private String title;
    private String coverCheckupTime;
    /**
     * categoryMap is a single String, not a Map, so any keyed lookup needs the caller to parse it
     * first.
     */
    private String categoryMap;
    private Object episodeUpdated;
    private String alias;
    private String onlineTime;
    private String positiveTrailer;
    private String collectionId;
    private String brief;
    private String americaPublishDate;
    private String episodeAll;
    private String url;
    private Object cSourceId;
    private Object stillList;
    private String mainGenre;
    private String payStatus;
    /**
     * isTrailer, payStatus and hollywoodOnline are text rather than boolean. Tests must compare
     * strings, and calling equals on a null field throws NullPointerException, so put the constant
     * on the left, as in "1".equals(getIsTrailer()).
     */
    private String isTrailer;
    private String hollywoodOnline;
    private String horizontalPicUrl;

    /**
     * Each getter returns its field directly, so a value never set reads as null and the caller
     * must handle that.
     */
    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getCopyrightExpirationTime() {
        return copyrightExpirationTime;
    }

    public void setCopyrightExpirationTime(String copyrightExpirationTime) {
        this.copyrightExpirationTime = copyrightExpirationTime;
    }

    public String getTryTime() {
        return tryTime;
    }

    public void setTryTime(String tryTime) {
        this.tryTime = tryTime;
    }

    public String getLeadingActor() {
        return leadingActor;
    }

    public void setLeadingActor(String leadingActor) {
        this.leadingActor = leadingActor;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public Object getLanguage() {
        return language;
    }

    public void setLanguage(Object language) {
        this.language = language;
    }

    public Object getBgImage() {
        return bgImage;
    }

    public void setBgImage(Object bgImage) {
        this.bgImage = bgImage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSubGenre() {
        return subGenre;
    }

    public void setSubGenre(String subGenre) {
        this.subGenre = subGenre;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getNewPicVt() {
        return newPicVt;
    }

    public void setNewPicVt(String newPicVt) {
        this.newPicVt = newPicVt;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDrm() {
        return drm;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public Object getUpdateNotifyDesc() {
        return updateNotifyDesc;
    }

    public void setUpdateNotifyDesc(Object updateNotifyDesc) {
        this.updateNotifyDesc = updateNotifyDesc;
    }

    public String getResolutionList() {
        return resolutionList;
    }

    public void setResolutionList(String resolutionList) {
        this.resolutionList = resolutionList;
    }

    public String getSubtypeId() {
        return subtypeId;
    }

    public void setSubtypeId(String subtypeId) {
        this.subtypeId = subtypeId;
    }

    public String getRealExclusive() {
        return realExclusive;
    }

    public void setRealExclusive(String realExclusive) {
        this.realExclusive = realExclusive;
    }

    public String getBidType() {
        return bidType;
    }

    public void setBidType(String bidType) {
        this.bidType = bidType;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public Object getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(Object titleEn) {
        this.titleEn = titleEn;
    }

    /**
     * Under JavaBeans naming, getCInjectId and setCInjectId expose a property named CInjectId,
     * because Introspector leaves a name unchanged when its first two letters are capitals. A bean
     * mapper looking for cInjectId will not match it, while a field-based mapper sees the field
     * name cInjectId.
     */
    public Object getCInjectId() {
        return cInjectId;
    }

    public void setCInjectId(Object cInjectId) {
        this.cInjectId = cInjectId;
    }

    public String getVerticalPicUrl() {
        return verticalPicUrl;
    }

    public void setVerticalPicUrl(String verticalPicUrl) {
        this.verticalPicUrl = verticalPicUrl;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getRealPubtime() {
        return realPubtime;
    }

    public void setRealPubtime(String realPubtime) {
        this.realPubtime = realPubtime;
    }

    public String getNewPicHz() {
        return newPicHz;
    }

    public void setNewPicHz(String newPicHz) {
        this.newPicHz = newPicHz;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public String getSeriessubId() {
        return seriessubId;
    }

    public void setSeriessubId(String seriessubId) {
        this.seriessubId = seriessubId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverCheckupTime() {
        return coverCheckupTime;
    }

    public void setCoverCheckupTime(String coverCheckupTime) {
        this.coverCheckupTime = coverCheckupTime;
    }

    public String getCategoryMap() {
        return categoryMap;
    }

    public void setCategoryMap(String categoryMap) {
        this.categoryMap = categoryMap;
    }

    public Object getEpisodeUpdated() {
        return episodeUpdated;
    }

    public void setEpisodeUpdated(Object episodeUpdated) {
        this.episodeUpdated = episodeUpdated;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getPositiveTrailer() {
        return positiveTrailer;
    }

    public void setPositiveTrailer(String positiveTrailer) {
        this.positiveTrailer = positiveTrailer;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getAmericaPublishDate() {
        return americaPublishDate;
    }

    public void setAmericaPublishDate(String americaPublishDate) {
        this.americaPublishDate = americaPublishDate;
    }

    public String getEpisodeAll() {
        return episodeAll;
    }

    public void setEpisodeAll(String episodeAll) {
        this.episodeAll = episodeAll;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Same naming rule as getCInjectId: bean introspection sees this property as CSourceId, not
     * cSourceId.
     */
    public Object getCSourceId() {
        return cSourceId;
    }

    public void setCSourceId(Object cSourceId) {
        this.cSourceId = cSourceId;
    }

    /**
     * Returns the stored reference itself, so a caller that changes a mutable list or map held
     * here also changes this bean's state.
     */
    public Object getStillList() {
        return stillList;
    }

    /**
     * Stores the argument reference without copying it, so later changes made by the caller to
     * that object show up through getStillList.
     */
    public void setStillList(Object stillList) {
        this.stillList = stillList;
    }

    public String getMainGenre() {
        return mainGenre;
    }

    public void setMainGenre(String mainGenre) {
        this.mainGenre = mainGenre;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getIsTrailer() {
        return isTrailer;
    }

    public void setIsTrailer(String isTrailer) {
        this.isTrailer = isTrailer;
    }

    public String getHollywoodOnline() {
        return hollywoodOnline;
    }

    public void setHollywoodOnline(String hollywoodOnline) {
        this.hollywoodOnline = hollywoodOnline;
    }

    public String getHorizontalPicUrl() {
        return horizontalPicUrl;
    }

    /**
     * Like every setter here, this stores the argument unchanged, including null or empty text;
     * the URL form is not checked.
     */
    public void setHorizontalPicUrl(String horizontalPicUrl) {
        this.horizontalPicUrl = horizontalPicUrl;
    }
}
