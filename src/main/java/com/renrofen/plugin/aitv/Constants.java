/*
 * Shared intent keys, a CMS base address and error codes 2001 to 2007 used by the AI TV plugin.
 */
package com.renrofen.plugin.aitv;

import java.util.concurrent.Semaphore;

public class Constants {

    public static final String ACTION_NAV_TOP = "com.renrofen.nav.top";
    public static final String ACTION_PARAM_LEVEL = "level";

    public static final String BASE_URL_CMS = "http://api31.cms.example/";

    public static final int ERROR_CODE_NO_CHANNELS = 2001;
    public static final int ERROR_CODE_NO_CHANNEL = 2002;
    public static final int ERROR_CODE_NO_PROGRAM = 2003;
    public static final int ERROR_CODE_CHANNEL_NO_PROGRAMS = 2004;
    public static final int ERROR_CODE_CATEGORY_NO_PROGRAMS = 2005;
    public static final int ERROR_CODE_NO_VID = 2006;
    public static final int ERROR_CODE_SDK_INIT_FAILED = 2007;

    /**
     * One permit with fair ordering: only one holder at a time, and waiting threads get the permit
     * in arrival order.
     */
    public static final Semaphore AI_PLAYER_VIEW_LOCK = new Semaphore(1, true);
}
