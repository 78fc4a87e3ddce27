/*
 * Gathers the log tag and the string keys for reported fields as compile-time constants, with no
 * state or behaviour. SensorData reads TAG as its log tag, and no two constants share a value.
 */
package com.renrofen.lib.sensor

object Sensor {

    // 数据上报日志标识
    const val TAG = "SensorDataLib"

    /**
     * Because these are const, each value is inlined into calling code at compile time, so a
     * changed value only reaches callers once they are rebuilt. Renaming a constant leaves its key
     * string untouched.
     */
    const val LOADING_TIME = "loadingTime"
    // 视频播放时长
    const val DURATION = "duration"
    // 节目ID
    const val PROGRAM_ID = "programID"
    const val CP_NAME = "cpName"
    /**
     * SUBSTANCE_ID and SUBSTANCE_NAME use all-lowercase values, substanceid and substancename,
     * unlike the camelCase keys around them. String keys compare by exact case, so this spelling
     * must be kept as is.
     */
    const val SUBSTANCE_ID = "substanceid"
    // 本次播放节目名称
    const val SUBSTANCE_NAME = "substancename"
    const val CONTENT_TYPE = "contentType"
    // 一级节目内容类型
    const val FIRST_LEVEL_PROGRAM_TYPE = "firstLevelProgramType"
    // 二级节目内容类型
    const val SECOND_LEVEL_PROGRAM_TYPE = "secondLevelProgramType"
    // 分辨率
    const val RESOLUTION = "resolution"
    // 播放方式
    const val PLAY_METHOD = "playMethod"
    const val RESUME = "resume"
    const val MEDIA_NAME = "mediaName"
    const val MEDIA_ID = "mediaID"
    const val AUDIENCE = "audience"
    const val SCRIPT_WRITER = "scriptWriter"
    const val DIRECTOR = "director"
    const val KEY_WORD = "keyWord"
    const val IS_3D = "is3D"
    const val YEAR = "year"
    const val AREA = "area"
    const val STAR = "star"
    const val LANGUAGE = "language"
    const val CONTENT_COPY_RIGHT_ID = "contentCopyRightID"
    const val PROGRAM_NAME = "programName"
    /**
     * SCREEN_NAME is snake_case, screen_name, even though its neighbours are camelCase.
     */
    const val SCREEN_NAME = "screen_name"

    /**
     * Each ORIGINAL_ key adds an original_ prefix to an existing value, except
     * ORIGINAL_SUBSTANCE_CONTENT_TYPE, whose value is original_substanceType rather than a copy of
     * CONTENT_TYPE.
     */
    const val ORIGINAL_CONTENTTYPE = "original_contentType"
    const val ORIGINAL_SUBSTANCEID = "original_substanceid"
    const val ORIGINAL_SUBSTANCENAME = "original_substancename"
    const val ORIGINAL_SUBSTANCE_CONTENT_TYPE = "original_substanceType"
    const val ORIGINAL_FIRSTLEVELPROGRAMTYPE = "original_firstLevelProgramType"
    const val ORIGINAL_SECONDLEVELPROGRAMTYPE = "original_secondLevelProgramType"

    const val ORDER_CODE = "orderCode"
    const val RENEWAL_CODE = "renewalCode"
    const val OPERATION = "operation"
    const val ORDER_TYPE = "orderType"
    const val PRODUCT_CODE = "productCode"
    const val PRODUCT_NAME = "productName"
    const val EFFECTIVE_TIME = "effectiveTime"
    const val EXPIRE_TIME = "expireTime"
    /**
     * ORDER_ROAD and ORDER_ROAD_1 are both lowercase, orderroad and orderroad1, and are separate
     * keys.
     */
    const val ORDER_ROAD = "orderroad"
    const val ORDER_ROAD_1 = "orderroad1"
    const val ORDER_STATUS = "orderStatus"

    const val TITLE = "title"

    const val SEARCH_WAY = "searchWay"

    const val SPECIAL_SUBJECT_ID = "specialSubjectID"
    const val SPECIAL_SUBJECT_NAME = "specialSubjectName"
    // 专题位置
    const val TOPIC_POSITION = "topicPosition"
    // 专题ID
    const val TOPIC_ID = "topicID"
    // 专题标题
    const val TOPIC_NAME = "topicName"
    const val RECOMMEND_POSITION = "recommendPosition"

    /**
     * MASTER_PLATE_ID maps to the single lowercase word masterplateid.
     */
    const val MASTER_PLATE_ID = "masterplateid"

    /**
     * The TV show keys begin with capital letters: TVshowID and TVshowName.
     */
    const val PROGRAM_TV_SHOW_ID = "TVshowID"
    const val PROGRAM_TV_SHOW_NAME = "TVshowName"
    const val PROGRAM_THEME_ID = "programThemeID"
    const val PROGRAM_THEME_NAME = "programThemeName"
    const val PROGRAM_SET_ID = "programSetID"
    const val PROGRAM_SET_NAME = "programSetName"

