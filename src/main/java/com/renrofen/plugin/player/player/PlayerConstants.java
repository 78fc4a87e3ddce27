/*
 * Holds the shared int codes for play type and data source, and the string codes for picture
 * sharpness.
 */
package com.renrofen.plugin.player.player;

public class PlayerConstants {
    /**
     * VOD
     */
    public static final int PLAYTYPE_VOD = 0;
    /**
     * LIVE
     */
    public static final int PLAYTYPE_LIVE = 1;

    /**
     * 不指定源
     */
    public static final int DATASOURCE_PELBEVEX = 0;
    /**
     * 腾讯源
     */
    public static final int DATASOURCE_TENCENT = 1;
    /**
     * 搜狐源
     */
    public static final int DATASOURCE_SOHU = 2;
    /**
     * 两家
     */
    public static final int DATASOURCE_PELBEVEX_TENTCENT_SOHU = 3;

    /**
     * CCTV
     */
    public static final int DATASOURCE_CCTV = 4;

    /**
     * The only negative data-source code. It sits outside the 0–4 range used above.
     */
    public static final int DATASOURCE_OTHER = -1;


    /**
     * 标清
     */
    public static final String SHARPNESS_SD = "SD";
    /**
     * 高清
     */
    public static final String SHARPNESS_HD = "HD";
}
