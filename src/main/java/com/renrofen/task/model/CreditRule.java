/*
 * Holds a JSON reply made of a result code, a message and a list of credit rule records. Each
 * record pairs a trigger behaviour and a time window with a credit type, a credit amount and an
 * award count.
 */
package com.renrofen.task.model;

import java.util.List;

public class CreditRule {

    public int code;
    public String msg;
    public List<Data> data;

    /**
     * Data is an inner class tied to a CreditRule instance, not a standalone type.
     */
    public class Data{

        public String id;
        public String ruleName;
        public int sceneType;
        public int stayTime;
        public int userBehavior;
        public String behaviorPara1;
        public String behaviorPara2;
        public int creditInfoId;
        public String creditInfoName;
        public int creditNum;
        public int awardNum;
        public String startTime;
        public String endTime;
        public String remind;
        public String operatorCode;
        public String operatorResourceId;
        public String operatorSubResourceId;
    }

}
