/*
 * Wraps a response that holds an error code and a list of topic entries. Each entry carries an
 * action type and URI, a content type, a page id and title, and a poster. All fields are text
 * filled by Gson and read through getters only.
 */
package com.renrofen.plugin.special.Bean;

import java.util.List;

/**
 * Recommended topics of template 28, read from a block's data URL (parsed by Gson).
 */
public class IntelligentThematic {
    private String errorCode;
    /**
     * Null when the JSON has no data key, so callers check before iterating.
     */
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static nested, so each entry can be created without an outer instance.
     */
    public static class DataBean {
        private String actionType;
        private String actionUri;
        private String contentType;
        private String pageId;
        private String pageTitle;
        private String recommendPoster;

        public String getActionType() {
            return actionType;
        }

        public String getActionUri() {
            return actionUri;
        }

        public String getContentType() {
            return contentType;
        }

        public String getPageId() {
            return pageId;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public String getRecommendPoster() {
            return recommendPoster;
        }
    }
}
