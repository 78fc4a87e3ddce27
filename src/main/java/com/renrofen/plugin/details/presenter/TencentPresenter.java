/*
 * Drives a video detail page: init loads either a series (content type "TX-PS") or a single
 * program ("TX-PG") from the CMS and pushes everything it learns into a TencentView and a
 * TencentHeaderView. For a series, getPs fills the shared tencentContent and then starts parallel
 * requests for episodes, seasons, past programs, recommendations, ads and favourite state. Each
 * callback writes into fields that the play and selection methods read: playType,
 * currentPlayIndex, currentPosition, currentPlayTidbitsIndex and allPlayComplete. User actions,
 * voice broadcasts and activity resume all go through these fields, and most paths record
 * analytics fields in LoggerMap. init must run before any other call, and destroy releases the
 * receiver that init registers.
 */
package com.renrofen.plugin.details.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.ExchangeDataUtil;
import com.renrofen.TencentLog;
import com.renrofen.UserCenter;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSeason;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.cms.contract.VipConstract;
import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.ICollectionStatusCallback;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.RxBus;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.util.UserUtils;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.logger.util.SensorDataUtil;
import com.renrofen.plugin.details.bean.DetailAdData;
import com.renrofen.plugin.details.bean.Season;
import com.renrofen.plugin.details.bean.TencentCs;
import com.renrofen.plugin.details.bean.TencentPastPs;
import com.renrofen.plugin.details.bean.TencentPsLong;
import com.renrofen.plugin.details.bean.TencentPsShort;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.conn.log.LogUploadUtils;
import com.renrofen.plugin.details.view.TencentView;
import com.renrofen.plugin.details.views.TencentHeaderView;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.pub.Router;
import com.renrofen.pub.utils.NumberUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.cboxtv.Plugin;

/**
 * Implements DefaultConstract.View so that the DefaultPresenter created in requestSensorHotList
 * can deliver its response to onResult on this object.
 */
public class TencentPresenter implements DefaultConstract.View {
    public static final String TENCENT_TYPE_EPISODE = "episode";
    public static final String TENCENT_TYPE_TIDBIT = "tidbit";
    public static final String TENCENT_TYPE_SUGGEST = "suggest";
    public static final String TENCENT_TYPE_HOT_LIST = "hot_list";
    public static final String TENCENT_TYPE_VIP_NEW_SUGGEST = "vip_new_program_suggest";
    public static final String TENCENT_TYPE_PROGRAM_SUGGEST = "xg_program_suggest";
    public static final String TENCENT_TYPE_SPECIAL_SUGGEST = "special_suggest";
    public static final String TENCENT_TYPE_PRODUCT_SUGGEST = "product_suggest";
    /**
     * contentType values that init switches on. PS loads the full series detail, and PG fetches
     * one program and plays it directly. Any other type loads only the user info.
     */
    private static final String TENCENT_PS = "TX-PS";
    private static final String TENCENT_PG = "TX-PG";
    private static final String TAG = "TencentPresenter";
    /**
     * Separator passed to CBoxTextUtils.join for every composed header line: meta line, cast line,
     * update line and vip/source line.
     */
    private static final String SEPARATION = " · ";
    /**
     * Slot order for the page blocks requested in getOtherData: requestList[i] is paired with
     * contents[i] from the plugin configuration. requestList[0] is also the type under which every
     * recommendation-engine hot list is reported.
     */
    private static final String[] requestList = new String[] {TENCENT_TYPE_HOT_LIST, TENCENT_TYPE_SPECIAL_SUGGEST, TENCENT_TYPE_PRODUCT_SUGGEST};
    /**
     * Status string that UserCenter.getProgramRights returns when the user already holds rights to
     * the program; both rights checks compare against it.
     */
    private static final String SIGN_MEMBER_OPEN_GOOD = "member_open_good";
    /**
     * playType values. They decide whether play, selection, resume, full-screen exit and voice
     * navigation act on the episode index or on the tidbit index.
     */
    private static final int PLAY_TYPE_EPOSIDE = 1;
    private static final int PLAY_TYPE_TIDBITS = 2;
    private TencentHeaderView tencentHeaderView;
    private Context context;
    TencentView view;
    /**
     * Detail of the series being shown, set only by getPs. Later callbacks attach subData, tidbits
     * and lordMatic to this same object, and the view receives it when playback starts.
     */
    TencentContent tencentContent;
    private TencentPs mTencentPs;
    private IntentFilter intentFilter;
    private VoiceDataReceiver voiceDataReceiver;
    private boolean isCollect;
    private String contentID;
    private String contentType;
    /**
     * Index into tencentContent.subData of the episode to play. It is set from playId, from the
     * full-version flag or from history, and it is clamped to 0 before playback.
     */
    private int currentPlayIndex;
    /**
     * Resume position for the current episode, in the same unit as the history's playPosition and
     * duration. It is reset to 0 whenever a different episode is chosen.
     */
    private int currentPosition;
    /**
     * Past programs from getPastPs. currentLordMatic is the index whose seriessubId equals the
     * page's contentId, or -1 when none matches or the list has not loaded yet.
     */
    private List<TencentContent> lordMatic;
    private List<TencentSeason> seasonList;
    /**
     * Set only through allPlayComplete() and cleared by every play path. While it is true,
     * selecting the last item restarts it instead of being ignored as already playing.
     */
    private boolean allPlayComplete;
    private int playType = PLAY_TYPE_EPOSIDE;
    /**
     * -1 until a tidbit is chosen. play(), noAnthology() and the voice receiver treat it as 0 or
     * skip it until then.
     */
    private int currentPlayTidbitsIndex = -1;
    private TencentContent data;
    private String playId;
    /**
     * Turned on by infoError. getPsShort then treats a missing tidbit list as a fatal page error,
     * and noAnthology() switches playback to tidbits.
     */
    private boolean noAnthology = false;
    private int currentLordMatic = -1;
    private int currentSeasonIndex = -1;
    /**
     * The update text, vip text and source text are kept as fields because later rights callbacks
     * rebuild vipSource from vip and source after setHeadData has returned.
     */
    private String update = "";
    private String episodeUpdated = "";
    private String updateNotifyDesc = "";
    private String source = "";
    private String vipSource = "";
    private String vip = "";
    private String newtvOrTencent = "";
    /**
     * Read before it is set in setHeadData, so the first header fill still shows the plain vip
     * text. Once rights are requested, later text comes from the getProgramRights callbacks.
     */
    private boolean isShow = false;
    private boolean mFromHistory = false;
    /**
     * True when suggestions come from the relatedRecommend endpoint rather than from search2.
     * getSuggestType exposes it so the view can tell the two sources apart.
     */
    private boolean isSensorData;
    private boolean isSensorHot;
    private String currentTitle;
    /**
     * Fixed in the constructor for low-memory or special devices. In this mode nothing plays
     * inline: playback opens the full-screen player, and resume does not restart it.
     */
    private boolean isLowRamMode = false;
    private boolean isVip = false;
    private int vipState;
    /**
     * Created lazily on the first AI hot-list block and reused for later ones. It reports back
     * through onResult and onError.
     */
    private DefaultConstract.DefaultPresenter mPresenter;
    private DefaultConstract.DefaultPresenter mSensorPresenter;
    /**
     * Becomes true once getPs has applied content. Before that, data is null, so onActivityResume
     * must not report a page view.
     */
    private boolean pageDataReady = false;
    /**
     * Title of the third tab ("往期" or "同系列"). lordMatic also uses it as the topic name in its
     * analytics.
     */
    private String title2Text = "";
    /**
     * Last episode picked for analytics by getSensorSubContentData. Season clicks report whatever
     * the previous episode or tidbit selection left here, or empty strings if there was none.
     */
    String subContentId = "";
    String subContentTitle = "";
    String subContentType = "";

    /**
     * Only stores the view and detects the device mode. No request is made until init.
     */
    public TencentPresenter(TencentView view) {
        this.view = view;
        isLowRamMode = SystemUtils.isLowMemDevice() || SystemUtils.isSpecialDevice();
    }

    /**
     * Entry point; it must be the first call. initPlayId wins and playId is used only when
     * initPlayId is empty, so "abc" with "" keeps "abc". The receiver registered here must be
     * released by destroy.
     */
    public void init(Context context, String contentType, String contentID, String playId, String initPlayId, boolean isHistory, TencentHeaderView headerView) {
        this.mFromHistory = isHistory;
        this.contentType = contentType;
        this.contentID = contentID;
        this.playId = initPlayId;
        this.context = context;
        this.tencentHeaderView = headerView;

        if (TextUtils.isEmpty(this.playId)) {
            this.playId = playId;
        }

        // Receives broadcasts with this action and the cboxtv data scheme. An intent without a
        // matching data scheme does not reach VoiceDataReceiver.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.renrofen.cboxtv");
        intentFilter.addDataScheme("cboxtv");
        voiceDataReceiver = new VoiceDataReceiver();
        context.registerReceiver(voiceDataReceiver, intentFilter);
        uploadLog(contentID, contentType);

        // A null contentType skips both loaders but still requests user info below.
        if (contentType != null) {
            switch (contentType) {
                case TENCENT_PS:
                    getPs(contentID);
                    break;

                case TENCENT_PG:
                    getPG(contentID);
                    break;

                default:
                    break;
            }
        }

        getUserInfo();
    }

    private void uploadLog(String contentID, String contentType) {
        if (!TextUtils.isEmpty(contentID)) {
            // Two log records with comma-joined payloads: code 13 gets "3,id,type" and code 15
            // gets "0,id". Nothing is sent when contentID is empty.
            LogUploadUtils.uploadLog(13, "3," + contentID + "," + contentType);
            LogUploadUtils.uploadLog(15, "0," + contentID);
        }
    }

