package com.renrofen.libs;

/**
 * App-wide keys and flags.
 */
public class Constant {

    /**
     * Preference key of the device uuid; CmsRequests writes it as "uuid".
     */
    public static String UUID_KEY = "uuid";

    /**
     * Directory of the cached ad files (set by Libs.init).
     */
    public static String AdCache = "";

    /**
     * Set once the boot guide has been loaded.
     */
    public static boolean BOOTGUIDEREADY = false;

    public static String COLLECTION_FILE_PATH = "";

    public static String RECOMMEND_POSITION = "";

    public static String TOPIC_POSITION = "";

    /**
     * True while a full-screen ("bullying") ad is shown.
     */
    public static boolean bgAdIsShow = false;
}
