/*
 * Loads an automatic block's content for a Page and hands it back as Programs. build derives the
 * request URL from the page's first program and sends it through a DefaultPresenter, and onResult
 * parses the reply by block type and AI flag and converts each item to a Program. The converted
 * list replaces the programs of the Page given to the constructor, and that same Page instance is
 * passed to Callback.dataReady.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.Row;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.logger.LoggerMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.newtv.cboxtv.cms.mainPage.model.AutoSuggest;
import tv.newtv.cboxtv.cms.mainPage.model.SensorAutoData;

class AutoPage implements DefaultConstract.View {
    private static final String TAG = "AutoPage";
    /**
     * Target of every conversion; build reads its URL from its own argument, but results are
     * always written into this page.
     */
    private Page mPage;
    private Context mContext;
    private Callback mCallback;
    private DefaultConstract.Presenter mPresenter;


    public AutoPage(Page page, Context context, Callback callback) {
        mPage = page;
        mContext = context;
        mCallback = callback;
    }

    /**
     * Returns without a request when the page has no programs. Unlike the AI form, the non-AI form
     * records nothing in LoggerMap.
     */
    public void build(Page page, int style) {
        Log.d(TAG, "page: = " + page.toString());
        List<Program> programs = page.getPrograms();
        if (programs == null || programs.size() == 0) {
            return;
        }


        String url = "";
        if (TextUtils.equals("1",page.isAI())) {
            url=translateDataUrl(page, programs.get(0).getDataUrl(),true);
            Map<String, String> params = LoggerMap.urlSplit(url);
            Log.d(TAG, "build: " + params.toString());
            Set<String> keys = params.keySet();
            for (String key : keys) {
                if (TextUtils.equals("sceneType", key)) {
                    String sceneId = params.get(key);
                    LoggerMap.get().put("scene_id",sceneId);
                    // The section prefix depends on the scene id itself: sceneType=hotsearch gives
                    // section_id "search_hotsearch", while sceneType=home gives "content_home".
                    if (sceneId.contains("search")){
                        LoggerMap.get().put("currentPageType", "搜索");
                        LoggerMap.get().put("section_id", "search_"+sceneId);
                    }else {
                        LoggerMap.get().put("currentPageType", "推荐位");
                        LoggerMap.get().put("section_id", "content_"+sceneId);
                    }
                }
            }
        }else{
            url=translateDataUrl(page, programs.get(0).getDataUrl(),false);
        }

        // The presenter is created once and reused, and each call issues a new request with no
        // check against earlier URLs.
        if (mPresenter == null) {
            mPresenter = new DefaultConstract.DefaultPresenter(mContext, this);
        }

        HashMap params = new HashMap<String, String>();
        params.put("url", url);
        params.put("index", Integer.toString(0));
        mPresenter.request((String) params.get("url"), params);
    }

    /**
     * Only block type "8" gets parameters, joined with "&" onto the existing query; the AI form
     * adds version, uuid and channel code, the other form adds app key and channel code.
     */
    private String translateDataUrl(Page page, String autoDataUrl,boolean isAI) {
        String blockType = page.getBlockType();
        if ("8".equals(blockType)) {
            StringBuilder sb = new StringBuilder(autoDataUrl);
            if (isAI) {
                sb.append("&version=");
                sb.append(DeviceUtil.getAppVersion(mContext));
                sb.append("&uuid=");
                sb.append(SPrefUtils.getValue(Constant.UUID_KEY, ""));
                sb.append("&channelCode=");
                sb.append(Libs.get().getChannelId());
            } else {
                sb.append("&appKey=");
                sb.append(Libs.get().getAppKey());
                sb.append("&channelCode=");
                sb.append(Libs.get().getChannelId());
            }
            return sb.toString();
        } else {
            return autoDataUrl;
        }
    }


    @Override
    public void onError(@NonNull Context context, String requestUrl, String errMsg) {
    }

    /**
     * The reply format follows the constructor page: type "6" is an AutoBlock, and type "8" is
     * SensorAutoData when the AI flag is "1" and AutoSuggest otherwise. For any other type, page
     * stays null and dataReady is not called.
     */
    @Override
    public void onResult(@NonNull String dataString, @Nullable HashMap<?, ?> params) {
        Page page = null;
        if("6".equals(mPage.getBlockType())){
            AutoBlock autoBlock = GsonUtil.fromjson(dataString, AutoBlock.class);
            page = translateAutoBlockToPage(autoBlock);
        }else if("8".equals(mPage.getBlockType())){
            if(TextUtils.equals(mPage.isAI(),"1")){
                SensorAutoData sensorAutoData = GsonUtil.fromjson(dataString, SensorAutoData.class);
                page = translateSensorAutoDataToPage(sensorAutoData);
            }else{
                AutoSuggest autoSuggest = GsonUtil.fromjson(dataString, AutoSuggest.class);
                page = translateAutoSuggestToPage(autoSuggest);
            }
        }

        if (page != null) {
            mCallback.dataReady(page);
        }
    }

    /**
     * Each row maps to one Program in order. When rows is null the page keeps its earlier programs
     * and is still returned, so dataReady fires with unchanged data; an empty list clears them.
     */
    private Page translateAutoBlockToPage(AutoBlock autoBlock) {
        List<Row> rows = autoBlock.getRows();
        if (rows != null) {
            List<Program> programList = new ArrayList<>();
            for (Row row : rows) {
                Program program = row.toProgram();
                programList.add(program);
            }
            mPage.setPrograms(programList);
        }
        return mPage;
    }

    private Page translateSensorAutoDataToPage(SensorAutoData autoData) {
        List<SensorAutoData.DataBean> dataBeans = autoData.getData();
        if (dataBeans != null) {
            List<Program> programList = new ArrayList<>();
            for (SensorAutoData.DataBean dataBean : dataBeans) {
                Program program = dataBean.toProgram();
                programList.add(program);
            }
            mPage.setPrograms(programList);
        }
        return mPage;
    }

    private Page translateAutoSuggestToPage(AutoSuggest autoSuggest) {
        List<AutoSuggest.DataBean> dataBeans = autoSuggest.getData();
        if (dataBeans != null) {
            List<Program> programList = new ArrayList<>();
            for (AutoSuggest.DataBean dataBean : dataBeans) {
                Program program = dataBean.toProgram();
                programList.add(program);
            }
            mPage.setPrograms(programList);
        }
        return mPage;
    }

    /**
     * Called from onResult with the constructor page after its programs are replaced; every call
     * passes that same instance, so a receiver that keeps it sees later replacements too.
     */
    interface Callback {
        void dataReady(Page page);
    }
}
