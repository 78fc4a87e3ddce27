/*
 * Collects analytics event fields in one shared key-value store and turns them into JSONObjects
 * for several event kinds. Each builder takes positional strings, writes the i-th string under the
 * i-th key of that event's key array, then reads every key back, so values set by earlier calls
 * carry over into later events. Reads of topic keys are answered by the last entry of a stack of
 * topics; entries are pushed with a timestamp key and removed by that key. The play-source key is
 * mirrored into a snapshot object, with a fixed default when nothing has been saved. A static
 * helper splits a URL's query string into a map.
 */
package com.renrofen.logger;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, reached through get(); all builders share its saved values and topic
 * stack.
 */
public final class LoggerMap {
    /**
     * These strings are what appear as field names in the built JSON and as keys in the shared
     * map; the Java constant names do not appear in the output.
     */
    public static final String ACTIVITYID = "activityId";
    public static final String ACTIVITYNAME = "activityName";
    public static final String AREA = "area";
    public static final String AUDIENCE = "audience";
    public static final String BUTTON_NAME = "buttonName";
    public static final String CHANNEL_ID = "channelID";
    public static final String CHANNEL_NAME = "channelName";
    public static final String CLICKTYPE = "ClickType";
    public static final String CONTENT_COPY_RIGHT_ID = "contentCopyRightID";
    public static final String CONTENT_TYPE = "contentType";
    public static final String CONVERTCHANNEL = "convertChannel";
    public static final String COUNT_NUMBER = "countNumber";
    public static final String CP_ID = "cpID";
    public static final String CP_NAME = "cpName";
    public static final String CURRENTPAGETYPE = "currentPageType";
    public static final String DIRECTOR = "director";
    public static final String DURATION = "duration";
    public static final String EFFECTIVE_TIME = "effectiveTime";
    public static final String EPISODE = "episode";
    public static final String EVENT_DURATION = "event_duration";
    public static final String EXPIRE_TIME = "expireTime";
    public static final String EXP_ID = "exp_id";
    public static final String FILTER_WAY = "filterWay";
    public static final String FIRST_LEVEL_PANEL_ID = "firstLevelPanelID";
    public static final String FIRST_LEVEL_PANEL_NAME = "firstLevelPanelName";
    public static final String FIRST_LEVEL_PRODUCT_TYPE = "firstLevelProductType";
    public static final String FIRST_LEVEL_PROGRAM_TYPE = "firstLevelProgramType";
    public static final String FROM_PROGRESS_BAR_TIME = "fromProgressBarTime";
    public static final String IS_3D = "is3D";
    public static final String IS_FIRST_CHANNEL = "isFirstChannel";
    public static final String IS_FIRST_TIME = "is_first_time";
    public static final String IS_FREE = "isFree";
    public static final String IS_START = "is_start";
    public static final String IS_TRIAL = "isTrial";
    public static final String KEY_WORD = "keyWord";
    public static final String LANGUAGE = "language";
    public static final String LAST_VERSION = "lastVersion";
    public static final String LOADING_TIME = "loadingTime";
    public static final String LOGIN_FAIL_REASON = "loginFailReason";
    public static final String LOG_ID = "log_id";
    public static final String MASTER_PLATE_ID = "masterplateid";
    public static final String MEDIA_ID = "mediaID";
    public static final String MEDIA_NAME = "mediaName";
    public static final String METHOD = "method";
    public static final String MODULE_SORT = "module_sort";
    public static final String NEW_VERSION = "newVersion";
    public static final String NUMBER = "number";
    public static final String OPERATION = "operation";
    public static final String ORDER_AMOUNT = "orderAmount";
    public static final String ORDER_CHANNEL = "orderChannel";
    public static final String ORDER_CODE = "orderCode";
    public static final String ORDER_ROAD = "orderroad";
    public static final String ORDER_ROAD_1 = "orderroad1";
    public static final String ORDER_STATUS = "orderStatus";
    public static final String ORDER_TYPE = "orderType";
    public static final String ORIGINAL_CONTENTTYPE = "original_contentType";
    public static final String ORIGINAL_FIRSTLEVELPROGRAMTYPE = "original_firstLevelProgramType";
    public static final String ORIGINAL_SECONDLEVELPROGRAMTYPE = "original_secondLevelProgramType";
    public static final String ORIGINAL_SUBSTANCEID = "original_substanceid";
    public static final String ORIGINAL_SUBSTANCENAME = "original_substancename";
    public static final String ORIGINAL_SUBSTANCE_CONTENT_TYPE = "original_substanceType";
    public static final String PAGETYPE = "pageType";
    public static final String PAID_AMOUNT = "paidAmount";
    public static final String PAID_METHOD = "paidMeghod";
    public static final String PLAY_ID = "playid";
    public static final String PLAY_LENGTHS = "playLengths";
    public static final String PLAY_METHOD = "playMethod";
    public static final String PLAY_SOURCE = "playSource";
    public static final String PLAY_TYPE = "playType";
    public static final String PRODUCT_CODE = "productCode";
    public static final String PRODUCT_NAME = "productName";
    public static final String PROGRAM_GROUP_ID = "programGroupID";
    public static final String PROGRAM_GROUP_NAME = "programGroupName";
    public static final String PROGRAM_ID = "programID";
    public static final String PROGRAM_LB_ID = "lbID";
    public static final String PROGRAM_LB_NAME = "lbName";
    public static final String PROGRAM_NAME = "programName";
    public static final String PROGRAM_SET_ID = "programSetID";
    public static final String PROGRAM_SET_NAME = "programSetName";
    public static final String PROGRAM_TAG = "programTag";
    public static final String PROGRAM_THEME_ID = "programThemeID";
    public static final String PROGRAM_THEME_NAME = "programThemeName";
    public static final String PROGRAM_TV_SHOW_ID = "TVshowID";
    public static final String PROGRAM_TV_SHOW_NAME = "TVshowName";
    public static final String PUBLIC_APP_KEY = "appKey";
    public static final String PUBLIC_APP_VERSION = "appVersion";
    public static final String PUBLIC_CHANNEL_CODE = "channelCode";
    public static final String PUBLIC_IS_LOGIN = "islogin";
    public static final String PUBLIC_IS_PAY = "ispay";
    public static final String PUBLIC_MAC_ADDRESS = "macAddress";
    public static final String PUBLIC_PACKAGE_NAME = "packageName";
    public static final String PUBLIC_USER_ID = "userid";
    public static final String PUBLIC_UUID = "uuid";
    public static final String REASON = "reason";
    public static final String RECOMMEND_POSITION = "recommendPosition";
    public static final String REFIRST_LEVEL_PANEL_ID = "refirstLevelPanelID";
    public static final String REFIRST_LEVEL_PANEL_NAME = "refirstLevelPanelName";
    public static final String REGISTER_TIME = "registertime";
    public static final String RENEWAL_CODE = "renewalCode";
    public static final String REPAGEID = "rePageID";
    public static final String REPAGENAME = "rePageName";
    public static final String RESECOND_LEVEL_PANEL_ID = "resecondLevelPanelID";
    public static final String RESECOND_LEVEL_PANEL_NAME = "resecondLevelPanelName";
    public static final String RESOLUTION = "resolution";
    public static final String RESULT = "result";
    public static final String RESUME = "resume";
    public static final String RESUME_FROM_BACKGROUND = "resume_from_background";
    public static final String RETRIEVE_ID = "retrieve_id";
    public static final String SCENE_ID = "scene_id";
    public static final String SCREEN_NAME = "screen_name";
    public static final String SCRIPT_WRITER = "scriptWriter";
    public static final String SEARCH_WAY = "searchWay";
    public static final String SECOND_LEVEL_PANEL_ID = "secondLevelPanelID";
    public static final String SECOND_LEVEL_PANEL_NAME = "secondLevelPanelName";
    public static final String SECOND_LEVEL_PRODUCT_TYPE = "secondLevelProductType";
    public static final String SECOND_LEVEL_PROGRAM_TYPE = "secondLevelProgramType";
    public static final String SECTION_ID = "section_id";
    public static final String SPECIAL_SUBJECT_ID = "specialSubjectID";
    public static final String SPECIAL_SUBJECT_NAME = "specialSubjectName";
    public static final String STAR = "star";
    public static final String STRATEGY_ID = "strategy_id";
    public static final String SUBSTANCE_ID = "substanceid";
    public static final String SUBSTANCE_NAME = "substancename";
    public static final String TITLE = "title";
    public static final String TOPIC_ID = "topicID";
    public static final String TOPIC_NAME = "topicName";
    public static final String TOPIC_POSITION = "topicPosition";
    public static final String TO_PROGRESS_BAR_TIME = "toProgressBarTime";
    public static final String TRIAL_LENGTH = "trialLength";
    public static final String UPGRADESTATUS = "upgradeStatus";
    public static final String UPGRADETYPE = "upgradetype";
    public static final String VIDEO_LENGTH = "videoLength";
    public static final String WEIGHT = "weight";
    public static final String YEAR = "year";
    /**
     * Created lazily inside the synchronized get(), so concurrent first calls still produce a
     * single instance.
     */
    private static LoggerMap loggerMap;
    private static final String TAG = "LoggerMap";

