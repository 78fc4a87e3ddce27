/*
 * Builds one analytics event per user action on the home, list, detail, search and history screens
 * and passes it to TencentManager.mtaReport, which serializes it and sends it off the calling
 * thread. Each event is a fresh MtaData with an event id, an event type and string fields, and no
 * state is kept between calls. The single instance is created lazily, and creating it loads the
 * channel map that TencentManager uses for channel-id lookups.
 */
package com.renrofen;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrofen.host.utils.Host;
import com.renrofen.libs.MainLooper;
import com.renrofen.tencent.MtaData;

public class TencentLog {
    /**
     * Created lazily by get(). Because get() is synchronized, two threads cannot build it, and so
     * cannot load the channel map, twice.
     */
    private static TencentLog tencentLog;

    private TencentLog() {
        // Reads the channel map from the app's assets on whichever thread first calls get(), so
        // that first call pays for the file read.
        TencentManager.getInstance().loadMtaChannelMap(Host.getContext());
    }

    public static synchronized TencentLog get(){
        if(tencentLog == null){
            tencentLog = new TencentLog();
        }

        return tencentLog;
    }

    public void homeLoadFinished(String channelId){
        MtaData data = new MtaData();
        data.event_id = "sdk_home_load_finished";
        data.event_type = MtaData.ACTION_FINISH;
        data.put("channel_id", channelId);
        TencentManager.getInstance().mtaReport(data);
    }

    public void homeTabFocused(final String tab, final String channel){
        // The report is not sent at once: MainLooper runs it 500 ms later. That is why tab and
        // channel are final, since the Runnable captures them.
        MainLooper.get().postSingleDelayed(2449, new Runnable() {
            @Override
            public void run() {
                MtaData data = new MtaData();
                data.event_id = "sdk_home_tab_focused";
                // Uses the raw type value 2, not one of the named MtaData constants the other
                // events use.
                data.event_type = 2;
                data.put("tab", tab);
                data.put("channel_id", channel);
                TencentManager.getInstance().mtaReport(data);
            }
        }, 500L);
    }

    public void homeTabClicked(String tab, String channelId){
        MtaData data = new MtaData();
        data.event_id = "sdk_home_tab_clicked";
        data.event_type = MtaData.ACTION_CLICK;
        data.put("tab", tab);
        data.put("channel_id", channelId);
        TencentManager.getInstance().mtaReport(data);
    }

    public void listLoadFinished(final String channelType, String channelId, String channelName){
        MtaData data = new MtaData();
        data.event_id = "sdk_list_load_finished";
        data.event_type = MtaData.ACTION_FINISH;
        data.put("channel_type", channelType);
        data.put("channel_id", channelId);
        data.put("channel_name", channelName);
        TencentManager.getInstance().mtaReport(data);
    }

    public void detailLoadFinished(String cid){
        MtaData data = new MtaData();
        data.event_id = "sdk_detail_load_finished";
        data.event_type = MtaData.ACTION_FINISH;
        data.put("cid", cid);
        TencentManager.getInstance().mtaReport(data);
    }

    public void detailPlayBtnClicked(String cid){
        MtaData data = new MtaData();
        data.event_id = "sdk_detail_playstrt_btn_click";
        data.event_type = MtaData.ACTION_CLICK;
        data.put("cid", cid);
        TencentManager.getInstance().mtaReport(data);
    }

    /**
     * The result count arrives as a string and is stored as given.
     */
    public void searchClickAndResultNum(String keyword, String num){
        MtaData data = new MtaData();
        data.event_id = "sdk_search_result_item_num";
        data.event_type = MtaData.ACTION_CLICK;
        data.put("keyword", keyword);
        data.put("num", num);
        TencentManager.getInstance().mtaReport(data);
    }

    public void searchClickResultItem(String keyword, @Nullable String cid, @Nullable String vid, @Nullable String name){
        MtaData data = new MtaData();
        data.event_id = "sdk_search_result_item_click";
        data.event_type = MtaData.ACTION_CLICK;
        data.put("keyword", keyword);
        // TextUtils.isEmpty treats null and the empty string alike, so a missing or blank cid, vid
        // or name leaves that key out of the event instead of sending an empty value. Keyword is
        // always put.
        if(!TextUtils.isEmpty(cid)){
            data.put("cid", cid);
        }
        if(!TextUtils.isEmpty(vid)){
            data.put("vid", vid);
        }
        if(!TextUtils.isEmpty(name)){
            data.put("name", name);
        }
        TencentManager.getInstance().mtaReport(data);
    }

    /**
     * Carries only the event id and type, with no extra fields.
     */
    public void historyLoadFinished(){
        MtaData data = new MtaData();
        data.event_id = "sdk_history_load_finished";
        data.event_type = MtaData.ACTION_FINISH;
        TencentManager.getInstance().mtaReport(data);
    }

    public void historyItemClicked(String cid){
        MtaData data = new MtaData();
        data.event_id = "sdk_my_history_list_clicked";
        data.event_type = MtaData.ACTION_CLICK;
        data.put("cid", cid);
        TencentManager.getInstance().mtaReport(data);
    }
}
