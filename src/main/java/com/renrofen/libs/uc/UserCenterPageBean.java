/*
 * Holds one user-centre record as a plain bean that Gson fills from JSON. Fields whose names start
 * with an underscore map by their own names. The camel-case fields map from underscore keys
 * through SerializedName, and each getter returns its field unchanged. Every value, numbers
 * included, is kept as a String.
 */
package com.renrofen.libs.uc;

import com.google.gson.annotations.SerializedName;

/**
 * A user-centre record (history, collection, follow, subscription), as stored in the user-centre
 * database and read back as JSON.
 */
public class UserCenterPageBean {

    /**
     * Static nested, so Gson can build it without an enclosing UserCenterPageBean instance.
     */
    public static class Bean {
        public String _contentuuid;
        public String _contenttype;
        public String _title_name;
        public String _imageurl;
        public String _actiontype;
        @SerializedName("_content_id")
        public String contentId;
        @SerializedName("_play_id")
        public String playId;
        /**
         * Milliseconds into the programme where playback stopped.
         */
        @SerializedName("_play_position")
        public String playPosition;
        public String sub_title;
        @SerializedName("_recent_msg")
        public String recentMsg;
        public String vip_flag;
        public String grade;
        @SerializedName("_content_duration")
        public String duration;
        @SerializedName("_video_type")
        public String videoType;

        /**
         * The no-argument constructor lets Gson create the bean before it sets the fields.
         */
        public Bean() {
        }

        public String get_contentuuid() {
            return _contentuuid;
        }

        public String get_contenttype() {
            return _contenttype;
        }

        public String get_title_name() {
            return _title_name;
        }

        public String get_imageurl() {
            return _imageurl;
        }

        public String get_actiontype() {
            return _actiontype;
        }

        public String getContentId() {
            return contentId;
        }

        public String getPlayId() {
            return playId;
        }

        /**
         * Returned as the stored text, not parsed, and null when the JSON had no _play_position
         * key.
         */
        public String getPlayPosition() {
            return playPosition;
        }

        public String getVideoType() {
            return videoType;
        }

        public String getDuration() {
            return duration;
        }
    }
}
