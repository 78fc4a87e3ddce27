/*
 * Holds a JSON reply made of a result code, a message and a list of activity rule records. The
 * fields are public and are named exactly like the JSON keys, so a mapper that binds by field name
 * can fill them without setters.
 */
package com.renrofen.task.model;

import java.util.List;

public class ActTask {

    public int code;
    public String msg;

    public List<Data> data;

    /**
     * Data is a non-static inner class, so building one by hand needs an ActTask instance to
     * attach it to.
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
