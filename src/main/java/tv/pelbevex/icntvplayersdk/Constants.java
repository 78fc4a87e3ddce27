/*
 * Holds integer codes shared across the player SDK for video size, ad display mode, ad type and
 * play mode, plus mutable static fields that any class can read and write.
 */
package tv.pelbevex.icntvplayersdk;

import java.util.concurrent.Semaphore;

public class Constants {

    //视频大小参数
    public static final int VIDEO_SIZE_FULLSCREEN = 1;
    public static final int VIDEO_SIZE_ORIGINAL = 2;
    public static final int VIDEO_SIZE_FOUR_RATIO_THREE = 3;
    public static final int VIDEO_SIZE_SIXTEEN_RATIO_NINE = 4;

    //广告展示模式
    public static final int AD_MODEL_ALL = 0;
    public static final int AD_MODEL_WITHOUT_BEFORE = 1;
    public static final int AD_MODEL_NONE = 2;
    public static final int AD_MODEL_WITHOUT_BEFORE_AND_AFTER = 3;
    public static final int AD_MODEL_CAROUSEL = 4;

    //广告类型
    public static final int PRE_VIDEO_AD = 1;
    public static final int PAUSE_FLOAT_AD = 2;

    //播放模式
    public static final int PLAY_MODEL_VOD = 0;
    public static final int PLAY_MODEL_LIVE = 1;
    public static final int PLAY_MODEL_CCTV_VOD = 3;
    /**
     * The play-mode codes do not follow declaration order: CCTV DRM live is 2 and CCTV VOD is 3.
     */
    public static final int PLAY_MODEL_CCTV_DRM_LIVE = 2;
    public static final int PLAY_MODE_VOD_TO_LIVE = 4;

    public static String vodPlayId;
    public static String livePlayId;
    /**
     * Each semaphore has one permit and fair ordering, so only one holder at a time, served
     * first-come first-served.
     */
    public static Semaphore mSemaphoreEnd = new Semaphore(1, true);
    public static Semaphore mSemaphoreUnit = new Semaphore(1, true);
    public static float mVideoProportionX = 1F;
    public static float mVideoProportionY = 1F;
    public static String key = "";

}