    /**
     * Fallback values for remembered keys; filled once by the static block and read when no
     * snapshot or fresh saved value is available.
     */
    private static final HashMap<String, Object> defaultValueMap = new HashMap<>();

    /**
     * Holds one key, PLAY_SOURCE; put() also copies it into mRememberObject, and get() reads it
     * from there rather than from saveValueMap.
     */
    private static final String[] REMEMBER_KEYS = {PLAY_SOURCE};

    /**
     * Its order sets the positional arguments of addSensorsTopic; for example,
     * addSensorsTopic("12", "News") gives topicID "12", topicName "News", and "" for the other
     * three keys.
     */
    private static final String[] TOPIC_KEYWORD_LIST = {
            TOPIC_ID, TOPIC_NAME, RECOMMEND_POSITION,
            MASTER_PLATE_ID, TOPIC_POSITION
    };

    /**
     * Every key here is set to "" by resetLevelPanel.
     */
    private static final String[] LEVEL_PANEL_LIST = {
            FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME,
            SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME,
            REFIRST_LEVEL_PANEL_ID, REFIRST_LEVEL_PANEL_NAME,
            RESECOND_LEVEL_PANEL_ID, RESECOND_LEVEL_PANEL_NAME
    };

    /**
     * The i-th argument of buildButtonClick is stored under the i-th key; buildButtonClick("a",
     * "b") sets original_substanceid "a" and original_substancename "b" and leaves the other ten
     * keys as previously saved.
     */
    private static final String[] BUTTON_CLICK_PARAMS = {
            ORIGINAL_SUBSTANCEID,
            ORIGINAL_SUBSTANCENAME,
            ORIGINAL_SUBSTANCE_CONTENT_TYPE,
            ORIGINAL_FIRSTLEVELPROGRAMTYPE,
            ORIGINAL_SECONDLEVELPROGRAMTYPE,
            CLICKTYPE,
            TOPIC_ID,
            TOPIC_NAME,
            TOPIC_POSITION,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            RECOMMEND_POSITION};

