/*
 * Collects the filters, paging and sort settings of a content search query as string fields with
 * non-null defaults. Instances come only from the static Builder() factory, since the no-argument
 * constructor is private; most setters return this, so a query is built by chaining calls on one
 * object. Parcelable support lets a query travel between Android components, writing thirteen
 * fields in a fixed order that the Parcel constructor reads back in the same order.
 */
package com.renrofen.cms.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchCondition implements Parcelable {
    /**
     * 按最新排序
     */
    public static final String SEARCH_ORDER_BY_NEWEST = "1";

    /**
     * 按最热排序
     */
    public static final String SEARCH_ORDER_BY_HOT_PLAY = "2";

    /**
     * 二级分类:大厅
     * homepage - 大厅
     * classification - 精选
     * category - 分类
     */

    public String categoryId = "";

    /**
     * 一级分类 ID
     */
    public String firstCategoryId = "";
    /**
     * 分类id
     */
    public String contentType = "";
    /**
     * 分类名
     * 如:电影
     */
    public String videoType = "";
    /**
     * 分类标签
     * 如:电影下的热点
     */
    public String videoClass = "";
    /**
     * 分类
     * 地区
     */
    public String area = "";
    /**
     * 年份
     */
    public String year = "";
    /**
     * 关键词
     */
    public String keyword = "";
    /**
     * 0-第1页
     */
    public String page = "0";

    /**
     * 列表条数
     */
    public String rows = "40";
    /**
     * name
     */
    public String keywordType = "";

    /**
     * 1 - 最新
     * 2 - 最热
     */
    public String orderby = "1";

    /**
     * 产品包Id
     */
    public String vipFlag = "";

    /**
     * classTypes, 根据标签查询
     * 要求当前分类下打上classTypes标签的节目。
     * 多个classTypes以英文逗号分割
     * 非必填
     */
    public String classTypes = "";

    /**
     * Neither sort field is written to the Parcel, so after a round trip sortName and sortType
     * fall back to their empty defaults; their setters return void and cannot be chained.
     */
    public String sortName = "";
    public String sortType = "";

    public String getIsLight() {
        return isLight;
    }

    public SearchCondition setIsLight(String isLight) {
        this.isLight = isLight;
        return this;
    }

    /**
     * Declared after its accessors but, like every field initializer, assigned before any
     * constructor body runs; it is also left out of the Parcel, so it is empty again after a round
     * trip.
     */
    public String isLight = "";

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    /**
     * Returns void, unlike most setters here, and vipFlag is not parcelled, so a value set here is
     * lost after a Parcel round trip.
     */
    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public SearchCondition setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public SearchCondition setFirstCategoryId(String firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
        return this;
    }

    public String getFirstCategoryId() {
        return firstCategoryId;
    }

    public String getContentType() {
        return contentType;
    }

    public SearchCondition setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getVideoType() {
        return videoType;
    }

    public SearchCondition setVideoType(String videoType) {
        this.videoType = videoType;
        return this;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public SearchCondition setVideoClass(String videoClass) {
        this.videoClass = videoClass;
        return this;
    }

    public String getArea() {
        return area;
    }

    public SearchCondition setArea(String area) {
        this.area = area;
        return this;
    }

    public String getYear() {
        return year;
    }

    public SearchCondition setYear(String year) {
        this.year = year;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public SearchCondition setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public String getPage() {
        return page;
    }

    public SearchCondition setPage(String page) {
        this.page = page;
        return this;
    }

    public String getRows() {
        return rows;
    }

    public SearchCondition setRows(String rows) {
        this.rows = rows;
        return this;
    }

    public String getKeywordType() {
        return keywordType;
    }

    public SearchCondition setKeywordType(String keywordType) {
        this.keywordType = keywordType;
        return this;
    }

    public String getOrderby() {
        return orderby;
    }

    /**
     * Meant to take SEARCH_ORDER_BY_NEWEST or SEARCH_ORDER_BY_HOT_PLAY; the default "1" equals the
     * newest ordering, and any other string is stored unchanged.
     */
    public SearchCondition setOrderby(String orderby) {
        this.orderby = orderby;
        return this;
    }

    private SearchCondition() {
        // 私有化构造函数
    }

    public SearchCondition setClassTypes(String classTypes) {
        this.classTypes = classTypes;
        return this;
    }

    public String getClassTypes() {
        return classTypes;
    }

    /**
     * Despite its name, returns a new SearchCondition with every field at its default, for example
     * page "0", rows "40" and orderby "1"; chained setters then modify that same object.
     */
    public static SearchCondition Builder() {
        return new SearchCondition();
    }


    /**
     * Field initializers run before this body, so fields never read here keep their defaults. Each
     * readString must mirror writeToParcel's order exactly, since Parcel data is positional:
     * swapping two writes would load, for example, contentType into categoryId.
     */
    protected SearchCondition(Parcel in) {
        categoryId = in.readString();
        contentType = in.readString();
        videoType = in.readString();
        videoClass = in.readString();
        area = in.readString();
        year = in.readString();
        keyword = in.readString();
        page = in.readString();
        rows = in.readString();
        keywordType = in.readString();
        orderby = in.readString();
        firstCategoryId = in.readString();
        classTypes = in.readString();
    }

    /**
     * Any change to this sequence must be made identically in the Parcel constructor; a null field
     * is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(contentType);
        dest.writeString(videoType);
        dest.writeString(videoClass);
        dest.writeString(area);
        dest.writeString(year);
        dest.writeString(keyword);
        dest.writeString(page);
        dest.writeString(rows);
        dest.writeString(keywordType);
        dest.writeString(orderby);
        dest.writeString(firstCategoryId);
        dest.writeString(classTypes);
    }

    /**
     * Zero because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Android to rebuild instances from a Parcel; newArray returns an array of the
     * requested size whose slots are all null.
     */
    public static final Creator<SearchCondition> CREATOR = new Creator<SearchCondition>() {
        @Override
        public SearchCondition createFromParcel(Parcel in) {
            return new SearchCondition(in);
        }

        @Override
        public SearchCondition[] newArray(int size) {
            return new SearchCondition[size];
        }
    };
}
