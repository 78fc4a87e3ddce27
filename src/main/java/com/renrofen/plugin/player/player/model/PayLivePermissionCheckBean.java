package com.renrofen.plugin.player.player.model;

import com.renrofen.cms.bean.LiveUrls;

import java.util.List;

/**
 * Answer of the paid-live permission check: an error code ("0" = may play) and the live URLs.
 */
public class PayLivePermissionCheckBean {
    private String errorCode;
    private String errorMessage;
    private Response response;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private List<LiveUrls> liveUrls;

        public List<LiveUrls> getLiveUrls() {
            return liveUrls;
        }
    }
}