    /**
     * It includes topic keys, so while a topic is on the stack, values passed for those positions
     * are saved but the output shows the current topic's values.
     */
    private static final String[] CONTENT_CLICK_PARAMS = {
            TOPIC_ID,
            TOPIC_NAME,
            TOPIC_POSITION,
            MASTER_PLATE_ID,
            RECOMMEND_POSITION,
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            CONTENT_TYPE,
            CLICKTYPE};

    /**
     * Same topic shadowing as CONTENT_CLICK_PARAMS; the ten keys give the argument order of
     * buildDetailPageView.
     */
    private static final String[] DETAIL_PAGE_VIEW_PARAMS = {
            TOPIC_ID,
            TOPIC_NAME,
            TOPIC_POSITION,
            MASTER_PLATE_ID,
            RECOMMEND_POSITION,
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            CONTENT_TYPE
    };

    /**
     * Same fourteen keys in the same order as ITEM_SHOW_PARAMS, so a click and a show built from
     * the same arguments carry the same fields.
     */
    private static final String[] ITEM_CLICK_PARAMS = {
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            CONTENT_TYPE,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            CURRENTPAGETYPE,
            SECTION_ID,
            SCENE_ID,
            EXP_ID,
            STRATEGY_ID,
            RETRIEVE_ID,
            LOG_ID,
            MODULE_SORT,
            WEIGHT};

