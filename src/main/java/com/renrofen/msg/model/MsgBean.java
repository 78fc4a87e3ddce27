/*
 * Carries one pushed message as public fields: identifiers and text, a Body with display content
 * and timing, a Header with type and times, and a Sender. PopMSGWindow turns the whole bean into
 * JSON. The windows read title, content, backgroundUrl, countDownTime, isDefaultConfig and
 * sender.userLogo.
 */
package com.renrofen.msg.model;

import java.io.Serializable;
import java.util.List;

public class MsgBean implements Serializable {
    public String cid;
    public boolean historyMsg;
    public String msg;
    public String id;
    public String messageString;
    public Body body;
    public Header header;
    /**
     * Only sender is created up front; body and header stay null until filled, yet the windows
     * read body directly.
     */
    public Sender sender = new Sender();
    public int code = 0;
    public int isOpen = 0;

    public static class Body {
        public String msgId="";
        public String appId = "";
        public String appName = "";
        public String distributorId = "";
        public String distributorName = "";
        public String activityShowTime = "";
        public String title = "";
        public String content = "";
        public String bizType = "";
        public String areaCode = "";
        public String areaName = "";
        public String resourceTypeName = "";
        public String activeId = "";
        public String linkUrl = "";
        public String backgroundUrl = "";
        public Integer notificationBuilderId;
        /**
         * Becomes the window's countdown in seconds; the default -1 makes the first tick close the
         * window.
         */
        public Integer countDownTime = -1;
        /**
         * StartingWindow hides title and content only when this is exactly 0.
         */
        public Integer isDefaultConfig = 1;

        public List<ResourceInfoDTO> resourceInfoDTOs = null;

    }

    public class Header {
        public Integer msgType = 1;
        public String createTime;
        public String expireTime;

    }

    public class Sender {
        public String userLogo="";
        public String appId="";
    }


    public class ResourceInfoDTO {
        public String resourceId = "";
        public String resourceName = "";
        public SubResouceInfoDTO subResouceInfoDTO = null;
    }

    public class SubResouceInfoDTO {
        public String subResourceId = "";
        public String subResouceName = "";
    }


}
