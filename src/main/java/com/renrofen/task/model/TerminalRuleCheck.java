/*
 * Holds the reply to a terminal rule check: a result code, a message and a list of rule records.
 * Each record ties a business item (id, name, type, value) to a user behaviour, a time window, a
 * trigger count and extra string parameters.
 */
package com.renrofen.task.model;

import java.util.List;

public class TerminalRuleCheck {

    public int code;
    public String msg;
    public List<Data> data;

    /**
     * Data is an inner class bound to a TerminalRuleCheck instance.
     */
    public class Data{

        public String id;
        public String ruleName;
        public String bizId;
        public String bizName;
        public int bizType;
        public String bizValue;
        public int sceneType;
        public int stayTime;
        public int userBehavior;
        public String behaviorPara1;
        public String behaviorPara2;
        public int status;
        public String operatorCode;
        public String startTime;
        public String endTime;
        public int triggerNum;
        public String exPara1;
        public String exPara2;
        public String tagList;
        public String operatorResourceId;
        public String operatorSubResourceId;
    }
}