    private static final String[] ITEM_SHOW_PARAMS = {
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            CONTENT_TYPE,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            CURRENTPAGETYPE,
            SECTION_ID,
            SCENE_ID,
            EXP_ID,
            STRATEGY_ID,
            RETRIEVE_ID,
            LOG_ID,
            MODULE_SORT,
            WEIGHT};

    /**
     * Adds the original_* fields to the item keys; same eighteen keys and order as
     * ITEM_DETAIL_SHOW_PARAMS.
     */
    private static final String[] ITEM_DETAIL_CLICK_PARAMS = {
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            CONTENT_TYPE,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            ORIGINAL_SUBSTANCEID,
            ORIGINAL_SUBSTANCENAME,
            ORIGINAL_CONTENTTYPE,
            ORIGINAL_FIRSTLEVELPROGRAMTYPE,
            CURRENTPAGETYPE,
            SECTION_ID,
            SCENE_ID,
            EXP_ID,
            STRATEGY_ID,
            RETRIEVE_ID,
            LOG_ID,
            MODULE_SORT,
            WEIGHT};

    private static final String[] ITEM_DETAIL_SHOW_PARAMS = {
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            CONTENT_TYPE,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            ORIGINAL_SUBSTANCEID,
            ORIGINAL_SUBSTANCENAME,
            ORIGINAL_CONTENTTYPE,
            ORIGINAL_FIRSTLEVELPROGRAMTYPE,
            CURRENTPAGETYPE,
            SECTION_ID,
            SCENE_ID,
            EXP_ID,
            STRATEGY_ID,
            RETRIEVE_ID,
            LOG_ID,
            MODULE_SORT,
            WEIGHT};

    /**
     * Set by put() when a remembered key is written and cleared by rememberLoggerValues, which
     * uses it to choose between the saved value and the default.
     */
    private boolean rememberValueChanged = false;
    /**
     * Null until setRememberValues or rememberLoggerValues runs; after that, get() takes
     * remembered keys from here in place of the default.
     */
    private JSONObject mRememberObject;
    /**
     * Treated as a stack whose last element is the current topic; created on the first
     * addSensorsTopic, so it stays null until then.
     */
    private ArrayList<TopicItem> topicStacks;
    /**
     * Set by each addSensorsTopic and cleared only by resetTopicChanged; removing a topic leaves
     * it unchanged.
     */
    private boolean mTopicChanged = false;
    /**
     * Holds the timestamp key of the most recently added topic, or 0 after resetTopicChanged.
     */
    private Long currentTopicKey = 0L;

    private LoggerMap() {
    }

    /**
     * Static synchronization locks on the class, so two threads cannot both see null and each
     * build an instance.
     */
    public synchronized static LoggerMap get() {
        if (loggerMap == null) {
            loggerMap = new LoggerMap();
        }
        return loggerMap;
    }

    /**
     * Shared by every event builder and also used as the lock for put() and get(); a null written
     * through put() is stored as "".
     */
    private final HashMap<String, Object> saveValueMap = new HashMap<>();

    public boolean isTopicChanged() {
        return mTopicChanged;
    }

    public Long getCurrentTopicKey() {
        return currentTopicKey;
    }

    /**
     * Clears both the flag and the key, so getCurrentTopicKey returns 0 until another topic is
     * added.
     */
    public void resetTopicChanged() {
        mTopicChanged = false;
        currentTopicKey = 0L;
    }