    /**
     * IS_START and SECTION_ID are snake_case, while PLAY_ID is the lowercase playid, so the
     * constants do not follow one naming scheme.
     */
    const val IS_START = "is_start"
    const val SECTION_ID = "section_id"
    const val PLAY_ID = "playid"
    const val PLAY_TYPE = "playType"
    const val TO_PROGRESS_BAR_TIME = "toProgressBarTime"
    const val COUNT_NUMBER = "countNumber"
    const val FROM_PROGRESS_BAR_TIME = "fromProgressBarTime"
    const val RETRIEVE_ID = "retrieve_id"
    const val VIDEO_LENGTH = "videoLength"
    const val NUMBER = "number"
    const val PAGETYPE = "pageType" // 页面分类
    const val PAID_AMOUNT = "paidAmount"
    const val TRIAL_LENGTH = "trialLength"
    const val PAID_METHOD = "paidMeghod"
    const val ORDER_AMOUNT = "orderAmount"
    const val ORDER_CHANNEL = "orderChannel"
    const val IS_FREE = "isFree"
    /**
     * The LB constants drop the PROGRAM_ prefix in their values, giving lbName and lbID.
     */
    const val PROGRAM_LB_NAME = "lbName"
    const val PROGRAM_LB_ID = "lbID"
    const val MODULE_SORT = "module_sort"
    const val SCENE_ID = "scene_id"
    const val STRATEGY_ID = "strategy_id"
    /**
     * The PUBLIC_ prefix exists only in the constant names; the values are bare keys such as
     * packageName, appVersion, islogin and ispay.
     */
    const val PUBLIC_PACKAGE_NAME = "packageName"
    const val BUTTON_NAME = "buttonName"
    const val RESUME_FROM_BACKGROUND = "resume_from_background"
    const val PUBLIC_APP_VERSION = "appVersion"
    const val PUBLIC_CHANNEL_CODE = "channelCode"
    const val PUBLIC_IS_LOGIN = "islogin"
    const val PUBLIC_APP_KEY = "appKey"
    const val PUBLIC_IS_PAY = "ispay"
    const val PUBLIC_MAC_ADDRESS = "macAddress"
    const val PUBLIC_USER_ID = "userid"
    const val PROGRAM_TAG = "programTag"
    const val PROGRAM_GROUP_NAME = "programGroupName"
    const val PROGRAM_GROUP_ID = "programGroupID"
    const val NEW_VERSION = "newVersion"
    const val LAST_VERSION = "lastVersion"
    const val IS_FIRST_TIME = "is_first_time"
    const val PLAY_SOURCE = "playSource" // 播放源
    const val METHOD = "method"
    const val REASON = "reason"
    const val LOG_ID = "log_id"
    const val RESULT = "result"
    const val FIRST_LEVEL_PANEL_NAME = "firstLevelPanelName"
    const val FIRST_LEVEL_PANEL_ID = "firstLevelPanelID"
    const val SECOND_LEVEL_PANEL_NAME = "secondLevelPanelName"
    const val SECOND_LEVEL_PANEL_ID = "secondLevelPanelID"
    const val PUBLIC_UUID = "uuid"
    /**
     * UPGRADETYPE is all lowercase, upgradetype, while UPGRADESTATUS keeps a capital in
     * upgradeStatus.
     */
    const val UPGRADETYPE = "upgradetype"
    const val UPGRADESTATUS = "upgradeStatus"
    const val CHANNEL_ID = "channelID"
    const val CHANNEL_NAME = "channelName"
    const val IS_FIRST_CHANNEL = "isFirstChannel"
    const val CONVERTCHANNEL = "convertChannel"
    /**
     * Apart from the TV show keys, ClickType is the only value that starts with a capital letter.
     */
    const val CLICKTYPE = "ClickType"
    const val CURRENTPAGETYPE = "currentPageType"
    /**
     * The RE constants prefix their values with a lowercase re, giving rePageID and
     * refirstLevelPanelName.
     */
    const val REPAGEID = "rePageID"
    const val REPAGENAME = "rePageName"
    const val RESECOND_LEVEL_PANEL_NAME = "resecondLevelPanelName"
    const val RESECOND_LEVEL_PANEL_ID = "resecondLevelPanelID"
    const val REFIRST_LEVEL_PANEL_NAME = "refirstLevelPanelName"
    const val REFIRST_LEVEL_PANEL_ID = "refirstLevelPanelID"
    const val FILTER_WAY = "filterWay"
    const val PLAY_LENGTHS = "playLengths"
    const val CP_ID = "cpID"
    const val IS_TRIAL = "isTrial"
    const val FIRST_LEVEL_PRODUCT_TYPE = "firstLevelProductType"
    const val SECOND_LEVEL_PRODUCT_TYPE = "secondLevelProductType"
    /**
     * EVENT_DURATION is event_duration, a separate key from DURATION's duration.
     */
    const val EVENT_DURATION = "event_duration"
    /**
     * REGISTER_TIME is the all-lowercase registertime.
     */
    const val REGISTER_TIME = "registertime"
    const val LOGIN_FAIL_REASON = "loginFailReason"
    const val EPISODE = "episode"
    const val WEIGHT = "weight"
    const val EXP_ID = "exp_id"
    const val ACTIVITYID = "activityId"
    const val ACTIVITYNAME = "activityName"
}
