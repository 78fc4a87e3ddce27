/*
 * Holds the reply to a message rule check: a result code, a message and a list of records. The
 * record fields match ActTask.Data name for name, so both can be parsed from the same JSON shape
 * without sharing a type.
 */
package com.renrofen.task.model;

import java.util.List;

public class MsgRuleCheck {

    public int code;
    public String msg;
    public List<Data> data;


    /**
     * Data is a non-static inner class, so constructing one outside a parser needs a MsgRuleCheck
     * instance.
     */
    public class Data{

        public String id;
        public String ruleName;
        public int sceneType;
        public int stayTime;
        public int userBehavior;
        public String behaviorPara1;
        public String behaviorPara2;
        public int status;
        public String operatorCode;
        public String activityName;
        public String openAddress;
        public String startTime;
        public String endTime;
        public int showNum;
        public String linkUrl;
        public int auditStatus;
        public String remark;
        public String tagList;
        public String operatorResourceId;
        public String operatorSubResourceId;


    }
}
