/*
 * Holds a response made of an error message, an error code and a list of content entries. Each
 * top-level field is public and also has a getter and setter that store or return it unchanged,
 * with no checks. Each DataBean entry is a flat record of public fields, with no accessors.
 */
package com.renrofen.plugin.usercenter.bean;

import java.util.List;

public class SensorAutoData {


    /**
     * errorMessage : success
     * errorCode : 200
     */

    public String errorMessage;
    /**
     * The code is kept as a String, so a value like 200 must be compared as text, not as a number.
     */
    public String errorCode;
    /**
     * Stays null until set, since nothing here creates a list.
     */
    public List<DataBean> data;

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
     * Returns the stored list reference itself, so changes a caller makes to it are seen through
     * this object.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * log_id : 5d50c618a5b62:1566227992:2fc8e921eda6b37f8368bfef75cbc9a9b5414d3e
         * exp_id : 63
         * retrieve_id : 35e3fe2f-6a45-4f13-b2f3-6569eacc4eb5
         * realExclusive : 2
         * movieLevel : 0
         * title : 我和我的祖国
         * contentId : 909880003
         * highLightName : 2019
         * grade : 0
         * contentType : 1
         * subTitle :
         * contentUUID : 3813abd5c23f1159c557189bff2c7baf_movie
         * strategy_id : ee3
         * drm : 0
         * weight : 102
         * vipFlag : 1
         * recentMsg :
         */

        public String log_id;
        public String exp_id;
        public String retrieve_id;
        /**
         * The int fields default to 0 when never assigned, while the String fields default to
         * null.
         */
        public int realExclusive;
        public int movieLevel;
        /**
         * hImage and vImage do not appear in the sample above, but toString still prints them.
         */
        public String hImage;
        public String title;
        public String contentId;
        public String vImage;
        public String highLightName;
        /**
         * grade, contentType and drm are Strings even though their sample values look numeric.
         */
        public String grade;
        public String contentType;
        public String subTitle;
        public String contentUUID;
        public String strategy_id;
        public String drm;
        public int weight;
        public int vipFlag;
        public String recentMsg;

        /**
         * Prints every field. String values are wrapped in single quotes and ints are not, so an
         * unset title shows as title='null' and an unset weight as weight=0.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "log_id='" + log_id + '\'' +
                    ", exp_id='" + exp_id + '\'' +
                    ", retrieve_id='" + retrieve_id + '\'' +
                    ", realExclusive=" + realExclusive +
                    ", movieLevel=" + movieLevel +
                    ", hImage='" + hImage + '\'' +
                    ", title='" + title + '\'' +
                    ", contentId='" + contentId + '\'' +
                    ", vImage='" + vImage + '\'' +
                    ", highLightName='" + highLightName + '\'' +
                    ", grade='" + grade + '\'' +
                    ", contentType='" + contentType + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", contentUUID='" + contentUUID + '\'' +
                    ", strategy_id='" + strategy_id + '\'' +
                    ", drm='" + drm + '\'' +
                    ", weight=" + weight +
                    ", vipFlag=" + vipFlag +
                    ", recentMsg='" + recentMsg + '\'' +
                    '}';
        }
    }
}
