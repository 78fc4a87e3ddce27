/*
 * Holds the reply to a terminal rule list query: a code, a message and a list of rules, each
 * optionally carrying resource entries. The resource data is nested three levels: Data holds
 * ResourceInfoDTO items, and each of those holds at most one SubResouceInfoDTO.
 */
package com.renrofen.task.model;

import java.util.List;

public class TerminalRuleList {

    public int code;
    public String msg;
    public List<Data> data;

    public class Data{

        public String id;
        public String ruleName;
        public String bizId;
        public String bizName;
        public int bizType;
        public String bizValue;
        public int userBehavior;
        public int stayTime;
        public String behaviorPara1;
        public String behaviorPara2;
        public int status;
        public String operatorCode;
        public String appKey;
        public String appName;
        public String channelCode;
        public String channelName;
        public String contentType;
        public String videoType;
        public String startTime;
        public String endTime;
        public String exPara1;
        public String exPara2;
        public int triggerNum;
        public String tagList;
        /**
         * Starts at "15" when a Data object is built through its constructor. A parsed value for
         * activityShowTime replaces it.
         */
        public String activityShowTime="15";
        /**
         * Starts null rather than empty, so code reading it must check for null before iterating.
         */
        public List<ResourceInfoDTO> resourceInfoDTOs=null;
    }

    /**
     * Fields start as empty strings, not null, so a constructed entry can be read without null
     * checks.
     */
    public class ResourceInfoDTO{
        public String resourceId="";
        public String resourceName="";
        public SubResouceInfoDTO subResouceInfoDTO=null;
    }
    /**
     * SubResouceInfoDTO is the single optional sub-resource of a ResourceInfoDTO. Its names are
     * spelled as shown and map to keys spelled the same way.
     */
    public class SubResouceInfoDTO{
        public String subResourceId="";
        public String subResouceName="";
    }

}