    /**
     * Needs init to have registered the receiver first. A second call makes unregisterReceiver
     * throw IllegalArgumentException, because the receiver is no longer registered.
     */
    public void destroy() {
        context.unregisterReceiver(voiceDataReceiver);
    }

    /**
     * Similar-content search (searchType 3, up to 20 items) by type and sub-type. Success and
     * failure both end in view.onCmsDataResult under TENCENT_TYPE_SUGGEST, with null meaning
     * nothing to show.
     */
    private void getSuggest(String videoType, String videoClass) {
        Map<String, String> params = new HashMap<>();
        params.put("videoType", videoType);
        params.put("videoClass", videoClass);
        params.put("searchType", "3");
        params.put("size", "20");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                parseSuggestData(result, TENCENT_TYPE_SUGGEST);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                view.onCmsDataResult(TENCENT_TYPE_SUGGEST, null);
            }
        });
    }

    /**
     * Searches six items on page 1 of either series content type, with the vipFlag filter set, for
     * the same video type. Failure reports null under TENCENT_TYPE_VIP_NEW_SUGGEST.
     */
    private void getVipNewSuggest(String videoType) {
        Map<String, String> params = new HashMap<>();
        params.put("videoType", videoType);
        params.put("contentType", "TX-PS;PS");
        params.put("vipFlag", "filter_0");
        params.put("searchType", "1");
        params.put("page", "1");
        params.put("size", "6");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                parseSuggestData(result, TENCENT_TYPE_VIP_NEW_SUGGEST);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                view.onCmsDataResult(TENCENT_TYPE_VIP_NEW_SUGGEST, null);
            }
        });
    }

    /**
     * Joins the non-empty arguments with "|" and skips null or empty ones. For example, ("A",
     * null, "B") gives "A|B", and (null, "") gives "".
     */
    private String concat(String... cons) {
        StringBuilder result = new StringBuilder();
        for (String t : cons) {
            if (!TextUtils.isEmpty(t)) {
                if (result.length() != 0) {
                    result.append("|");
                }
                result.append(t);
            }
        }

        Log.d(TAG, "concat result=" + result.toString());
        return result.toString();
    }

    private void getProgramSuggest(String actor, String director) {
        Map<String, String> params = new HashMap<>();
        // Actors and director go in one "|"-joined value, for example "A|D". With both empty the
        // search runs with an empty value.
        params.put("actorsOrDirector", concat(actor, director));
        params.put("size", "20");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                parseSuggestData(result, TENCENT_TYPE_PROGRAM_SUGGEST);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                view.onCmsDataResult(TENCENT_TYPE_PROGRAM_SUGGEST, null);
            }
        });
    }

    /**
     * Loads one configured page block and always ends in view.onCmsPageDataResult, either now or
     * from a later request. An empty id answers null at once, so unconfigured slots still get a
     * callback.
     */
    private void getPageDataById(String type, String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            view.onCmsPageDataResult(type, "", null);
            return;
        }

        CmsRequests.getPage(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                ModelResult<ArrayList<Page>> modelResult = GsonUtil
                        .fromjson(result, (new TypeToken<ModelResult<ArrayList<Page>>>() {
                        }).getType());
                // Any missing layer counts as no data: a failed parse, a non-ok result, an empty
                // list or a null first page.
                if (modelResult == null || !modelResult.isOk() ||
                        modelResult.getData() == null || modelResult.getData().size() <= 0
                        || modelResult.getData().get(0) == null) {
                    view.onCmsPageDataResult(type, "", null);
                } else {
                    LogUtils.e(TAG, "onCmsResult: getPageDataById = " + modelResult.getData().toString());
                    List<Program> list = modelResult.getData().get(0).getPrograms();
                    // Blocks whose first program has no dataUrl are shown as they are; only a
                    // dataUrl can lead to a recommendation request.
                    if (list == null || list.isEmpty() || TextUtils.isEmpty(list.get(0).getDataUrl())) {
                        view.onCmsPageDataResult(type, modelResult.getData().get(0).getBlockTitle(), modelResult.getData().get(0).getPrograms());
                    } else if (TextUtils.equals(modelResult.getData().get(0).getBlockType(), "8")
                    && TextUtils.equals(modelResult.getData().get(0).isAI(), "1")) {
                        LogUtils.e(TAG, "requestSensorHotList......");
                        requestSensorHotList(list);
                    } else {
                        view.onCmsPageDataResult(type, modelResult.getData().get(0).getBlockTitle(), modelResult.getData().get(0).getPrograms());
                    }
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                view.onCmsPageDataResult(type, "", null);
            }
        });
    }

    private void getSceneType(List<Program> list) {
        if (list.get(0) != null && !TextUtils.isEmpty(list.get(0).getDataUrl())) {
            String dataUrl = list.get(0).getDataUrl();
            Map<String, String> dataMap = LoggerMap.urlSplit(dataUrl == null ? "" : dataUrl);
            Log.d(TAG, "build: " + dataMap.toString());
            Iterator<String> iterator = dataMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.equals("sceneType", key)) {
                    String sceneId = dataMap.get(key);
                    LoggerMap.get().put("scene_id", sceneId);
                    LoggerMap.get().put("section_id", "detailpage_" + sceneId);
                }
            }
        }
    }

    /**
     * Sets the common analytics fields, which read data.title, so setHeadData must already have
     * run. It then sends the extended dataUrl through mPresenter; the request map holds that same
     * URL under "url".
     */
    private void requestSensorHotList(List<Program> list) {
        addSensorComData();
        if (mPresenter == null) {
            mPresenter = new DefaultConstract.DefaultPresenter(Host.getContext(), this);
        }

        String dataUrl = translateDataUrl(list.get(0).getDataUrl());

        Log.d(TAG, "requestSensorHotList: dataUrl = " + dataUrl);
        HashMap map = new HashMap();
        map.put("url", dataUrl);
        mPresenter.request((String) map.get("url"), map);
    }

    /**
     * Loads tidbits. In no-anthology mode an empty answer or an error closes the page. Otherwise
     * getOtherData runs on every successful response, and tidbits are stored on tencentContent
     * before the view gets them.
     */
    public void getPsShort(String type, String contentId) {
        CmsRequests.getTencentPsShort(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentPsShort tencentPsShort = GsonUtil.fromjson(result, TencentPsShort.class);
                if (noAnthology && (tencentPsShort == null || tencentPsShort.data == null || tencentPsShort.data.size() == 0)) {
                    exitOfError();
                    return;
                }

                getOtherData();

                // A parsed answer with no items and a failed parse both report null for this type,
                // so the view can hide the tidbit row.
                if (tencentPsShort != null) {
                    if (tencentPsShort.data != null && tencentPsShort.data.size() > 0) {
                        tencentContent.tidbits = tencentPsShort.data;
                        view.setTidbitsData(tencentPsShort.data);
                        view.onTencentDataResult(type, tencentPsShort.data);
                        // Returns at once unless infoError set noAnthology, in which case tidbit
                        // playback starts here.
                        noAnthology();
                        return;
                    }
                    view.onTencentDataResult(type, null);
                    return;
                }
                view.onTencentDataResult(type, null);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                Log.e(TAG, "onCmsError: " + code);
                if (noAnthology) {
                    exitOfError();
                    return;
                }

                view.onTencentDataResult(type, null);
            }
        });
    }

    /**
     * Fires every secondary request once the series is known. Without mTencentPs it does nothing,
     * because each request below reads its typeName or subType.
     */
    private void getOtherData() {
        String recommendUrl = BootGuide.getBaseUrl("RECOMMEND");

        if (mTencentPs == null) {
            return;
        }
        Log.d(TAG, "recommendUrl: " + " = " + recommendUrl + " ,typeName = " + mTencentPs.data.typeName);

        // An empty RECOMMEND base URL or the value "001" selects the search-based suggestion; any
        // other value selects relatedRecommend and sets isSensorData.
        if (TextUtils.isEmpty(recommendUrl) || TextUtils.equals(recommendUrl, "001")) {
            Log.d(TAG, "getSuggest: ==========");
            isSensorData = false;
            getSuggest(mTencentPs.data.typeName, mTencentPs.data.subType);
        } else {
            getSensorSuggest();
            isSensorData = true;
            Log.d(TAG, "getSensorSuggest: ==========");
        }

        // The actor/director row is skipped for the four listed type names and when the leading
        // actor is empty or "无".
        if (!"体育".equals(mTencentPs.data.typeName) && !"资讯".equals(mTencentPs.data.typeName) &&
                !"合作".equals(mTencentPs.data.typeName) && !"纪录片".equals(mTencentPs.data.typeName) &&
                !CBoxTextUtils.isEmptyOrNull(mTencentPs.data.leadingActor) && !"无".equals(mTencentPs.data.leadingActor)
                ) {
            getProgramSuggest(mTencentPs.data.leadingActor, mTencentPs.data.director);
        }

        // && binds tighter than ||, so this reads (vipFlag set and not "0") or (payStatus set and
        // not "8"), the same paid test that setHeadData and onSetProgramRight use.
        if (!TextUtils.isEmpty(mTencentPs.data.vipFlag) && !"0".equals(mTencentPs.data.vipFlag) ||
                (!TextUtils.isEmpty(mTencentPs.data.payStatus) && !"8".equals(mTencentPs.data.payStatus))) {
            getVipNewSuggest(mTencentPs.data.typeName);
        }

        // Block ids are configured per typeName, and debug builds replace them with fixed ids.
        String[] contents = Plugin.getPlugin().getTenCentDetailID(mTencentPs.data.typeName);
        if (Libs.get().isDebug()) {
            contents = new String[]{"2233", "2283", "2284"};
        }

        Log.d(TAG, "getOtherData: " + Arrays.toString(contents));

        // Slot i gets contents[i] only when it exists. With a one-element array, the hot list gets
        // that id and the other two slots get "", which getPageDataById answers with null at once.
        for (int i = 0; i < requestList.length; i++) {
            getPageDataById(requestList[i], contents == null || contents.length <= i ? "" : contents[i]);
        }
    }

    private void getSensorHotList() {
        isSensorHot = true;
        CmsRequests.relatedRecommend(setSuggestParams("detailpage_popular_play"), new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                String requestType = requestList[0];
                Log.d(TAG, "CmsResult:  result = " + result);
                ModelResult<ArrayList<SubContent>> modelResult = GsonUtil
                        .fromjson(result, (new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                        }).getType());
                ArrayList<Program> programs = exchangePageDataToSubContent(modelResult);
                Log.d(TAG, "onCmsResult: " + (programs == null ? null : programs.toString()));
                if (modelResult == null || !modelResult.isOk() || modelResult.getData() == null ||
                        programs == null || programs.size() <= 0) {
                    view.onCmsPageDataResult(requestType, "", null);
                } else {
                    view.onCmsPageDataResult(requestType, "热播排行", programs);
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                Log.d(TAG, "CmsResult:  = " + code);
            }
        });
    }

    /**
     * Copies each SubContent field by field into a Program, using the vertical image as img and
     * contentUUID as l_uuid. A null modelResult throws inside the try, and an empty list skips the
     * loop; both return null.
     */
    private ArrayList<Program> exchangePageDataToSubContent(ModelResult<ArrayList<SubContent>> modelResult) {
        try {
            ArrayList<Program> programs = new ArrayList<>();
            if (modelResult.getData() != null && modelResult.getData().size() > 0) {
                List<SubContent> subContents = modelResult.getData();
                Log.d(TAG, "exchangePageDataToSubContent: " + subContents.toString());
                for (int i = 0; i < subContents.size(); i++) {
                    SubContent subContent = subContents.get(i);
                    Program program = new Program();
                    program.setImg(subContent.getVImage());
                    program.setContentId(subContent.getContentID());
                    program.setContentType(subContent.getContentType());
                    program.setTitle(subContent.getTitle());
                    program.setSubTitle(subContent.getSubTitle());
                    program.setVipFlag(subContent.getVipFlag());
                    program.setLog_id(subContent.getLog_id());
                    program.setExp_id(subContent.getExp_id());
                    program.setStrategy_id(subContent.getStrategy_id());
                    program.setWeight(subContent.getWeight());
                    program.setRealExclusive(subContent.getRealExclusive());
                    program.setRetrieve_id(subContent.getRetrieve_id());
                    program.setRecentMsg(subContent.getRecentMsg());
                    program.setRecentNum(subContent.getRecentNum());
                    program.setGrade(subContent.getGrade());
                    program.setL_uuid(subContent.getContentUUID());
                    program.setMamId(subContent.getMamId());
                    programs.add(program);
                }
                return programs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Recommendation-engine variant of getSuggest (field "detailpage_related_recommend"). Its
     * result is reported under TENCENT_TYPE_SUGGEST, and errors are only logged.
     */
    private void getSensorSuggest() {
        addSensorComData();
        CmsRequests.relatedRecommend(setSuggestParams("detailpage_related_recommend"), new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                Log.d(TAG, "CmsResult:  = " + result);
                parseSuggestData(result, TENCENT_TYPE_SUGGEST);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                Log.d(TAG, "CmsResult:  = " + code);
            }
        });
    }

    /**
     * Common relatedRecommend query. It reads mTencentPs.data.typeName, so it may only be called
     * after getPs has succeeded.
     */
    @NotNull
    private Map<String, String> setSuggestParams(String field) {
        Map<String, String> params = new HashMap<>();
        params.put("version", DeviceUtil.getAppVersion(Host.getContext()));
        params.put("uuid", (String) SPrefUtils.getValue(Constant.UUID_KEY, ""));
        params.put("videoType", mTencentPs.data.typeName);
        params.put("field", field);
        params.put("size", "10");
        params.put("contentId", contentID);
        params.put("contentType", contentType);
        params.put("userid", SharePreferenceUtils.getUserId(Host.getContext()));
        return params;
    }

    /**
     * Reports the parsed list under the caller's row type, or null when parsing fails or the list
     * is empty, so every caller can report through this one path.
     */
    private void parseSuggestData(String result, String what) {
        ModelResult<ArrayList<SubContent>> modelResult = GsonUtil
                .fromjson(result, (new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                }).getType());
        if (modelResult != null && modelResult.getData() != null && modelResult.getData().size() > 0) {
            Log.d(TAG, "parseSuggestData: modelResult =" + modelResult.toString());
            view.onCmsDataResult(what, modelResult.getData());
        } else {
            view.onCmsDataResult(what, null);
        }
    }

    /**
     * Main series load. On success it fills tencentContent and the header first, then starts the
     * episode, collection, past-program and favourite requests. Those requests answer in any order
     * and all write into the same tencentContent.
     */
    private void getPs(String contentId) {
        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                mTencentPs = GsonUtil.fromjson(result, TencentPs.class);

                if (mTencentPs != null && mTencentPs.data != null) {
                    TencentContent content = mTencentPs.data;
                    tencentContent = content;
                    tencentHeaderView.setData(tencentContent);
                    // The requested contentType is written back onto the parsed content; the
                    // analytics calls later read it from data.contentType.
                    tencentContent.contentType = contentType;

                    ADConfig.getInstance().setSeriesID(content.seriessubId);
                    ADConfig.getInstance().setSource(content.cInjectId);
                    ADConfig.getInstance().setVideoType(content.typeName);

                    // Opened from history: records a history click for this coverId.
                    if (mFromHistory) {
                        TencentLog.get().historyItemClicked(tencentContent.coverId);
                    }
                    uploadDetailPageView(contentId, content);
                    // From here on, onActivityResume may report page views because data will be
                    // set by setHeadData below.
                    pageDataReady = true;

                    try {
                        // An ad URL configured for this seriessubId wins; otherwise a URL
                        // configured for the video type is used. With neither, no ad request is
                        // made.
                        String adDataKey = "detailAD-contentId-" + tencentContent.seriessubId;
                        if (!TextUtils.isEmpty(adDataKey)) {
                            String adUrl = BootGuide.getBaseUrl(adDataKey);
                            if (TextUtils.isEmpty(adUrl)) {
                                adUrl = BootGuide.getBaseUrl("detailAD-videoType-" + tencentContent.typeName);
                            }
                            if (!TextUtils.isEmpty(adUrl)) {
                                getDetailAD(adUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // setHeadData must run before the requests below: it sets data, which the
                    // analytics in addSensorComData and the click handlers read.
                    setHeadData();
                    getPsLong("episode", contentId);
                    getCs(content.collectionId);
                    getPastPs(contentId);
                    checkCollect();
                } else {
                    // A response without data is read as JSON for its errorMessage and shown
                    // before the page closes. A body that is not JSON falls back to the generic
                    // error exit.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String errotMsg = jsonObject.optString("errorMessage");
                        view.showToast(errotMsg);
                        view.finishActivity();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        exitOfError();
                    }
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                Log.e(TAG, "onCmsError: " + code);
                exitOfError();
            }
        });
    }

    /**
     * The parsed ad data goes to the view as it is; it is null when parsing fails, and request
     * errors are ignored.
     */
    private void getDetailAD(String url) {
        CmsRequests.getPage(url, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                DetailAdData data = GsonUtil.fromjson(result, DetailAdData.class);
                view.onPageDataResult(data);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {

            }
        });
    }

    private int count = 10;
    private void getHotList(TencentPs mTencentPs) {
        if (count == 0){
            return;
        }
        count --;
        Map<String, String> params = new HashMap<>();
        params.put("videoType", mTencentPs.data.typeName);
        params.put("videoClass", mTencentPs.data.subType);
        params.put("searchType", "2");
        params.put("size", "20");
        Log.e(TAG, "onCreateView: map"+params );
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                parseSuggestData(result, TENCENT_TYPE_HOT_LIST);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {

            }
        });
    }

    /**
     * Builds the header from tencentContent. It also sets data, the copy that the click and
     * page-view analytics read afterwards.
     */
    private void setHeadData() {
        data = tencentContent;
        view.setTencentContent(data);
        view.updateBackGround(data.bgImage, data.tag, data.typeName, data.subType);
        view.setTitle(data.title);

        // For injection source "1", vipFlag is checked before payStatus. Other sources only look
        // at payStatus. The chosen field must be numeric, or Integer.parseInt throws here.
        if ("1".equals(data.cInjectId)) {
            if (!TextUtils.isEmpty(data.vipFlag) && !"0".equals(data.vipFlag)) { // 云视听会员
                view.setVipVisible(View.VISIBLE);
                view.setVipImg(Integer.parseInt(data.vipFlag),"newtv");
            } else if (!TextUtils.isEmpty(data.payStatus) && !"8".equals(data.payStatus)) { // 腾讯真实会员
                view.setVipVisible(View.VISIBLE);
                view.setVipImg(Integer.parseInt(data.payStatus), "tencent");
            } else {
                view.setVipVisible(View.GONE);
            }
        } else { //普通腾讯视频
            if (!TextUtils.isEmpty(data.payStatus) && !"8".equals(data.payStatus)) { // 腾讯真实会员
                view.setVipVisible(View.VISIBLE);
                view.setVipImg(Integer.parseInt(data.payStatus), "tencent");
            } else {
                view.setVipVisible(View.GONE);
            }
        }

        // Shows the 4K badge when bit value 64 is set in resolution. "80" (64+16) shows it and
        // "16" does not; the badge is never hidden here.
        if ((NumberUtils.safeParseInt(data.resolution) & 64) != 0) {
            view.set4kVisible(View.VISIBLE);
        }

        // A year of "0" is replaced by "" so that no zero year appears on the meta line.
        String line1 = CBoxTextUtils.join(new String[]{
                data.areaName,
                TextUtils.equals("0", data.year) ? "" : data.year,
                data.typeName,
                data.subType,
        }, SEPARATION);

        // 导演 演员
        String line2 = CBoxTextUtils.join(new String[]{
                CBoxTextUtils.isEmptyOrNull(data.director) || "无".equals(data.director) ? "" : "导演:" + data.director,
                CBoxTextUtils.isEmptyOrNull(data.leadingActor) || "无".equals(data.leadingActor) ? "" : "主演:" + data.leadingActor
        }, SEPARATION);

        // 更新：
        if (!TextUtils.isEmpty(data.episodeUpdated)) {
            // Empty values keep the earlier field contents, so a repeated header fill cannot clear
            // an update text that was already shown.
            episodeUpdated = data.episodeUpdated;
        }

        if (!TextUtils.isEmpty(data.updateNotifyDesc)) {
            updateNotifyDesc = data.updateNotifyDesc;
        }

        update = CBoxTextUtils.join(new String[]{episodeUpdated, updateNotifyDesc}, SEPARATION);

        //vip字段判断

        if ("1".equals(data.cInjectId)){
            if (!TextUtils.isEmpty(data.vipFlag) && !"0".equals(data.vipFlag)) {
                if ("1".equals(data.vipFlag) || "3".equals(data.vipFlag)) {
                    vip = "开通VIP会员可免费观看";
                } else if ("4".equals(data.vipFlag)) {
                    vip = "请付费观看完整版";
                }

            }else if (!TextUtils.isEmpty(data.payStatus) && !"8".equals(data.payStatus)){
                if ("4".equals(data.payStatus) || "7".equals(data.payStatus)) {
                    vip = "请付费观看完整版";
                } else if ("5".equals(data.payStatus) || "6".equals(data.payStatus)) {
                    vip = "开通VIP会员可免费观看";
                }
            }
        }else {
            if (!TextUtils.isEmpty(data.payStatus) && !"8".equals(data.payStatus)) {
                if ("7".equals(data.payStatus)) {
                    vip = "请付费观看完整版";
                } else if ("5".equals(data.payStatus) || "6".equals(data.payStatus)) {
                    vip = "开通VIP会员可免费观看";
                }
            }
            source = "本视频版权来源于腾讯视频/极光TV";
        }

        update = CBoxTextUtils.join(new String[]{episodeUpdated, updateNotifyDesc}, SEPARATION);
        vipSource = CBoxTextUtils.join(new String[]{vip, source}, SEPARATION);

        // An empty update line hides the row instead of showing blank text.
        if (!TextUtils.isEmpty(update)) {
            view.setUpdate(update);
        } else {
            view.setUpdateVisible(View.GONE);
        }
        if (!TextUtils.isEmpty(vipSource) && !isShow) {
            view.setVipSource(vipSource);
        }
        // 基础信息
        view.setLine1(line1);

        // 简介
        String des = "综艺".equals(data.typeName) ? data.brief : data.description;

        view.setLine2AndLine3(line2, des);

        view.loadPoster(data.newPicHz, data.newPicVt);

        //判断是否是vip,是的话获取节目权益
        if ((!TextUtils.isEmpty(data.vipFlag) && !"0".equals(data.vipFlag)) ||
                (!TextUtils.isEmpty(data.payStatus) && !"8".equals(data.payStatus))) {
            isShow = true;
            getProgramRights(data, true);
        }
    }

    /**
     * Asks the user centre whether the user may play this cover. Without a coverId nothing
     * happens. The answer either hides the pay button and shows a rights text, or shows the pay
     * button and a vip hint.
     */
    public void getProgramRights(TencentContent tencentContent, boolean getFocus) {
        Log.d("turing","getProgramRights");
        if (tencentContent == null){
            Log.d("turing","tencentContent == null ");
            return;
        }
        if (TextUtils.isEmpty(tencentContent.coverId)){
            Log.d("turing","tencentContent.coverId == null ");
            return;
        }
        UserCenter.getProgramRights(tencentContent.coverId, tencentContent.cInjectId, new INotifyMemberStatusCallback() {
            @Override
            public void notifyLoginStatusCallback(String status, Bundle bundle) {
                Log.d("turing","status: "+status);
                if (!TextUtils.isEmpty(status) && status.equals(SIGN_MEMBER_OPEN_GOOD)) {//登录且是vip会员
                    view.setPayGone(true, null, null);

                    if (bundle!= null ){
                        Log.d("turing","bundle != null");

                        // vipFlag "4" or payStatus "4"/"7" always go through the point-confirm
                        // call. The viewing end time is shown only when showTips is true;
                        // otherwise only the source text is left.
                        if ("4".equals(tencentContent.vipFlag) || "7".equals(tencentContent.payStatus) || "4".equals(tencentContent.payStatus)){
                            // 这三种vipFlag和payStatus需要调用单点接口
                            UserCenter.getPointConfirm(tencentContent.coverId, tencentContent.cInjectId, new INotifyPointConfirmCallback() {
                                @Override
                                public void notifyPointConfirmCallback(boolean showTips,String endTime) {
                                    String endTimes = "";
                                    if (showTips){
                                        endTimes = "您可以免费观看此片，观看有效期至" +endTime;
                                    }
                                    vipSource = CBoxTextUtils.join(new String[]{endTimes, source}, SEPARATION);
                                    if (!TextUtils.isEmpty(vipSource)) {
                                        view.setVipSource(vipSource);
                                    }
                                }
                            });
                        }else {
                            // For other codes the bundle's vipName decides: a value containing
                            // "null" goes to point confirm, any other non-empty name gives "您已是…"
                            // and an empty one leaves only the source.
                            String vipName = (String) bundle.get("vipName");//vipName并不一定有值
                            Log.d("turing","vipname"+vipName);
                            if (!TextUtils.isEmpty(vipName)){
                                Log.d("turing","vipname : "+vipName);
                                if (vipName.contains("null")) {
                                    //无有效vipName则走单点
                                    UserCenter.getPointConfirm(tencentContent.coverId, tencentContent.cInjectId, new INotifyPointConfirmCallback() {
                                        @Override
                                        public void notifyPointConfirmCallback(boolean showTips,String endTime) {
                                            Log.d("turing","Status"+source+"endTime:"+endTime);
                                            String endTimes = "";
                                            if (showTips){
                                                endTimes = "您可以免费观看此片，观看有效期至" +endTime;
                                            }
                                            vipSource = CBoxTextUtils.join(new String[]{endTimes, source}, SEPARATION);
                                            if (!TextUtils.isEmpty(vipSource)) {
                                                view.setVipSource(vipSource);
                                            }
                                        }
                                    });
                                }else {
                                    //不为空则用vipName
                                    String s = "您已是" + vipName + ",可免费观看";
                                    vipSource = CBoxTextUtils.join(new String[]{s, source}, SEPARATION);
                                }
                            }else {
                                vipSource = CBoxTextUtils.join(new String[]{"", source}, SEPARATION);
                            }
                            if (!TextUtils.isEmpty(vipSource)) {
                                view.setVipSource(vipSource);
                            }
                        }
                    }else {
                        Log.d("turing","bundle = null");
                    }
                } else {
                    // Without rights the pay button is shown with both codes. When getFocus is
                    // true the default focus is requested so the remote lands on the page.
                    view.setPayGone(false, tencentContent.payStatus, tencentContent.vipFlag);
                    if (getFocus) {
                        view.requestDefaultFocus();
                    }
                    Log.d("turing","else ");
                    //不是会员
                    UserCenter.getVipStatus(new INotifyVipStatusCallback() {
                        @Override
                        public void notifyVipStatusCallback(boolean isVip) {
                            Log.d("turing","tencentContent.payStatus: "+tencentContent.payStatus);
                            if ("4".equals(tencentContent.payStatus)) {
                                if (isVip) {
                                    TencentPresenter.this.isVip = true;
                                    vip = "您已是VIP，可用券观看";
                                } else {
                                    TencentPresenter.this.isVip = false;
                                    vip = "开通VIP会员可用券免费观看完整版";
                                }
                            }
                            vipSource = CBoxTextUtils.join(new String[]{vip, source}, SEPARATION);
                            Log.d("turing",": vipSource ;"+vipSource);
                            if (!TextUtils.isEmpty(vipSource)) {
                                view.setVipSource(vipSource);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Package-private so that code in this package can call it. TencentPresenterUtils.filterPsLong
     * picks a subset of subData. If that subset is non-empty and the user holds rights, those
     * items are removed from subData in place, so the list must be mutable. run executes in both
     * cases, once the rights answer arrives or immediately.
     */
    final void filterPsLong(List<TencentSubContent> subData, Runnable run) {
        final long t2 = SystemClock.uptimeMillis();
        List<TencentSubContent> ygList = TencentPresenterUtils.filterPsLong(subData);
        Log.e(TAG, "filter use time:" + (SystemClock.uptimeMillis() - t2));
        if (ygList.size() > 0) {
            Log.e(TAG, "ygList.size=" + ygList.size() + ",start get rights");
            UserCenter.getProgramRights(tencentContent.coverId, tencentContent.cInjectId, (status, bundle) -> {
                Log.e(TAG, "rights status :" + status);
                if (!TextUtils.isEmpty(status) && status.equals(SIGN_MEMBER_OPEN_GOOD)) {//登录且是vip会员
                    Log.e(TAG, "have rights, start remove yg");
                    for (TencentSubContent remove : ygList) {
                        boolean b = subData.remove(remove);
                        Log.e(TAG, "remove yg:" + b + ",episode:" + remove.episode);
                    }
                }
                run.run();
            });
        } else {
            Log.e(TAG, "ygList.size=0 just run");
            run.run();
        }
    }

    /**
     * The callback object receives this presenter, the row type and the content id, and is
     * expected to call back into the package-private methods here.
     */
    private void getPsLong(String type, String contentId) {
        // The episode list fills the episodes tab (setSelectEpisodeData) before the tidbits load.
        CmsRequests.getTencentPsLong(contentId, new PsLongResultCallback(this, type, contentId));
    }

    /**
     * Runs after the episode list is in place: logs the load, sets both tab titles, then chooses
     * the start episode either from playId or from the full-version flag and history.
     */
    final void psLongOnResult() {
        TencentLog.get().detailLoadFinished(tencentContent.coverId);
        setSelectTitle(tencentContent);
        setSelect3Title(tencentContent);
        // Short-circuit order matters: matchFocusIdInSelect sets currentPlayIndex and
        // currentPosition as a side effect, and runs only when playId is non-empty.
        if (!TextUtils.isEmpty(playId) && matchFocusIdInSelect()) {
            // Posted to the main looper so that playback and highlighting run on the UI thread
            // after this callback returns.
            MainLooper.get().post(new Runnable() {
                @Override
                public void run() {
                    playAndSetUi();
                }
            });
        } else {
            matchFull();
            getHistory();
        }
    }

    /**
     * currentTitle also names the analytics topic in changeSelect and clickSeason. With an empty
     * typeName neither the tab nor currentTitle changes.
     */
    private void setSelectTitle(TencentContent tencentContent) {
        if (tencentContent != null && !TextUtils.isEmpty(tencentContent.typeName)) {
            switch (tencentContent.typeName) {
                case "电影":
                    view.setSelect1Title("专辑列表");
                    currentTitle = "专辑列表";
                    break;
                case "电视剧":
                case "动漫":
                case "少儿":
                    view.setSelect1Title("剧集");
                    currentTitle = "剧集";
                    break;
                case "综艺":
                    view.setSelect1Title("精彩看点");
                    currentTitle = "精彩看点";
                    break;
                case "新闻":
                case "体育":
                case "娱乐":
                case "游戏":
                case "教育":
                case "生活":
                case "时尚":
                case "科技":
                case "汽车":
                case "财经":
                case "健身":
                case "旅游":
                case "美食":
                case "搞笑":
                case "纪录片":
                case "音乐":
                case "母婴":
                case "世界杯":
                case "合作":
                    view.setSelect1Title("播放列表");
                    currentTitle = "播放列表";
                    break;
                default:
                    view.setSelect1Title("选集");
                    currentTitle = "选集";
                    break;
            }
        }

    }

    /**
     * Called again by getPastPs, so the title stays correct whichever of the two responses arrives
     * last.
     */
    private void setSelect3Title(TencentContent tencentContent) {
        if (tencentContent != null && !TextUtils.isEmpty(tencentContent.typeName)) {
            switch (tencentContent.typeName) {
                case "综艺":
                case "新闻":
                case "体育":
                case "游戏":
                case "汽车":
                case "健身":
                case "财经":
                case "科技":
                case "世界杯":
                case "合作":
                    title2Text = "往期";
                    view.setSelect3Title("往期");
                    break;
                default:
                    title2Text = "同系列";
                    view.setSelect3Title("同系列");
                    break;
            }
        }
    }

    /**
     * Shared fatal path: a generic "content error" toast, then the activity closes.
     */
    private void exitOfError() {
        view.showToast("内容信息错误");
        view.finishActivity();
    }

    /**
     * Package-private switch into no-anthology mode. It must be set before the tidbit response
     * arrives for getPsShort to act on it.
     */
    final void infoError() {
        noAnthology = true;
    }

    /**
     * 获取PG
     */
    private void getPG(String contentId) {
        // Fetches one program and plays its vid through play(subContent). Empty data and errors
        // are only logged, so the page stays open without playback.
        CmsRequests.getTencentProgram(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentProgram tencentProgram = GsonUtil.fromjson(result, TencentProgram.class);
                if (tencentProgram == null || tencentProgram.data == null) {
                    Log.e(TAG, "onCmsResult: program is null");
                    return;
                }
                TencentSubContent tencentSubContent = tencentProgram.data;
                play(tencentSubContent);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                Log.e(TAG, "onCmsError: " + code);
            }
        });
    }

    /**
     * Advances to the next past program. It returns false with no list, no matched current item,
     * or at the end: with 3 items and current 2, 2+1 is not below 3.
     */
    public boolean nextLordMatic() {
        if (lordMatic == null || currentLordMatic == -1 || lordMatic.size() <= (currentLordMatic + 1)) {
            return false;
        }

        lordMatic(currentLordMatic + 1, title2Text);
        return true;

    }

    /**
     * 获取往期节目
     */
    private void getPastPs(String contentId) {
        // Loads past programs and marks the one whose seriessubId equals contentId. A total of
        // zero or less leaves everything unchanged.
        CmsRequests.getTencentPastPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentPastPs tencentPastPs = GsonUtil.fromjson(result, TencentPastPs.class);
                if (tencentPastPs == null || tencentPastPs.total <= 0) {
                    return;
                }

                lordMatic = tencentPastPs.data;
                tencentContent.lordMatic = lordMatic;
                setSelect3Title(tencentContent);
                view.setLordMaticData(tencentPastPs.data);
                // The first match wins. Without a match currentLordMatic stays -1, which makes
                // nextLordMatic return false.
                for (int i = 0; i < lordMatic.size(); i++) {
                    if (TextUtils.equals(contentId, lordMatic.get(i).seriessubId)) {
                        currentLordMatic = i;
                        view.setLordMaticSelect(i);
                        tencentContent.currentLordMatic = currentLordMatic;
                        break;
                    }
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                Log.e(TAG, "onCmsError: " + code);
            }
        });
    }

    /**
     * First step of the season chain: the collection's pastColumnName becomes the keyword for
     * getSeason. An empty name ends the chain with only a log entry.
     */
    private void getCs(String coverId) {
        CmsRequests.getTencentCs(coverId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentCs tencentCs = GsonUtil.fromjson(result, TencentCs.class);
                if (tencentCs == null || tencentCs.data == null || TextUtils.isEmpty(tencentCs.data.pastColumnName)) {
                    Log.e(TAG, "未获取到pastColumnName字段");
                    return;
                }

                getSeason(tencentCs.data.pastColumnName);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                Log.e(TAG, "onCmsError: " + code);
            }
        });
    }

    /**
     * Keyword search with searchType 4. The selected season is the one whose contentId equals the
     * page's collectionId. Without a match nothing is highlighted and clickSeason never sees its
     * own index as current.
     */
    private void getSeason(String keyWord) {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyWord);
        map.put("searchType", "4");
        CmsRequests.search2(map, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {

                Season season = GsonUtil.fromjson(result, Season.class);
                if (season != null && season.data != null && season.data.size() > 0 && view != null) {
                    seasonList = season.data;
                    view.setSeasonData(season.data);
                    for (int i = 0; i < seasonList.size(); i++) {
                        if (tencentContent != null &&
                                TextUtils.equals(tencentContent.collectionId, seasonList.get(i).contentId)) {
                            view.setSeasonSelect(i);
                            currentSeasonIndex = i;
                            break;
                        }
                    }
                }

                Log.e(TAG, "往季接口返回的数据: " + result);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                Log.e(TAG, "onCmsError: " + code);
            }
        });
    }

    /**
     * Toggles the favourite using isCollect from checkCollect. isCollect only changes after the
     * user centre reports code 0.
     */
    public void collect() {
        if (tencentContent == null) {
            return;
        }

        Content content = ExchangeDataUtil.exchangeTencentToContent(tencentContent);
        if (isCollect) {
            removeCollect(content);
        } else {
            addCollect(content);
        }
    }

    /**
     * Hands the content to LoginInterceptor.Companion.jump, then records the button click and the
     * page fields. The analytics run even though the jump has already been started.
     */
    public void vipPay() {
        if (tencentContent == null) {
            return;
        }

        //开通vip
        LoginInterceptor.Companion.jump(tencentContent, false);

        Content content = ExchangeDataUtil.exchangeTencentToContent(tencentContent);
        //神策埋点
        sensorVipPay(content);

        //log请求
        uploadSensorUserLog(content);
    }

    /**
     * Logs code 5 with "0,id". On success it broadcasts two RxBus events for the user centre,
     * updates isCollect and the button, then records the click. Other codes change nothing.
     */
    private void addCollect(final Content content) {
        LogUploadUtils.uploadLog(5, "0," + content.getContentID());
        UserCenter.addCollect(content, currentPlayIndex, new DBCallback<String>() {
            @Override
            public void onResult(int code, String errorMsg) {
                if (code == 0) {
                    RxBus.get().post("update_uc_data", true);
                    Map<String, String> map = new HashMap<>(2);
                    map.put("col_operation_type", "add");
                    map.put("col_operation_id", content.getContentID());
                    RxBus.get().post("col_operation_map", map);
                    isCollect = true;
                    view.showToast("收藏成功");
                    view.setCollectSelect(isCollect);
                    favorite(content, "收藏");
                }
            }
        });
    }

    /**
     * Counterpart of addCollect with "1,id" and operation type "delete". A failed delete leaves
     * isCollect true.
     */
    private void removeCollect(final Content content) {
        LogUploadUtils.uploadLog(5, "1," + content.getContentID());
        UserCenter.deleteSomeCollect(content, contentID, new DBCallback<String>() {
            @Override
            public void onResult(int code, String errorMsg) {
                if (code == 0) {
                    RxBus.get().post("update_uc_data", true);
                    Map<String, String> map = new HashMap<>(2);
                    map.put("col_operation_type", "delete");
                    map.put("col_operation_id", content.getContentID());
                    RxBus.get().post("col_operation_map", map);
                    isCollect = false;
                    view.showToast("取消收藏成功");
                    view.setCollectSelect(isCollect);
                    favorite(content, "取消收藏");
                }
            }
        });
    }

    /**
     * Sets the starting favourite state and is called once getPs has content. collect() relies on
     * it having answered.
     */
    private void checkCollect() {
        UserCenter.getCollectState(contentID, new ICollectionStatusCallback() {
            @Override
            public void notifyCollectionStatus(boolean status, Long time) {
                isCollect = status;
                view.setCollectSelect(isCollect);
            }
        });
    }

    /**
     * The player is paused after the details overlay opens. Nothing happens before the series has
     * loaded.
     */
    public void showDetails() {
        if (tencentContent == null) {
            return;
        }

        view.showDetails(tencentContent);
        view.pause();
    }

    /**
     * The first subData item whose programId equals playId becomes the current episode and starts
     * from 0. It returns false when subData is null or nothing matches.
     */
    private boolean matchFocusIdInSelect() {
        if (tencentContent.subData != null) {
            for (TencentSubContent subContent : tencentContent.subData) {
                if (TextUtils.equals(subContent.programId, playId)) {
                    currentPlayIndex = tencentContent.subData.indexOf(subContent);
                    currentPosition = 0;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The loop does not break, so the last full-version item wins. cFull ["0","1","1"] gives index
     * 2. Without any "1" the index keeps its earlier value.
     */
    private void matchFull() {
        if (tencentContent.subData != null) {
            for (TencentSubContent subContent : tencentContent.subData) {
                if (TextUtils.equals(subContent.cFull, "1")) {
                    currentPlayIndex = tencentContent.subData.indexOf(subContent);
                    currentPosition = 0;
                }
            }
        }
    }

    /**
     * Same search over tidbits. Without a match currentPlayTidbitsIndex keeps its value, and
     * callers then clamp it to 0.
     */
    private void matchFocusIdInTidbits() {
        if (tencentContent.tidbits != null) {
            for (TencentSubContent subContent : tencentContent.tidbits) {
                if (TextUtils.equals(subContent.programId, playId)) {
                    currentPlayTidbitsIndex = tencentContent.tidbits.indexOf(subContent);
                    return;
                }
            }
        }
    }

    /**
     * Only updates currentPosition, and only when the history's playId matches the episode at the
     * given index. A history without a position resets it to 0. The listener runs after every
     * outcome, including errors.
     */
    private void refreshHistory(final int currentPlayIndex,
                                final RefreshCompleteListener completeListener) {
        UserCenter.getHistoryState("_content_id", contentID, "", new IHisoryStatusCallback() {
            @Override
            public void getHistoryStatus(String data) {
                Type type = new com.google.gson.reflect.TypeToken<List<UserCenterPageBean.Bean>>() {
                }.getType();
                Gson gson = new Gson();
                List<UserCenterPageBean.Bean> histories = gson.fromJson(data, type);

                UserCenterPageBean.Bean history = histories == null || histories.isEmpty() ? null : histories.get(0);
                if (history != null) {
                    if (!TextUtils.isEmpty(history.playPosition) && tencentContent.subData != null &&
                            tencentContent.subData.size() > currentPlayIndex) {
                        TencentSubContent subContent = tencentContent.subData.get(currentPlayIndex);
                        if (subContent != null) {
                            if (TextUtils.equals(subContent.programId, history.playId)) {
                                TencentPresenter.this.currentPosition = Integer.valueOf(history.playPosition);
                            }
                        }
                    } else {
                        TencentPresenter.this.currentPosition = 0;
                    }
                }

                if (completeListener != null) {
                    completeListener.onRefershComplete();
                }
            }

            @Override
            public void onError() {
                if (completeListener != null) {
                    completeListener.onRefershComplete();
                }
            }
        });
    }

    /**
     * Restores episode and position from history, then always ends in playAndSetUi, even on error
     * or when there is no history.
     */
    private void getHistory() {
        UserCenter.getHistoryState("_content_id", contentID, "", new IHisoryStatusCallback() {
            @Override
            public void getHistoryStatus(String data) {
                Type type = new com.google.gson.reflect.TypeToken<List<UserCenterPageBean.Bean>>() {
                }.getType();
                Gson gson = new Gson();
                List<UserCenterPageBean.Bean> histories = gson.fromJson(data, type);

                UserCenterPageBean.Bean history = histories == null || histories.isEmpty() ? null : histories.get(0);
                if (history != null) {
                    if (!TextUtils.isEmpty(history.playPosition) && tencentContent.subData != null) {
                        for (TencentSubContent subContent : tencentContent.subData) {
                            if (TextUtils.equals(subContent.programId, history.playId)) {
                                TencentPresenter.this.currentPlayIndex = tencentContent.subData.indexOf(subContent);
                                TencentPresenter.this.currentPosition = Integer.parseInt(history.playPosition);
                                // A finished last episode starts over: duration 2,700,000 and
                                // position 2,695,000 leave 5,000, which is below 10*1000, so
                                // playback resets to index 0 at position 0.
                                if ((currentPlayIndex == (tencentContent.subData.size() - 1))
                                        && (NumberUtils.safeParseInt(history.duration) - NumberUtils.safeParseInt(history.playPosition) < 10 * 1000)) {
                                    Log.e(TAG, "last subData");
                                    currentPlayIndex = 0;
                                    currentPosition = 0;
                                }
                                break;
                            }
                        }
                    } else {
                        TencentPresenter.this.currentPosition = 0;
                    }
                }

                playAndSetUi();
            }

            @Override
            public void onError() {
                playAndSetUi();
            }
        });
    }

    /**
     * Low-RAM devices skip autoplay but still highlight the chosen episode and update the tab
     * state.
     */
    private void playAndSetUi() {
        if (!isLowRamMode) {
            play();
        }
        setCurrentIndexToView();
        setTitleSelectState();
    }

    /**
     * Clamps all three indexes to at least 0 before use. In low-RAM mode, with no episodes the
     * full-screen player starts the tidbits from the start; otherwise history is refreshed first
     * so the position is current.
     */
    public void play() {
        if (tencentContent != null) {
            if (currentPlayIndex < 0) {
                currentPlayIndex = 0;
            }

            if (currentPosition < 0) {
                currentPosition = 0;
            }

            if (currentPlayTidbitsIndex < 0) {
                currentPlayTidbitsIndex = 0;
            }

            if (isLowRamMode) {
                if (tencentContent.subData == null || tencentContent.subData.size() == 0) {
                    view.playVideoWithFullScreen(tencentContent, TencentView.PLAY_TYPE_PS_SHORT, currentPlayTidbitsIndex, 0);
                } else {
                    refreshHistory(currentPlayIndex, new RefreshCompleteListener() {
                        @Override
                        public void onRefershComplete() {
                            view.playVideoWithFullScreen(tencentContent, TencentView.PLAY_TYPE_PS_LONG,
                                    currentPlayIndex, currentPosition);
                        }
                    });
                }
            } else {
                view.playTencentVideo(tencentContent, currentPlayIndex, currentPosition);
            }
            allPlayComplete = false;
        }
    }

    /**
     * Tidbits always start from the beginning in full screen. The inline player is told only the
     * tidbit index.
     */
    private void playTidbits() {
        allPlayComplete = false;
        if (isLowRamMode) {
            view.playVideoWithFullScreen(tencentContent, TencentView.PLAY_TYPE_PS_SHORT, currentPlayTidbitsIndex, 0);
        } else {
            view.playTencentTidbits(tencentContent, currentPlayTidbitsIndex);
        }
    }

    /**
     * Inline playback uses only the program's vid. The low-RAM path ignores subContent and opens
     * the current series episode instead.
     */
    public void play(TencentSubContent subContent) {
        if (isLowRamMode) {
            refreshHistory(currentPlayIndex, new RefreshCompleteListener() {
                @Override
                public void onRefershComplete() {
                    view.playVideoWithFullScreen(tencentContent, TencentView.PLAY_TYPE_PS_LONG,
                            currentPlayIndex, currentPosition);
                }
            });
        } else {
            view.playTencentVideo(subContent.vid);
        }
        allPlayComplete = false;
    }

    /**
     * Only acts after allPlayComplete has been set. It jumps to the last item of the current kind,
     * which also satisfies the replay condition in changeSelect and changeTidbits.
     */
    public void changeSelectLast(final String extraTitle) {
        if (allPlayComplete) {
            if ((playType == PLAY_TYPE_EPOSIDE) && tencentContent != null && tencentContent.subData != null) {
                changeSelect(getLastIndex(playType), extraTitle);
            } else if ((playType == PLAY_TYPE_TIDBITS) && tencentContent != null && tencentContent.tidbits != null) {
                changeTidbits(getLastIndex(playType));
            }
        }
    }

    private boolean lastIndex(int type, int index) {
        return getLastIndex(type) == index;
    }

    /**
     * Last valid index of the chosen list, or 0 when the list is null or empty: an empty list
     * gives -1, and Math.max turns it into 0.
     */
    private int getLastIndex(int type) {
        int index = 0;
        if (type == PLAY_TYPE_EPOSIDE) {
            if (tencentContent != null && tencentContent.subData != null) {
                index = tencentContent.subData.size() - 1;
            }
        } else if (type == PLAY_TYPE_TIDBITS) {
            if (tencentContent != null && tencentContent.tidbits != null) {
                index = tencentContent.tidbits.size() - 1;
            }
        }

        return Math.max(index, 0);
    }

    /**
     * Every call records the click and schedules full screen after 500 ms. Playback restarts only
     * in low-RAM mode, when switching from tidbits, for a different episode, or when replaying the
     * last one after everything finished. It reads data, so setHeadData must have run.
     */
    public void changeSelect(int index, String extraTitle) {
        getSensorSubContentData(index);
        LoggerMap.get().put("topicID", "");
        LoggerMap.get().put("ClickType", "内容");
        LoggerMap.get().addSensorsTopic("", currentTitle, String.valueOf(index + 1), "", "");

        SensorDataUtil.uploadButtonClick(data.seriessubId, data.title,
                data.contentType, subContentId, subContentTitle, subContentType);

        delayEnterFullScreen(500);
        // Example: while episode 3 plays, selecting 3 only enters full screen. After
        // allPlayComplete on the last of 4 episodes, selecting index 3 restarts it from 0.
        if ((isLowRamMode || (playType != PLAY_TYPE_EPOSIDE) || (currentPlayIndex != index))
                || (allPlayComplete && lastIndex(playType, index))) {
            playType = PLAY_TYPE_EPOSIDE;
            currentPlayIndex = index;
            currentPosition = 0;
            play();
            view.setCurrentSelectTidbits(-1);
        }
    }

    /**
     * Copies the chosen episode's id, title and type for the click report. An index outside
     * subData leaves the previous values in place.
     */
    private void getSensorSubContentData(int index) {
        if (data != null && data.subData != null && data.subData.size() > 0 && data.subData.size() > index) {
            Log.e("ButtonClick", "changeSelect: data = " + data.toString());
            Log.e("ButtonClick", "changeSelect: index = " + index + " ,subData" + data.subData.toString());
            TencentSubContent subContent = data.subData.get(index);
            subContentId = subContent.programId;
            subContentTitle = subContent.title;
            subContentType = subContent.contentType;

            LoggerMap.get().put("firstLevelProgramType", subContent.typeName);
            LoggerMap.get().put("secondLevelProgramType", subContent.subType);
        }
    }

    /**
     * Tidbit counterpart of changeSelect. A negative index only logs and enters full screen.
     * Playback starts 400 ms later on the main looper, while the episode highlight is cleared at
     * once.
     */
    public void changeTidbits(int index) {
        LoggerMap.get().put("topicID", "");
        LoggerMap.get().put("ClickType", "内容");
        LoggerMap.get().addSensorsTopic("", "花絮", String.valueOf(index + 1), "", "");
        getSensorSubContentData(index);
        SensorDataUtil.uploadButtonClick(data.seriessubId, data.title, data.contentType,
                subContentId, subContentTitle, subContentType);
        view.playerViewRequestFocus();
        delayEnterFullScreen(500);
        if ((index >= 0) && (isLowRamMode || (playType != PLAY_TYPE_TIDBITS) || (currentPlayTidbitsIndex != index)
                || (allPlayComplete && lastIndex(playType, index)))) {
            playType = PLAY_TYPE_TIDBITS;
            currentPlayTidbitsIndex = index;
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playTidbits();
                }
            }, 400);
            view.setCurrentSelectEposide(-1);
        }
    }

    /**
     * Posted rather than run at once so that the selection and focus changes made by the caller
     * are applied first.
     */
    public void delayEnterFullScreen(int delay) {
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.enterFullScreen();
            }
        }, delay);
    }

    private void setCurrentIndexToView() {
        view.setCurrentSelectEposide(currentPlayIndex);
    }

    private void setTitleSelectState() {
        view.setTitleSelectState();
    }

    /**
     * Follows the player's own progress: only the index for the current playType changes, and the
     * view is told only when the index differs.
     */
    public void playEpisodeChange(int index) {
        if (playType == PLAY_TYPE_EPOSIDE) {
            if (currentPlayIndex != index) {
                currentPlayIndex = index;
                view.setCurrentSelectEposide(index);
            }
        } else {
            if (currentPlayTidbitsIndex != index) {
                currentPlayTidbitsIndex = index;
                view.setCurrentSelectTidbits(index);
            }
        }
    }

    /**
     * Reselecting the current past program shows a toast. An out-of-range index does nothing.
     * Otherwise it records the click and lets the view switch content; currentLordMatic is not
     * changed here.
     */
    public void lordMatic(int index, String extraTitle) {
        if (currentLordMatic == index) {
            view.showToast("正在播放该节目");
            return;
        }
        if (lordMatic != null && lordMatic.size() > index) {
            TencentContent content = lordMatic.get(index);
            LoggerMap.get().put("topicID", "");
            LoggerMap.get().addSensorsTopic("", title2Text, String.valueOf(index + 1), "", "");
            LoggerMap.get().put("firstLevelProgramType", content.typeName);
            LoggerMap.get().put("secondLevelProgramType", content.subType);

            SensorDataUtil.uploadButtonClick(tencentContent.seriessubId, tencentContent.title,
                    tencentContent.contentType, content.seriessubId, content.currentTopic, content.contentType);

            view.changeLordMatic(content);
        }
    }

    /**
     * Opens another season's detail page through Router with the season's contentType and
     * contentId. The click is recorded even when index is past the end of the list.
     */
    public void clickSeason(int index) {
        if (currentSeasonIndex == index) {
            view.showToast("您正在观看该季节目～");
            return;
        }

        if (seasonList != null && seasonList.size() > index) {
            TencentSeason season = seasonList.get(index);
            Log.e(TAG, "clickSeason: " + season.contentType + "," + season.contentUUID);
            Router.activityJump(MainPageApplication.getContext(),
                    "OPEN_DETAILS", season.contentType, season.contentId, "");
        }
        LoggerMap.get().put("topicID", "");
        LoggerMap.get().addSensorsTopic("", currentTitle, String.valueOf(index + 1), "", "");
        SensorDataUtil.uploadButtonClick(data.seriessubId, data.title,
                data.contentType, subContentId, subContentTitle, subContentType);
    }

    /**
     * Keeps the last known episode position before leaving. A 0 from the player keeps the earlier
     * value; tidbit positions are not saved.
     */
    public void saveCurrentPosition() {
        if (playType == PLAY_TYPE_EPOSIDE) {
            currentPosition = (view.getCurrentPosition() == 0) ? currentPosition : (view.getCurrentPosition());
        }
    }

    /**
     * Reports a page view once content is ready, then restarts whatever kind was playing, except
     * on low-RAM devices.
     */
    public void onActivityResume() {
        if (pageDataReady) {
            uploadDetailPageView(contentID, data);
        }

        if (isLowRamMode) {
            return;
        }

        if (playType == PLAY_TYPE_EPOSIDE) {
            play();
        } else {
            playTidbits();
        }
    }

    /**
     * Fills the page fields in LoggerMap, including the original_* copies, before the detail page
     * view event is built from that map.
     */
    private void uploadDetailPageView(String contentId, TencentContent content) {
        LoggerMap.get().setTypeAndId(contentId, content.contentType, content.title);
        LoggerMap.get().put("firstLevelProgramType", content.typeName);
        LoggerMap.get().put("secondLevelProgramType", content.subType);
        LoggerMap.get().put("original_firstLevelProgramType", content.typeName);
        LoggerMap.get().put("original_secondLevelProgramType", content.subType);
        LoggerMap.get().put("original_substanceid", content.seriessubId);
        LoggerMap.get().put("original_substancename", content.title);
        LoggerMap.get().put("original_substanceType", content.contentType);
        LoggerManager.get().detailPageView(LoggerMap.get().buildDetailPageView());
    }

    /**
     * Repeats the rights check without taking focus, and only for paid content using the same
     * vipFlag/payStatus test as setHeadData.
     */
    public void onSetProgramRight() {
        if (tencentContent != null && (!TextUtils.isEmpty(tencentContent.vipFlag) && !"0".equals(tencentContent.vipFlag) ||
                !TextUtils.isEmpty(tencentContent.payStatus) && !"8".equals(tencentContent.payStatus))) {
            getProgramRights(tencentContent, false);
        }
    }

    /**
     * Switches the page to tidbits only when infoError was called: it picks the tidbit matching
     * playId, defaults to 0, plays unless low-RAM, and highlights it.
     */
    public void noAnthology() {
        if (!noAnthology) {
            return;
        }
        matchFocusIdInTidbits();
        view.setTidbitsAutoAlign(false);
        view.changeTidbitsMarginTop();
        playType = PLAY_TYPE_TIDBITS;
        if (currentPlayTidbitsIndex < 0) {
            currentPlayTidbitsIndex = 0;
        }
        if (!isLowRamMode) {
            playTidbits();
        }
        view.setCurrentSelectTidbits(currentPlayTidbitsIndex);


    }

    public void detailPlayBtnClicked() {
        if (tencentContent != null) {
            TencentLog.get().detailPlayBtnClicked(tencentContent.coverId);
        }
    }

    /**
     * Restores the highlight of the item that was playing, after full screen has been left.
     */
    public void exitFullScreen() {
        if (playType == PLAY_TYPE_EPOSIDE) {
            view.setCurrentSelectEposide(currentPlayIndex);
        } else if (playType == PLAY_TYPE_TIDBITS) {
            view.setCurrentSelectTidbits(currentPlayTidbitsIndex);
        }
    }

    /**
     * flag is a zero-based index into the current kind's list, and that list must be non-null. An
     * index at or past the end shows the "last episode" toast, so "+1" on the final episode only
     * shows the toast.
     */
    public void selectByType(int flag) {
        if (playType == PLAY_TYPE_EPOSIDE) {
            if (tencentContent.subData.size() > flag) {
                changeSelect(flag, "");
            } else {
                view.showToast("已经是最后一集");
            }
        } else if (playType == PLAY_TYPE_TIDBITS) {
            if (tencentContent.tidbits.size() > flag) {
                changeTidbits(flag);
            } else {
                view.showToast("已经是最后一集");
            }
        }
    }

    /**
     * Callback for requestSensorHotList. Every answer is reported under requestList[0] with the
     * fixed title "热播排行", whichever block asked for it; an empty or unparseable list reports null.
     */
    @Override
    public void onResult(@NotNull String sensorResult, @NotNull HashMap<?, ?> map) {
        Log.d(TAG, "sensorResult: = " + sensorResult);
        String requestType = requestList[0];
        Log.d(TAG, "CmsResult:  = " + sensorResult);
        ModelResult<ArrayList<SubContent>> modelResult = GsonUtil
                .fromjson(sensorResult, (new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                }).getType());
        ArrayList<Program> programs = exchangePageDataToSubContent(modelResult);
        Log.d(TAG, "onCmsResult: " + (programs == null ? null : programs.toString()));
        if (programs == null || programs.size() <= 0) {
            view.onCmsPageDataResult(requestType, "", null);
        } else {
            view.onCmsPageDataResult(requestType, "热播排行", programs);
        }
    }

    @Override
    public void onError(@NotNull Context context, @Nullable String message, @Nullable String errorCode) {

    }

    /**
     * Lets the view know whether the suggestion row came from relatedRecommend, so it can be
     * logged differently.
     */
    public Boolean getSuggestType() {
        return isSensorData;
    }

    public Boolean getHotType() {
        return isSensorHot;
    }

    /**
     * Adds a topic whose position is the recommendPosition already stored in LoggerMap.
     */
    public void addSensorsCommon(String topicName) {
        LoggerMap.get().addSensorsTopic("", topicName, (String) LoggerMap.get().get("recommendPosition"));
    }

    /**
     * Copies sceneType from the URL into four scene/section fields, then appends client parameters
     * using '&', so dataUrl must already carry a query part. "…?sceneType=abc" gives
     * field=detailpage_abc; without sceneType the field is "detailpage_".
     */
    private String translateDataUrl(String dataUrl) {
        String rePageID = "";
        Map<String, String> dataMap = LoggerMap.urlSplit(dataUrl);
        Log.d(TAG, "build: = " + dataMap.toString());
        Iterator<String> iterator = dataMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (TextUtils.equals("sceneType", key)) {
                rePageID = dataMap.get(key);
                LoggerMap.get().put("section_id", "detailpage_" + rePageID);
                LoggerMap.get().put("scene_id", rePageID);
                LoggerMap.get().put("section", "detailpage_" + rePageID);
                LoggerMap.get().put("scene", rePageID);
            }
        }

        StringBuilder builder = new StringBuilder(dataUrl);
        builder.append('&').append("version").append('=').append(DeviceUtil.getAppVersion(Host.getContext()));
        builder.append('&').append("uuid").append('=').append((String) SPrefUtils.getValue(Constant.UUID_KEY, ""));
        builder.append('&').append("channelCode").append('=').append(Libs.get().getChannelId());
        builder.append('&').append("appKey").append('=').append(Libs.get().getAppKey());
        builder.append('&').append("field").append('=').append("detailpage_" + rePageID);
        builder.append('&').append("userid").append('=').append(SharePreferenceUtils.getUserId(Host.getContext()));

        return builder.toString();
    }

    /**
     * Common original_* fields for recommendation requests. It reads data, so setHeadData must
     * already have run.
     */
    private void addSensorComData() {
        LoggerMap.get().put("original_substanceid", contentID);
        LoggerMap.get().put("original_substancename", data.title);
        LoggerMap.get().put("original_contentType", contentType);
        LoggerMap.get().put("original_firstLevelProgramType", data.typeName);
    }

    /**
     * The vip status is only requested after the user info succeeds; a failure is only logged and
     * leaves the view's user state unchanged.
     */
    public void getUserInfo() {
        Log.e(TAG, "getUserInfo: ");
        UserUtils.getUserInfo(new UserUtils.CallBack() {
            @Override
            public void success(UserInfoK userInfo) {
                Log.e(TAG, "setUserInfo: ");
                view.setUserInfo(userInfo);

                getVipStatus();
            }

            @Override
            public void fail() {
                Log.e(TAG, "getUserInfo fail: ");
            }
        });
    }

    /**
     * Asks VipConstract with the argument 3 and passes the answer straight to the view.
     */
    private void getVipStatus() {
        VipConstract vipConstract = new VipConstract();
        vipConstract.getVip(3, new VipConstract.CallBack() {
            @Override
            public void vip(boolean isVip) {
                view.setVip(isVip);
            }
        });
    }

    /**
     * Called when the last item has finished, so that selecting the last item can replay it.
     */
    public void allPlayComplete() {
        allPlayComplete = true;
    }

    /**
     * Maps the int extra "m0" to player commands, with "m1" as the argument. Missing or unknown
     * codes do nothing.
     */
    private class VoiceDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri uri = intent.getData();
            Log.e("VoiceDataReceiver", "control_from" + intent.getLongExtra("control_from", 0));
            String scheme = intent.getScheme();
            String flag = intent.getAction();
            Log.d(TAG, "onReceive: data = " + uri + " ,scheme = " + scheme + " ,action = " + flag);
            int control = intent.getIntExtra("m0", -1);
            String extra = intent.getStringExtra("m1");
            switch (control) {
                case 0:
                    view.start();
                    break;
                case 1:
                    view.pause();
                    break;
                // Episode navigation on the current kind: "-1" steps back unless at index 0, "+1"
                // steps forward, and any other value is a one-based number, so "5" selects index
                // 4. Values that do not parse above 0 are ignored.
                case 2:
                    int position = 0;
                    if (playType == PLAY_TYPE_EPOSIDE) {
                        position = currentPlayIndex;
                    } else if (playType == PLAY_TYPE_TIDBITS) {
                        position = currentPlayTidbitsIndex;
                    }
                    if ("-1".equals(extra)) {
                        if (position > 0) {
                            selectByType((position - 1));
                        } else {
                            view.showToast("已经是第一集");
                        }
                    } else if ("+1".equals(extra)) {
                        selectByType((position + 1));
                    } else if (extra != null) {
                        int episode = NumberUtils.safeParseInt(extra);
                        if (episode > 0) {
                            selectByType(episode - 1);
                        }
                    }
                    break;
                // Codes 3 and 4 pass m1 through unchanged and differ only in the first seekTo
                // argument.
                case 3:
                    view.seekTo(false, extra);
                    break;
                case 4:
                    view.seekTo(true, extra);
                    break;
                // "+30" and "-30" become "30000" and "-30000"; any other value does nothing.
                case 5:
                    if ("+30".equals(extra)) {
                        view.seekTo(true, "30000");
                    } else if ("-30".equals(extra)) {
                        view.seekTo(true, "-30000");
                    }

                    break;
                // Seeks to "0" with the same first argument as code 3.
                case 6:
                    view.seekTo(false, "0");
                    break;
                case 7:
                    view.enterFullScreen();
                    break;
                case 8:
                    view.exitFullScreen();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Records a button click whose substancename is the action text ("收藏" or "取消收藏"). A JSON
     * failure only prints the stack trace.
     */
    private void favorite(Content content, String type) {
        try {
            Log.d(TAG, "favorite: content:" + content.toString());
            JSONObject params = setSensorProperties(content, type);
            LoggerManager.get().buttonClick(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Names the click after the header's vip button; without a header the name is empty.
     */
    private void sensorVipPay(Content content) {
        Log.d(TAG, "favorite: content:" + content.toString());
        uploadButtonClick(content, tencentHeaderView != null ? tencentHeaderView.getVipButtonName() : "");
    }

    /**
     * Stores the page id, name and type in LoggerMap for later log events; nothing is sent here.
     */
    private void uploadSensorUserLog(Content content) {
        LoggerMap.get().put("rePageID", content.getContentID());
        LoggerMap.get().put("rePageName", content.getTitle());
        LoggerMap.get().put("pageType", "详情页");
    }

    /**
     * Builds the favourite click properties. A null videoType, videoClass or contentType becomes
     * "" so every key is present.
     */
    private JSONObject setSensorProperties(Content content, String type) throws JSONException {
        String contentType = content.getContentType();
        String contentID = content.getContentID();
        String titles = content.getTitle();
        JSONObject params = new JSONObject();
        params.put("substanceid", "");
        params.put("substancename", type);
        params.put("topicID", "");
        params.put("topicName", "");
        params.put("topicPosition", "");
        params.put("ClickType", "按钮");
        params.put("firstLevelProgramType", content.getVideoType() == null ? "" : content.getVideoType());
        params.put("secondLevelProgramType", content.getVideoClass() == null ? "" : content.getVideoClass());
        params.put("recommendPosition", "");
        params.put("original_substanceid", contentID);
        params.put("original_substancename", titles);
        params.put("original_substanceType", contentType);
        params.put("original_firstLevelProgramType", content.getVideoType() == null ? "" : content.getVideoType());
        params.put("original_secondLevelProgramType", content.getVideoClass() == null ? "" : content.getVideoClass());
        params.put("contentType", content.getContentType() == null ? "" :
                content.getContentType());
        return params;
    }

    /**
     * Unlike setSensorProperties, the original id and type come from the presenter's own contentID
     * and contentType. The original level fields are not null-guarded, so org.json's put drops
     * those keys when the value is null.
     */
    private void uploadButtonClick(Content content, String substancename) {
        try {
            JSONObject params = new JSONObject();
            params.put("substanceid", "");
            params.put("substancename", substancename);
            params.put("topicID", "");
            params.put("topicName", "");
            params.put("topicPosition", "");
            params.put("ClickType", "详情页推荐位");
            params.put("firstLevelProgramType", content.getVideoType() == null ? "" : content.getVideoType());
            params.put("secondLevelProgramType", content.getVideoClass() == null ? "" : content.getVideoClass());
            params.put("recommendPosition", "");
            params.put("original_substanceid", contentID);
            params.put("original_substancename", content.getTitle());
            params.put("original_substanceType", contentType);
            params.put("original_firstLevelProgramType", content.getVideoType());
            params.put("original_secondLevelProgramType", content.getVideoClass());
            params.put("contentType", content.getContentType() == null ? "" : content.getContentType());

            SensorData.track("buttonClick", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
