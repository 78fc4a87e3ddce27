/*
 * Holds only string constants in two nested classes: content type values and action type values.
 * They are compared against the type fields of CMS data.
 */
package com.renrofen.pub;

/**
 * Content and action type values of the CMS data.
 */
public class Constants {

    public static class ContentType {
        public static final String CONTENTTYPE_PS = "PS";
        public static final String CONTENTTYPE_CG = "CG";
        public static final String CONTENTTYPE_CS = "CS";
        public static final String CONTENTTYPE_TV = "TV";
        /**
         * Each TX- value is a separate code of its own. Nothing here builds one value from
         * another.
         */
        public static final String CONTENTTYPE_TX_PS = "TX-PS";
        public static final String CONTENTTYPE_TX_CG = "TX-CG";
        public static final String CONTENTTYPE_TX_PG = "TX-PG";
        public static final String CONTENTTYPE_TX_CP = "TX-CP";
        public static final String CONTENTTYPE_TX_TV = "TX-TV";
    }

    public static class ActionType {
        public static final String ACTION_OPEN_DETAILS = "OPEN_DETAILS";
        /**
         * The value is OPEN_GAMEDETAIL, with no underscore between the words, unlike the
         * constant's name.
         */
        public static final String ACTION_OPEN_GAME_DETAIL = "OPEN_GAMEDETAIL";
    }
}
