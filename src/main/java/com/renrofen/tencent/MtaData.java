/*
 * Builds one analytics event as a Gson-serializable object: a fixed data type and product, an
 * action kind, an event id and a JSON map of string properties. Properties are added with put,
 * which stores every key directly except the channel id. The channel id is first translated
 * through TencentManager, and if no mapping exists the event is marked unusable instead of storing
 * it. Callers should check isCanUse after filling the object and before sending it.
 */
package com.renrofen.tencent;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.renrofen.TencentManager;

public class MtaData {

    /**
     * Values intended for event_type, marking whether the event records a start, a finish or a
     * click.
     */
    public static final int ACTION_START = 1;
    public static final int ACTION_FINISH = 2;
    public static final int ACTION_CLICK = 3;

    /**
     * Keys for the data map, normally passed to put and get.
     */
    public static final String DATA_NAME = "name";
    public static final String DATA_CID = "cid";
    public static final String DATA_VID = "vid";
    public static final String DATA_CHANNEL_ID = "channel_id";
    public static final String DATA_CHANNEL_NAME = "channel_name";
    public static final String DATA_CHANNEL_TYPE = "channel_type";
    public static final String DATA_NUM = "num";
    public static final String DATA_TAB = "tab";
    public static final String DATA_KEYWORD = "keyword";

    /**
     * Values intended for event_id.
     */
    public static final String EVENT_HOME_LOAD_FINISHED = "sdk_home_load_finished";
    public static final String EVENT_HOME_TAB_FOCUSED = "sdk_home_tab_focused";
    public static final String EVENT_HOME_TAB_CLICKED = "sdk_home_tab_clicked";
    public static final String EVENT_LIST_LOAD_FINISHED = "sdk_list_load_finished";
    public static final String EVENT_DETAIL_LOAD_FINISHED = "sdk_detail_load_finished";
    public static final String EVENT_DETAIL_PLAYSTART_BTN_CLICK = "sdk_detail_playstrt_btn_click"; //点击播放
    public static final String EVENT_HISTORY_LOAD_FINISHED = "sdk_history_load_finished";
    public static final String EVENT_HISTORY_LIST_CLICKED = "sdk_my_history_list_clicked";
    public static final String EVENT_SEARCH_RESULT_ITEM_NUM = "sdk_search_result_item_num";
    public static final String EVENT_SEARCH_RESULT_ITEM_CLICK = "sdk_search_result_item_click";


    public static final String TYPE_LIST = "list";
    public static final String TYPE_CHANNEL = "channel";

    /**
     * Default values sent with every event unless a caller overwrites the public fields.
     */
    public String data_type = "1";
    public String pr = "VIDEO";
    public int event_type;
    public String event_id;

    /**
     * Stays null until the first put, so contains and get guard against null instead of assuming
     * the map exists.
     */
    public JsonObject data;

    /**
     * Gson skips transient fields, so this flag never appears in the serialized event. Once set to
     * false it is never set back to true.
     */
    private transient boolean canUse = true;

    public boolean isCanUse() {
        return canUse;
    }


    public MtaData() {
    }


    /**
     * Returns false both when no property has been added yet and when the key is absent.
     */
    public boolean contains(String key) {
        return data != null && data.has(key);
    }

    /**
     * Returns null when the map has not been created or the key is absent. Otherwise returns the
     * stored element read as a string.
     */
    @Nullable
    public String get(String key) {
        if (data != null && data.has(key)) {
            return data.get(key).getAsString();
        }
        return null;
    }

    /**
     * Creates the map on demand. A repeated key replaces the earlier value.
     */
    public void put(String key, String value) {
        if (data == null) {
            data = new JsonObject();
        }

        // Only DATA_CHANNEL_ID is remapped. For example, put(DATA_CHANNEL_ID, "x") stores whatever
        // getChannelId("x") returns, not "x" itself.
        if (TextUtils.equals(key, DATA_CHANNEL_ID)) {
            String id = TencentManager.getInstance().getChannelId(value);
            if (!TextUtils.isEmpty(id)) {
                data.addProperty(key, id);
            } else {
                Log.e("TencentManager", "mtaData not find suit id for [ " + value + " ]");
                // The channel id entry is left out and the whole event is flagged unusable. Other
                // properties already added stay in the map.
                canUse = false;
            }
        } else {
            data.addProperty(key, value);
        }

    }
}
