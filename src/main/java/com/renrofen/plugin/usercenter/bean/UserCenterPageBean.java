package com.renrofen.plugin.usercenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user centre's name of the record list bean, joined with libs.uc.UserCenterPageBean: its
 * Bean is a libs.uc.UserCenterPageBean.Bean that also carries the record table's columns the
 * user centre's own list shows (owner, update time, corner marks).
 */
public class UserCenterPageBean extends com.renrofen.libs.uc.UserCenterPageBean {

    public static class Bean extends com.renrofen.libs.uc.UserCenterPageBean.Bean {
        @SerializedName("_user_id")
        public String user_id;
        @SerializedName("_update_time")
        public String updateTime;
        public String superscript;
        /**
         * "1" when the programme has new episodes since it was recorded.
         */
        @SerializedName("_update_superscript")
        public String isUpdate;

        public String getUser_id() {
            return user_id;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getGrade() {
            return grade;
        }

        public String getRecentMsg() {
            return recentMsg;
        }

        public String getSuperscript() {
            return superscript;
        }

        public String getIsUpdate() {
            return isUpdate;
        }
    }
}