    /**
     * 获得播放的数据信息
     */
    public JSONObject rememberLoggerValues() {
        // For each remembered key, the fresh saved value is used if one was put since the last
        // call, otherwise the default; for example, put(PLAY_SOURCE, "home") then this call gives
        // {"playSource":"home"}, and a second call with no new put gives the default.
        JSONObject result = new JSONObject();
        for (String key : REMEMBER_KEYS) {
            try {
                if (rememberValueChanged) {
                    result.put(key, saveValueMap.get(key));
                } else {
                    result.put(key, defaultValueMap.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Android's JSONObject.put with a null value removes the mapping, so the key
                    // is left out of the result.
                    result.put(key, null);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Clearing the flag after reading means a later call falls back to the default unless the
        // key is put again.
        rememberValueChanged = false;
        // The returned object also becomes the snapshot that get() reads for remembered keys.
        setRememberValues(result);
        return result;
    }

    /**
     * 设置记住的数据
     *
     * @param value
     */
    public void setRememberValues(JSONObject value) {
        Log.d(TAG, "setRememberValues value=" + (value != null ? value : ""));
        // Stores the reference itself, so later puts on remembered keys change the object the
        // caller passed in or got from rememberLoggerValues.
        mRememberObject = value;
    }

    /**
     * 按钮点击
     *
     * @param strs
     */
    public JSONObject buildButtonClick(String... strs) {
        JSONObject object;
        try {
            Log.e(TAG, "buttonClickUpload: args =" + Arrays.toString(strs)
                    + ";buttonClickParams=" + Arrays.toString(BUTTON_CLICK_PARAMS));
            // Writing before reading updates the shared map. Arguments past the key count are
            // ignored, and fewer arguments leave the trailing keys with their older values.
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length && i < BUTTON_CLICK_PARAMS.length; i++) {
                    put(BUTTON_CLICK_PARAMS[i], strs[i]);
                }
            }
            // A null from get() becomes "", so every button-click key appears in the output even
            // if it was never saved.
            object = new JSONObject();
            for (String key : BUTTON_CLICK_PARAMS) {
                object.put(key, get(key) == null ? "" : get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            object = new JSONObject();
        }
        return object;
    }

    /**
     * 内容项点击
     *
     * @param strs
     */
    public JSONObject buildContentClick(String... strs) {
        // Stays empty on failure, because the built object is assigned only after every key has
        // been written.
        JSONObject result = new JSONObject();
        try {
            Log.e(TAG, "buttonClickUpload: strs =" + Arrays.toString(strs)
                    + ";buttonClickParams=" + Arrays.toString(CONTENT_CLICK_PARAMS));
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length && i < CONTENT_CLICK_PARAMS.length; i++) {
                    put(CONTENT_CLICK_PARAMS[i], strs[i]);
                }
            }
            JSONObject object = new JSONObject();
            for (String key : CONTENT_CLICK_PARAMS) {
                // Unlike buildButtonClick, a null here is passed to put, which drops the key; keys
                // written at least once are present because put() stores null as "".
                object.put(key, get(key));
            }
            result = object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 列表项点击
     *
     * @param strs
     */
    public JSONObject buildItemClick(String... strs) {
        // Delegates to getJsonObject and returns an empty object if it throws.
        JSONObject result = new JSONObject();
        try {
            result = getJsonObject(strs, ITEM_CLICK_PARAMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 列表项展现
     *
     * @param strs
     */
    public JSONObject buildItemShow(String... strs) {
        JSONObject result = new JSONObject();
        try {
            result = getJsonObject(strs, ITEM_SHOW_PARAMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 详情页列表项点击
     *
     * @param strs
     */
    public JSONObject buildDetailItemClick(String... strs) {
        JSONObject result = new JSONObject();
        try {
            result = getJsonObject(strs, ITEM_DETAIL_CLICK_PARAMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 详情页列表项展现
     *
     * @param strs
     */
    public JSONObject buildDetailItemShow(String... strs) {
        JSONObject result = new JSONObject();
        try {
            result = getJsonObject(strs, ITEM_DETAIL_SHOW_PARAMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the positional strings into the shared map, then reads back every key of params; for
     * example, strs ["42","Title"] with ITEM_CLICK_PARAMS sets substanceid and substancename and
     * returns all fourteen keys with their saved values. A JSONException reaches the calling
     * builder, which catches it.
     */
    @NotNull
    private JSONObject getJsonObject(String[] strs, String[] params) throws JSONException {
        Log.e(TAG, "buildItemClick: strs =" + Arrays.toString(strs)
                + ";buttonClickParams=" + Arrays.toString(params));
        if (strs != null && strs.length > 0) {
            for (int i = 0; i < strs.length && i < params.length; i++) {
                put(params[i], strs[i]);
            }
        }
        JSONObject object = new JSONObject();
        for (String key : params) {
            object.put(key, get(key));
        }
        return object;
    }

    /**
     * 详情页浏览
     *
     * @param strs
     */
    public JSONObject buildDetailPageView(String... strs) {
        // Same write-then-read steps as getJsonObject, written inline, with topic keys shadowed by
        // the current topic.
        JSONObject result = new JSONObject();
        try {
            Log.e(TAG, "detailPageViewUpload: strs =" + Arrays.toString(strs)
                    + ";buttonClickParams=" + Arrays.toString(DETAIL_PAGE_VIEW_PARAMS));
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length && i < DETAIL_PAGE_VIEW_PARAMS.length; i++) {
                    put(DETAIL_PAGE_VIEW_PARAMS[i], strs[i]);
                }
            }
            JSONObject object = new JSONObject();
            for (String key : DETAIL_PAGE_VIEW_PARAMS) {
                object.put(key, get(key));
            }
            result = object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The map receives "" for null, but the snapshot receives the raw value, so put(PLAY_SOURCE,
     * null) removes the key from the snapshot, and get() then reads "" from the map. The flag is
     * set even when there is no snapshot yet.
     */
    public void put(String key, Object value) {
        synchronized (saveValueMap) {
            Log.d(TAG, String.format("put key=%s value=%s", key, value));
            saveValueMap.put(key, value == null ? "" : value);
            if (contains(REMEMBER_KEYS, key)) {
                if (mRememberObject != null) {
                    try {
                        mRememberObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                rememberValueChanged = true;
                Log.d(TAG, "rememberObject=" + mRememberObject);
            }
        }
    }

    /**
     * Linear scan using equals; a null target never matches, because equals(null) returns false.
     */
    private <T> boolean contains(T[] array, T target) {
        if (array != null) {
            for (T temp : array) {
                if (temp != null && temp.equals(target)) {
                    return true;
                }
            }
        }
        return false;
    }

    static {
        // Gives PLAY_SOURCE a fixed default string for when nothing has been saved or remembered.
        defaultValueMap.put(PLAY_SOURCE, "其他");
    }

    /**
     * Lookup order: a topic key with a non-empty stack is read from the current topic; otherwise
     * the saved value is used, and for remembered keys that value is replaced by the snapshot's
     * value or, without a snapshot, by the default.
     */
    @Nullable
    public Object get(String key) {
        synchronized (saveValueMap) {
            // The stack checks come first because getCurrentTopic dereferences topicStacks.
            if (contains(TOPIC_KEYWORD_LIST, key) && topicStacks != null && topicStacks.size() > 0) {
                try {
                    JSONObject json = getCurrentTopic();
                    if (json == null)
                        return "";
                    // A missing key throws JSONException, which is caught so the lookup falls
                    // through to the saved map; addSensorsTopic fills all five topic keys, so
                    // entries it created have every key.
                    return json.get(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Object result = saveValueMap.get(key);
            Log.d(TAG, String.format("get key=%s value=%s", key, result));
            if (contains(REMEMBER_KEYS, key)) {
                if (mRememberObject != null) {
                    try {
                        // If the snapshot lacks the key, get throws, the exception is caught, and
                        // the saved-map value read above is kept.
                        result = mRememberObject.get(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    result = defaultValueMap.get(key);
                }
            }
            return result;
        }
    }

    /**
     * Stores the three item fields through put, so each write also goes through the remembered-key
     * check; the arguments are in id, type, name order, while the stored order is id, name, type.
     */
    public void setTypeAndId(String substanceId, String type, String name) {
        put(SUBSTANCE_ID, substanceId);
        put(SUBSTANCE_NAME, name);
        put(CONTENT_TYPE, type);
        Log.d(TAG, "setTypeAndId: map = " + saveValueMap.toString());
    }

    /**
     * 页面结束时调用,从集合中移除掉key对应的Topic
     *
     * @param activityHashCode
     */
    public void onPageFinish(Long activityHashCode) {
        // Entries are matched by value against the keys assigned in addSensorsTopic, which
        // getCurrentTopicKey exposes.
        removeSensorTopic(activityHashCode);
    }

    /**
     * 从集合中移除掉指定的TopicItem
     *
     * @param key
     */
    private void removeSensorTopic(Long key) {
        // The stack is null before the first addSensorsTopic, and getCurrentTopic would fail on it
        // without this check.
        if (topicStacks != null && topicStacks.size() > 0) {
            removeTopicItem(key);
            Object obj = getCurrentTopic();
            Log.d(TAG, "removeSensorTopic key=" + key + " currentTopic=" + (obj == null ? "null" : obj));
        }
    }

    private void removeTopicItem(Long key) {
        // Removing through the iterator avoids ConcurrentModificationException. Every entry with
        // an equal key is removed, wherever it sits in the stack, not only the top.
        Iterator<TopicItem> iterator = topicStacks.iterator();
        while (iterator.hasNext()) {
            TopicItem item = iterator.next();
            // Long.equals compares values, so keys match even when they are different boxed
            // objects.
            if (item.key.equals(key)) {
                iterator.remove();
            }
        }
    }

    /**
     * 传进来的主题排版数据,在这解析放入集合内
     *
     * @param params
     */
    @SuppressLint("UseSparseArrays")
    public void addSensorsTopic(String... params) {
        // Fills topic keys by position and pads the rest with ""; if put throws, the partly filled
        // object is still pushed.
        JSONObject obj = new JSONObject();
        try {
            int i = 0;
            if (params != null && params.length > 0) {
                for (; i < params.length && i < TOPIC_KEYWORD_LIST.length; i++) {
                    obj.put(TOPIC_KEYWORD_LIST[i], params[i]);
                }
            }
            // Continues from where the first loop stopped, so only keys without an argument become
            // "".
            for (; i < TOPIC_KEYWORD_LIST.length; i++) {
                obj.put(TOPIC_KEYWORD_LIST[i], "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (topicStacks == null) {
            topicStacks = new ArrayList<>();
        }
        mTopicChanged = true;
        // The key is the current time in milliseconds; two topics added within the same
        // millisecond share a key, so removing one removes both.
        currentTopicKey = System.currentTimeMillis();
        // The new topic goes to the end and becomes the one get() reads topic keys from.
        topicStacks.add(new TopicItem(currentTopicKey, obj));
        Log.d(TAG, "addSensorsTopic currentTopic=" + getCurrentTopic());
    }

    @Nullable
    private JSONObject getCurrentTopic() {
        // Returns the last element, or null when the stack is empty; topicStacks must be non-null
        // before calling.
        if (topicStacks.size() > 0) {
            try {
                final TopicItem topicItem = topicStacks.get(topicStacks.size() - 1);
                return topicItem.topic;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 初始化 panel 属性
     */
    public void resetLevelPanel() {
        // Writes "" through put, so the panel keys appear as empty strings, not absent, in later
        // reads.
        for (String temp : LEVEL_PANEL_LIST) {
            put(temp, "");
        }
    }

    /**
     * 主题项
     */
    private static class TopicItem {
        /**
         * The timestamp assigned in addSensorsTopic, used to find this entry for removal.
         */
        private Long key;
        private JSONObject topic;

        TopicItem(Long key, JSONObject topic) {
            this.key = key;
            this.topic = topic;
        }
    }

    /**
     * Returns the part after the last '?' (for "a?b?c" that is "c"), or null when there is no '?'.
     * Java's split drops trailing empty strings, so "a?" also gives null; a string of length one
     * gives null.
     */
    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                for (int i = 1; i < arrSplit.length; i++) {
                    strAllParam = arrSplit[i];
                }
            }
        }
        return strAllParam;
    }

    /**
     * 构建实际参数map
     *
     * @param strURL
     * @return
     */
    public static Map<String, String> urlSplit(String strURL) {
        // For "p?a=1&b&c=" the result is a→"1", b→"", c→"" (split drops the trailing empty value).
        // For "x=1=2" only "1" is kept, a later duplicate key overwrites an earlier one, and
        // values are not URL-decoded.
        Map<String, String> mapRequest = new HashMap<>();
        String[] arrSplit;
        String strUrlParam = truncateUrlPage(strURL);
        if (strUrlParam == null) {
            return mapRequest;
        }        //每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                // An empty segment, as from "&&", splits to a single empty string and is skipped
                // here.
                if (arrSplitEqual.length > 0 && !TextUtils.isEmpty(arrSplitEqual[0])) {
                    //只有参数没有值，以空值加入
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;

    }
}
