/*
 * Read-only tree of the banner answer: BannerInfo holds DataBean entries and each DataBean holds
 * ProgramsBean entries. Nothing in these classes sets a field, so each getter returns whatever was
 * filled in from outside, or null. Callers must check every list and string for null before use.
 */
package com.renrofen.plugin.filter.bean;

import java.util.List;

/**
 * The filter page's banner page (BootGuide "listBanner"): one entry per first-level category
 * (categoryID), each with the programs its banner shows.
 */
public class BannerInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String categoryID;
        private List<ProgramsBean> programs;

        public String getCategoryID() {
            return categoryID;
        }

        public List<ProgramsBean> getPrograms() {
            return programs;
        }

        @Override
        public String toString() {
            // Printing programs calls each ProgramsBean's toString, so the log shows only ids and
            // types, never image paths.
            return "DataBean{categoryID='" + categoryID + "', programs=" + programs + "}";
        }

        public static class ProgramsBean {

            private String img;
            private String contentId;
            private String contentType;
            private String l_actionType;
            private String l_contentType;

            public String getImg() {
                return img;
            }

            public String getContentId() {
                return contentId;
            }

            public String getContentType() {
                return contentType;
            }

            public String getL_actionType() {
                return l_actionType;
            }

            public String getL_contentType() {
                return l_contentType;
            }

            @Override
            public String toString() {
                return "ProgramsBean{contentId='" + contentId + "', contentType='" + contentType + "'}";
            }
        }
    }
}
