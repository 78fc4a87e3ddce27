/*
 * Holds a parsed login reply. Header carries the result fields rc and rm, Body carries the account
 * record as strings, and resultJson can keep the raw reply text.
 */
package com.renrofen.action.modle;

public class LoginBean {
    public Header header;
    public Body body;
    private String resultJson;

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    /**
     * Adds nothing to Object.toString, so it prints the class name and hash code, not the fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Header and Body are inner, non-static classes, so each instance belongs to an enclosing
     * LoginBean.
     */
    public class Header {
        public String rc;
        public String rm;
    }

    public class Body {
        public String cid;
        public String userId;

        public String alineFlag;
        public String groupCode;
        public String status;
        public String operatorCode;
        public String deviceId;
        public String ownerType;
        public String protocolStatus;
        public String virtual;
        public String remark;
        public String liveMessageFlag;
        public String lastLoginTime;
        public String extend;
        public String toRealuserTime;
        public String updateTime;
        public String registerDate;
    }
}
