/*
 * Builds an ad request from the current player info, fetches the response through AdPlugin, and
 * turns it into a map keyed by ad type that callers read for pre-roll, mid-roll, post-roll, pause,
 * float and flip ads. requestADInfo picks a comma-separated type list from the play type and ad
 * model. It then hands the parsed response to parseADResponseData, which rebuilds the shared
 * mAdInfoDatasMap and rewrites each video material's path through dealUrlByVDS. The
 * NewTVPlayerInfo stored by the latest requestADInfo call is shared state: dealUrlByVDS reads its
 * decryption value, and reportToADSystem reads its series id and extend value when each report
 * runs. The same map instance is returned every time, so a later request can clear or refill what
 * earlier callers hold.
 */
package tv.pelbevex.icntvplayersdk;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfos;
import tv.pelbevex.icntvplayersdk.playerutils.JsonParseUtils;
import tv.pelbevex.icntvplayersdk.plugin.AdPlugin;
import tv.pelbevex.vds.VideoDataService;

/**
 * 播放器广告管理类
 */
class PlayerADManager {

    /**
     * Set only in the VOD all-ads branch and in the two carousel branches, then concatenated as
     * the first entry of the requested type list.
     */
    private String mBeforeADType;

    private static final String TAG = "PlayerADManager";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile PlayerADManager mInstance;

    /**
     * Runs report calls off the caller's thread; it has two threads, so at most two reports run at
     * once and the rest wait in its queue.
     */
    private ExecutorService mExecutorService;
    /**
     * Result of the latest parse, keyed by the AD_Type_* strings. Values are lists of BeforeInfo,
     * MiddleInfo, AfterInfo or PauseInfo, or a single FloatADInfo or FlipADInfo; the float and
     * flip values can be null.
     */
    private Map<String, Object> mAdInfoDatasMap;
    public static final String AD_Type_flip = "flip";                       //轮播
    public static final String AD_Type_pause = "pause";                     //暂停
    public static final String AD_Type_float = "float";                     //浮层
    public static final String AD_Type_middle = "middle";                   //中插
    public static final String AD_Type_before_carousel = "carousel_before";  //点播轮播前贴
    public static final String AD_Type_before = "before";                   //点播前贴
    public static final String AD_Type_buffer = "buffer";                   //缓冲中
    /**
     * Included in every type list that requestADInfo builds, for both VOD and live.
     */
    public static final String AD_Type_clock = "clock";                     //轮播
    public static final String AD_Type_after = "after";                     //片尾
    public static final String AD_Type_before_live = "before_live";         //直播前贴
    /**
     * Compared case-insensitively with MaterialInfo.m_type; pause and float keep only image
     * materials, and flip collects every image path.
     */
    public static final String AD_FLAG_IMAGE = "image";
    public static final String AD_FLAG_VIDEO = "video";

    /**
     * Sums the play times of pre-roll materials whose type is exactly "video", from the before,
     * before_live and carousel_before groups; reset to 0 at the start of each non-empty parse.
     */
    private int beforeAdDurationTotal = 0;  //前贴广告时长
    /**
     * Sums the play times of mid-roll materials whose type is exactly "video".
     */
    private int middleAdDurationTotal = 0;  //中插广告时长
    /**
     * Sums the play times of post-roll materials whose type is exactly "video"; reset together
     * with beforeAdDurationTotal.
     */
    private int postAdDurationTotal = 0;    //后贴广告时长

    /**
     * Fetched once in the constructor. Every use is null-checked, so a null plugin means no
     * request, no report and no local-cache lookup.
     */
    private AdPlugin mADSdk;
    /**
     * Replaced by each non-null requestADInfo call, then read later by reportToADSystem,
     * dealUrlByVDS and the carousel pre-roll branch.
     */
    private NewTVPlayerInfo mNewTVPlayerInfo;

    /**
     * Private, so instances come only from getInstance.
     */
    private PlayerADManager() {
        mExecutorService = Executors.newFixedThreadPool(2);
        mADSdk = AdPlugin.getInstance();
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static PlayerADManager getInstance() {
        if (mInstance == null) {
            synchronized (PlayerADManager.class) {
                if (mInstance == null) {
                    mInstance = new PlayerADManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 广告请求
     *
     * @param newTVPlayerInfo 播放器中的 数据
     */
    public Map<String, Object> requestADInfo(NewTVPlayerInfo newTVPlayerInfo) {
        // Returns null only for null input. Otherwise it returns mAdInfoDatasMap itself, not a
        // copy, whether or not a request was made.
        Log.i(TAG, "requestADInfo: newTVPlayerInfo");
        String adType = null;
        if (newTVPlayerInfo == null) {
            Log.i(TAG, "requestADInfo: newTVPlayerInfo==null");
            return null;
        }
        mNewTVPlayerInfo = newTVPlayerInfo;
        if (mAdInfoDatasMap == null) {
            mAdInfoDatasMap = new HashMap<>();
        }
        int mAdModel = newTVPlayerInfo.getAdModel();
        if (newTVPlayerInfo.getPlayType() == Constants.PLAY_MODEL_VOD) { // 点播
            // For example, AD_MODEL_ALL sends "before,after,buffer,clock,float,middle,pause",
            // while AD_MODEL_NONE still sends "float,pause,clock".
            switch (mAdModel) {//  请求的广告类型列表，多个类型用逗号分隔
                case Constants.AD_MODEL_ALL:
                    mBeforeADType = AD_Type_before;      // before
                    adType = mBeforeADType + "," + AD_Type_after + "," + AD_Type_buffer + "," + AD_Type_clock + "," + AD_Type_float + "," + AD_Type_middle + "," + AD_Type_pause;
                    break;
                case Constants.AD_MODEL_WITHOUT_BEFORE:
                    adType = AD_Type_after + "," + AD_Type_buffer + "," + AD_Type_float + "," + AD_Type_clock + "," + AD_Type_middle + "," + AD_Type_pause;
                    break;
                case Constants.AD_MODEL_NONE:
                    adType = AD_Type_float + "," + AD_Type_pause + "," + AD_Type_clock;
                    break;
                case Constants.AD_MODEL_WITHOUT_BEFORE_AND_AFTER:
                    adType = AD_Type_buffer + "," + AD_Type_float + "," + AD_Type_clock + "," + AD_Type_middle + "," + AD_Type_pause;
                    break;
                case Constants.AD_MODEL_CAROUSEL:
                    mBeforeADType = AD_Type_before_carousel;
                    adType = mBeforeADType + "," + AD_Type_float + "," + AD_Type_clock;
                    break;
            }
            Log.i(TAG, "vod adType = " + adType);
        } else if (Constants.PLAY_MODEL_LIVE == newTVPlayerInfo.getPlayType()) { //直播
            // For live playback, any model other than all or carousel sends just "float,clock".
            switch (mAdModel) {
                case Constants.AD_MODEL_ALL:
                    adType = AD_Type_before_live + "," + AD_Type_float + "," + AD_Type_clock;
                    break;

                case Constants.AD_MODEL_CAROUSEL:
                    mBeforeADType = AD_Type_before_carousel;
                    adType = mBeforeADType + "," + AD_Type_float + "," + AD_Type_clock;
                    break;
                default:
                    adType = AD_Type_float + "," + AD_Type_clock;
                    break;
            }
        } else {
            // A play type other than VOD or live makes no request and returns the map as the last
            // parse left it.
            return mAdInfoDatasMap;
        }

        Log.i(TAG, "Request adType=" + adType);
        String adResponseData = null;
        if (mADSdk != null) {
            // The fourth argument is a literal empty string, and the fifth is getDuration()
            // divided by 1000, turned into a string. The response comes back as a raw string that
            // is parsed below.
            adResponseData = mADSdk.getAD(adType, newTVPlayerInfo.getColumnId(), newTVPlayerInfo.getSeriesContentID(), "", newTVPlayerInfo.getDuration() / 1000 + "", newTVPlayerInfo.getExtend());
        }
        // With an empty response the map is cleared, so no entries from the previous request are
        // returned.
        if (adResponseData == null || TextUtils.isEmpty(adResponseData)) {
            Log.i(TAG, "requestADInfoAsync result is null");
            mAdInfoDatasMap.clear();
            return mAdInfoDatasMap;
        }
        Log.i(TAG, "requestADInfoAsync data=" + adResponseData);
        // If parsing yields null or an empty list, parseADResponseData returns without clearing,
        // so the previous request's entries are returned again.
        List<PlayerAdInfos> playerAdInfos = JsonParseUtils.parseAdInfo(adResponseData);//解析数据
        parseADResponseData(playerAdInfos);//整理广告信息列表添加到mAdInfoDatasMap


        return mAdInfoDatasMap;
    }


    /**
     * 上报广告信息
     */
    public void reportToADSystem(final String mid, final String aid, final String mtid, final int location, String extra) {
        // Queues the report and returns at once; location is sent as a decimal string. The series
        // id and extend value come from whichever player info requestADInfo stored last at the
        // moment the task runs, not when it was queued.
        Log.i(TAG, "reportToADSystem: mid=" + mid + " aid=" + aid + " mtid=" + mtid);
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                if (mADSdk != null) {
                    mADSdk.report(mid, aid, mtid, mNewTVPlayerInfo.getSeriesContentID(), "", String.valueOf(location), mNewTVPlayerInfo.getExtend());
                }

            }
        });
    }


    /**
     * Clears the map and the before/after totals only when the list has at least one group. It
     * then routes each group by an exact, case-sensitive match on m_type, and a group matching no
     * branch adds nothing. A later group that writes the same key replaces an earlier one; for
     * example, in VOD a carousel_before group overwrites the before list.
     */
    private void parseADResponseData(List<PlayerAdInfos> playerAdInfos) {
        if (playerAdInfos != null && playerAdInfos.size() > 0) {
            if (mAdInfoDatasMap == null) {
                mAdInfoDatasMap = new HashMap<>();
            }
            beforeAdDurationTotal = 0;
            postAdDurationTotal = 0;
            mAdInfoDatasMap.clear();// 清空广告列表
            // 解析广告信息  遍历对应类型广告
            for (PlayerAdInfos adInfos : playerAdInfos) {
                String adType = adInfos.m_type;
                // VOD pre-roll: each material becomes one BeforeInfo, whether it is an image or a
                // video.
                if (adType.equals(AD_Type_before)) {  //点播前贴
                    List<BeforeInfo> beforeInfos = new ArrayList<>(); //自定义前贴广告数据类型
                    beforeInfos.clear();
                    List<PlayerAdInfo> adInfoList = adInfos.m_info;//同一类型 广告列表
                    for (PlayerAdInfo adInfo : adInfoList) { //遍历广告
                        List<MaterialInfo> materialInfos = adInfo.m_material;   //广告的物料列表
                        for (MaterialInfo ADInfo : materialInfos) {             //遍历广告信息
                            BeforeInfo tempADdata = new BeforeInfo();

                            // Defaulting runs before summing. For example, videos with times 0 and
                            // 30 plus an image with time 5 give entries of 15, 30 and 5 and add 45
                            // to beforeAdDurationTotal.
                            if (ADInfo.m_playTime <= 0) {               //给广告设置展示时长
                                ADInfo.m_playTime = 15;  //广告展示时长
                            }
                            if (ADInfo.m_type.equals(AD_FLAG_VIDEO)) {  //如果是 video 类型 不包括 图片
                                beforeAdDurationTotal += ADInfo.m_playTime;         //前贴中的视频广告时长总计
                            }
                            // The wrapper holds the same MaterialInfo object, so the path and
                            // cache flag rewritten below are what readers of getMaterialInfo see.
                            tempADdata.setMaterialInfo(ADInfo);                 //将物资设置进 自定义前贴广告数据类型中
                            tempADdata.setM_aid(adInfo.m_aid);
                            tempADdata.setM_mid(adInfo.m_mid);
                            tempADdata.setMaterialInfo(ADInfo);                 //将物资设置进 自定义前贴广告数据类型中
                            if (ADInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {  //如果是 video 类型 不包括 图片
                                Log.d(TAG, "VDS------ADInfo.m_filePath----------->AD URL:" + ADInfo.m_filePath);

                                // getLocalAd is asked with the remote path. A non-empty answer
                                // means a local copy exists, and that address is resolved instead;
                                // m_localCached records which source was used.
                                String localAddress = null;
                                if (mADSdk != null) {
                                    localAddress = mADSdk.getLocalAd(ADInfo.m_filePath);  //获得本地广告
                                }
                                if (!TextUtils.isEmpty(localAddress)) { //本地广告存在时使用本地视频播放
                                    Log.i(TAG, "VDS----------------->get local address success");
                                    ADInfo.m_filePath = dealUrlByVDS(localAddress); //使用VDS处理
                                    ADInfo.m_localCached = 1;   //使用本地缓存
                                    Log.i(TAG, "------->before ad url:" + ADInfo.m_filePath + "     length:" + ADInfo.m_playTime);
                                } else {
                                    Log.i(TAG, "VDS----------------->get local address falled");
                                    ADInfo.m_filePath = dealUrlByVDS(ADInfo.m_filePath);
                                    ADInfo.m_localCached = 0;   //未使用本地缓存
                                    Log.i(TAG, "------->before ad url:" + ADInfo.m_filePath + "     length:" + ADInfo.m_playTime);
                                }
                            }
                            // dealUrlByVDS returns null when VDS fails, so such a video is dropped
                            // here. Image materials skip resolution and are kept whenever their
                            // original path is non-empty.
                            if (!TextUtils.isEmpty(ADInfo.m_filePath)) {  //如果VDS 处理后返回数据
                                beforeInfos.add(tempADdata);               //将设置好的广告数据添加进 列表
                            }
                        }
                    }

                    // Stored even when empty, so the key being present does not by itself mean
                    // there is an ad to play.
                    mAdInfoDatasMap.put(AD_Type_before, beforeInfos);   //  将广告数据添加进 mAdInfoDatasMap 中


                } else if (adType.equals(AD_Type_middle)) { //中插
                    // Built the same way as the VOD pre-roll list, with the ad's slot position
                    // added.
                    List<MiddleInfo> middleInfos = new ArrayList<>(); //自定义中插广告数据类型

                    List<PlayerAdInfo> adInfoList = adInfos.m_info;//同一类型 广告列表
                    for (PlayerAdInfo adInfo : adInfoList) {
                        List<MaterialInfo> materialInfos = adInfo.m_material;   //广告的物料列表
                        for (MaterialInfo ADInfo : materialInfos) {
                            MiddleInfo tempADdata = new MiddleInfo();
                            if (ADInfo.m_playTime <= 0) {
                                ADInfo.m_playTime = 15;
                            }
                            if (ADInfo.m_type.equals(AD_FLAG_VIDEO)) {  //如果是 video 类型 不包括 图片
                                middleAdDurationTotal += ADInfo.m_playTime;
                            }
                            tempADdata.setMaterialInfo(ADInfo);                                 //物资
                            tempADdata.setM_aid(adInfo.m_aid);
                            tempADdata.setM_mid(adInfo.m_mid);
                            // setM_pos turns a missing or non-numeric position into -1.
                            tempADdata.setM_pos(adInfo.m_pos);
                            tempADdata.setMaterialInfo(ADInfo);
                            if (ADInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {  //如果是 video 类型 不包括 图片
                                String localAddress = null;
                                if (mADSdk != null) {
                                    localAddress = mADSdk.getLocalAd(ADInfo.m_filePath);
                                }
                                if (!TextUtils.isEmpty(localAddress)) { //本地广告存在时使用本地视频播放
                                    Log.i(TAG, "VDS----------------->get local address success");
                                    ADInfo.m_filePath = dealUrlByVDS(localAddress); //使用VDS处理
                                    ADInfo.m_localCached = 1;
                                    Log.i(TAG, "------->middle ad url:" + ADInfo.m_filePath + "     length:" + ADInfo.m_playTime);
                                } else {
                                    Log.i(TAG, "VDS----------------->get local address falled");
                                    ADInfo.m_filePath = dealUrlByVDS(ADInfo.m_filePath);
                                    ADInfo.m_localCached = 0;
                                    Log.i(TAG, "------->middle ad url:" + ADInfo.m_filePath + "     length:" + ADInfo.m_playTime);
                                }
                            }
                            if (!TextUtils.isEmpty(ADInfo.m_filePath)) {  //如果VDS 处理后返回数据
                                middleInfos.add(tempADdata);               //将设置好的广告数据添加进 列表
                            }
                        }
                    }

                    mAdInfoDatasMap.put(AD_Type_middle, middleInfos);


                } else if (adType.equals(AD_Type_before_live)) {  //直播前贴
                    List<BeforeInfo> beforeInfos = new ArrayList<>();
                    List<PlayerAdInfo> adInfoList = adInfos.m_info;//同一类型 广告列表
                    for (PlayerAdInfo adInfo : adInfoList) {
                        List<MaterialInfo> materialInfos = adInfo.m_material;   //广告的物料列表
                        for (MaterialInfo ADInfo : materialInfos) {
                            // Unlike the VOD pre-roll, live pre-roll keeps only video materials,
                            // so image materials are skipped before any wrapper is made.
                            if (ADInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {  //如果是 video 类型 不包括 图片

                                BeforeInfo tempADdata = new BeforeInfo();
                                if (ADInfo.m_playTime <= 0) {
                                    ADInfo.m_playTime = 15;
                                }
                                if (ADInfo.m_type.equals(AD_FLAG_VIDEO)) {
                                    beforeAdDurationTotal += ADInfo.m_playTime;         //直播前贴中的视频广告时长总计
                                }
                                tempADdata.setMaterialInfo(ADInfo);
                                tempADdata.setM_aid(adInfo.m_aid);
                                tempADdata.setM_mid(adInfo.m_mid);
                                String localAddress = null;
                                if (mADSdk != null) {
                                    localAddress = mADSdk.getLocalAd(ADInfo.m_filePath);
                                }
                                if (!TextUtils.isEmpty(localAddress)) { //本地广告存在时使用本地视频播放
                                    Log.i(TAG, "VDS----------------->get local address success");
                                    ADInfo.m_filePath = dealUrlByVDS(localAddress); //使用VDS处理
                                    ADInfo.m_localCached = 1;
                                    Log.i(TAG, "------->before live ad url:" + ADInfo.m_filePath + "     length:" + ADInfo.m_playTime);
                                } else {
                                    Log.i(TAG, "VDS----------------->get local address falled");
                                    ADInfo.m_filePath = dealUrlByVDS(ADInfo.m_filePath);
                                    ADInfo.m_localCached = 0;
                                    Log.i(TAG, "------->before live ad url:" + ADInfo.m_filePath + "     length:" + ADInfo.m_playTime);
                                }
                                if (!TextUtils.isEmpty(ADInfo.m_filePath)) {  //如果VDS 处理后返回数据
                                    beforeInfos.add(tempADdata);               //将设置好的广告数据添加进 列表
                                }
                            }
                        }
                    }

                    Log.i(TAG, "AD_Type_before_live beforeInfos size:" + beforeInfos.size());
                    mAdInfoDatasMap.put(AD_Type_before_live, beforeInfos);   //  将广告数据添加进 mAdInfoDatasMap 中

                } else if (adType.equals(AD_Type_pause)) {  //暂停广告
                    // Only image materials become PauseInfo entries. Their paths are kept as
                    // given, with no VDS resolution and no play-time default.
                    List<PauseInfo> inFrames = new ArrayList<>();
                    List<PlayerAdInfo> infos = adInfos.m_info;
                    for (PlayerAdInfo ADInfo : infos) {
                        List<MaterialInfo> materiallist = ADInfo.m_material;
                        for (MaterialInfo pauseinfo : materiallist) {

                            if (pauseinfo.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                                Log.d(TAG, "------->pause ad url:" + pauseinfo.m_filePath);//图片广告
                                PauseInfo pauseInfo = new PauseInfo();
                                pauseInfo.setImageUrl(pauseinfo.m_filePath);
                                pauseInfo.setM_aid(ADInfo.m_aid);
                                pauseInfo.setM_mid(ADInfo.m_mid);
                                pauseInfo.setM_id(pauseinfo.m_id);
                                pauseInfo.setShow(false);
                                pauseInfo.setMaterialInfo(pauseinfo);
                                inFrames.add(pauseInfo);
                            }
                        }
                    }
                    mAdInfoDatasMap.put(AD_Type_pause, inFrames);
                } else if (adType.equals(AD_Type_float)) {  //浮层
                    FloatADInfo floatADInfo = null;
                    List<PlayerAdInfo> infos = adInfos.m_info;
                    for (PlayerAdInfo ADInfo : infos) {
                        String extension = ADInfo.m_ext;
                        // An entry without an extension has no timing or position, so it is
                        // skipped and the previous result stands.
                        if (extension == null || extension.equals("")) {
                            continue;
                        }
                        // Kept so the catch below can restore the last good result if this entry
                        // fails to parse.
                        FloatADInfo previousInfo = floatADInfo;
                        try {
                            String[] pairs;
                            // The extension is a list of key:value pairs joined by '|', e.g.
                            // "start:10|interval:60|duration:5|x:100|y:50|w:300|h:200". A pair
                            // that does not split into exactly two parts on ':', such as a value
                            // that itself holds ':', is dropped.
                            pairs = extension.split("\\|");
                            Map<String, String> map = new HashMap<>();
                            for (String data : pairs) {
                                String[] keyValue = data.split(":");
                                if (keyValue.length == 2) {
                                    map.put(keyValue[0], keyValue[1]);
                                }
                            }
                            Log.i(TAG, "parseADResponseData: floatAD " + extension);
                            floatADInfo = new FloatADInfo();
                            floatADInfo.setAid(ADInfo.m_aid);
                            floatADInfo.setMid(ADInfo.m_mid);
                            // map.get returns null for a missing key, and Integer.parseInt then
                            // throws, as it does for a non-numeric value. So all seven keys must
                            // be present and numeric, or the whole entry falls back to the
                            // previous result.
                            floatADInfo.setStart(Integer.parseInt(map.get("start")));
                            floatADInfo.setInterval(Integer.parseInt(map.get("interval")));
                            floatADInfo.setDuration(Integer.parseInt(map.get("duration")));
                            floatADInfo.setX(Integer.parseInt(map.get("x")));
                            floatADInfo.setY(Integer.parseInt(map.get("y")));
                            floatADInfo.setW(Integer.parseInt(map.get("w")));
                            floatADInfo.setH(Integer.parseInt(map.get("h")));
                            List<MaterialInfo> infosinfo = ADInfo.m_material;
                            // If there are several image materials, the last one's id and path
                            // win.
                            for (MaterialInfo infoinfo : infosinfo) {
                                if (infoinfo.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                                    floatADInfo.setMtid(infoinfo.m_id);
                                    floatADInfo.setPathurl(infoinfo.m_filePath);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            floatADInfo = previousInfo;
                        }
                    }
                    // Only the last float entry that parses is stored, and null is stored when no
                    // entry did.
                    mAdInfoDatasMap.put(AD_Type_float, floatADInfo);
                } else if (adType.equals(AD_Type_clock)) {  //轮播
                    FlipADInfo mFlipADInfo = null;

                    List<PlayerAdInfo> infos = adInfos.m_info;
                    for (PlayerAdInfo ADinfo : infos) {
                        String extension = ADinfo.m_ext; //轮播 扩展属性
                        // An empty extension leaves the previous entry's result in place. A parse
                        // failure is logged, the previous entry's result is kept, and the loop
                        // continues.
                        FlipADInfo previousInfo = mFlipADInfo;
                        try {
                            if (!TextUtils.isEmpty(extension)) {
                                String[] pairs = extension.split("\\|");
                                Map<String, String> map = new HashMap<>(); //轮播 扩展属性 数据分割
                                for (String data : pairs) {
                                    String[] keyValue = data.split(":");
                                    if (keyValue.length == 2) {
                                        map.put(keyValue[0], keyValue[1]);
                                    }
                                }
                                // Needs x, y, w, h, duration, before and interval as integers.
                                // axis is copied as text, so a missing axis leaves null without an
                                // error.
                                mFlipADInfo = new FlipADInfo();
                                List<String> mPicList = new ArrayList<>(); //如果轮播广告图片为多个

                                mFlipADInfo.setAid(ADinfo.m_aid);
                                mFlipADInfo.setMid(ADinfo.m_mid);
                                mFlipADInfo.setX(Integer.parseInt(map.get("x")));
                                mFlipADInfo.setY(Integer.parseInt(map.get("y")));
                                mFlipADInfo.setW(Integer.parseInt(map.get("w")));
                                mFlipADInfo.setH(Integer.parseInt(map.get("h")));
                                mFlipADInfo.setDuration(Integer.parseInt(map.get("duration")));
                                mFlipADInfo.setBefore(Integer.parseInt(map.get("before")));
                                mFlipADInfo.setInterval(Integer.parseInt(map.get("interval")));
                                mFlipADInfo.setAxis(map.get("axis"));

                                List<MaterialInfo> infolist = ADinfo.m_material;
                                // Every image path is kept in response order for rotation, while
                                // the material id ends as the last image's id.
                                for (MaterialInfo info : infolist) {    //如果轮播广告为多个图片
                                    if (info.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                                        mFlipADInfo.setMtid(info.m_id);
                                        mPicList.add(info.m_filePath);
                                    }
                                }
                                mFlipADInfo.setmPicUrl(mPicList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mFlipADInfo = previousInfo;
                        }
                    }
                    // Responses of type "clock" are stored under the "flip" key, not "clock", so
                    // readers must look up AD_Type_flip. Only the last entry with a non-empty
                    // extension that parses survives the loop.
                    mAdInfoDatasMap.put(AD_Type_flip, mFlipADInfo);

                } else if (adType.equals(AD_Type_after)) { //后帖
                    Log.i(TAG, "AD_Type_after ");
                    // Same steps as the VOD pre-roll, adding video play times to
                    // postAdDurationTotal and storing the list under the after key.
                    List<AfterInfo> afterInfos = new ArrayList<>();

                    List<PlayerAdInfo> adInfoList = adInfos.m_info;
                    for (PlayerAdInfo adInfo : adInfoList) {
                        List<MaterialInfo> materialInfos = adInfo.m_material;
                        for (MaterialInfo ADInfo : materialInfos) {
                            AfterInfo tempADdata = new AfterInfo();
                            if (ADInfo.m_playTime <= 0) {
                                ADInfo.m_playTime = 15;
                            }
                            if (ADInfo.m_type.equals(AD_FLAG_VIDEO)) {
                                postAdDurationTotal += ADInfo.m_playTime;         //后贴中的视频广告时长总计
                            }
                            tempADdata.setMaterialInfo(ADInfo);
                            tempADdata.setM_aid(adInfo.m_aid);
                            tempADdata.setM_mid(adInfo.m_mid);
                            tempADdata.setMaterialInfo(ADInfo);
                            if (ADInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                                String localAddress = null;
                                if (mADSdk != null) {
                                    localAddress = mADSdk.getLocalAd(ADInfo.m_filePath);
                                }
                                if (!TextUtils.isEmpty(localAddress)) { //本地广告存在时使用本地视频播放
                                    Log.i(TAG, "VDS----------------->get local address success");
                                    ADInfo.m_filePath = dealUrlByVDS(localAddress); //使用VDS处理
                                    ADInfo.m_localCached = 1;
                                    Log.i(TAG, "------->after ad url:" + ADInfo.m_filePath + "     length:" + ADInfo.m_playTime);
                                } else {
                                    Log.i(TAG, "VDS----------------->get local address falled");
                                    ADInfo.m_filePath = dealUrlByVDS(ADInfo.m_filePath);
                                    ADInfo.m_localCached = 0;
                                    Log.i(TAG, "------->after ad url:" + ADInfo.m_filePath + "     length:" + ADInfo.m_playTime);
                                }
                            }
                            if (!TextUtils.isEmpty(ADInfo.m_filePath)) {  //如果VDS 处理后返回数据
                                afterInfos.add(tempADdata);               //将设置好的广告数据添加进 列表
                            }
                        }
                    }

                    mAdInfoDatasMap.put(AD_Type_after, afterInfos);


                } else if (adType.equals(AD_Type_before_carousel)) { //轮播前贴
                    Log.i(TAG, "AD_Type_before_carousel ");
                    // Keeps both image and video materials like the VOD pre-roll, adding its video
                    // play times to beforeAdDurationTotal.
                    List<BeforeInfo> beforeInfos = new ArrayList<>();
                    beforeInfos.clear();
                    List<PlayerAdInfo> adInfoList = adInfos.m_info;//同一类型 广告列表
                    for (PlayerAdInfo adInfo : adInfoList) {
                        List<MaterialInfo> materialInfos = adInfo.m_material;   //广告的物料列表
                        for (MaterialInfo ADInfo : materialInfos) {
                            BeforeInfo tempADdata = new BeforeInfo();
                            if (ADInfo.m_playTime <= 0) {
                                ADInfo.m_playTime = 15;
                            }
                            if (ADInfo.m_type.equals(AD_FLAG_VIDEO)) {
                                beforeAdDurationTotal += ADInfo.m_playTime;         //前贴中的视频广告时长总计
                            }
                            tempADdata.setMaterialInfo(ADInfo);
                            tempADdata.setM_aid(adInfo.m_aid);
                            tempADdata.setM_mid(adInfo.m_mid);
                            tempADdata.setMaterialInfo(ADInfo);
                            if (ADInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                                Log.d(TAG, "VDS------ADInfo.m_filePath----------->AD URL:" + ADInfo.m_filePath);

                                String localAddress = null;
                                if (mADSdk != null) {
                                    localAddress = mADSdk.getLocalAd(ADInfo.m_filePath);
                                }
                                if (!TextUtils.isEmpty(localAddress)) { //本地广告存在时使用本地视频播放
                                    Log.i(TAG, "VDS----------------->get local address success");
                                    ADInfo.m_filePath = dealUrlByVDS(localAddress); //使用VDS处理
                                    ADInfo.m_localCached = 1;
                                    Log.i(TAG, "------->before ad url:" + ADInfo.m_filePath + "     length:" + ADInfo.m_playTime);
                                } else {
                                    Log.i(TAG, "VDS----------------->get local address falled");
                                    ADInfo.m_filePath = dealUrlByVDS(ADInfo.m_filePath);
                                    ADInfo.m_localCached = 0;
                                    Log.i(TAG, "------->before ad url:" + ADInfo.m_filePath + "     length:" + ADInfo.m_playTime);
                                }
                            }
                            if (!TextUtils.isEmpty(ADInfo.m_filePath)) {  //如果VDS 处理后返回数据
                                beforeInfos.add(tempADdata);               //将设置好的广告数据添加进 列表
                            }
                        }
                    }
                    // The key depends on the stored player's play type: VOD playback reads the
                    // list under before, and any other play type reads it under before_live.
                    if (mNewTVPlayerInfo.getPlayType() == Constants.PLAY_MODEL_VOD) {    //点播
                        Log.i(TAG, "add AD_Type_before_carousel to AD_Type_before");
                        mAdInfoDatasMap.put(AD_Type_before, beforeInfos);
                    } else {
                        Log.i(TAG, "add AD_Type_before_carousel to AD_Type_before_live");
                        mAdInfoDatasMap.put(AD_Type_before_live, beforeInfos);
                    }
                }
            }
        }
    }





    /**
     * Wraps one mid-roll material with the ad's mid, aid and slot position. It extends
     * MaterialInfo, yet the parser sets only the fields declared here, so material data is read
     * through getMaterialInfo.
     */
    public static class MiddleInfo extends MaterialInfo {
        String m_mid;
        String m_aid;
        MaterialInfo materialInfo;
        int m_pos;

        public String getM_mid() {
            return m_mid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }

        /**
         * Parses the slot position. Null, empty or non-numeric input, including a number too large
         * for int, yields -1; for example, "300" gives 300 and "abc" gives -1.
         */
        public void setM_pos(String pos) {
            if (!TextUtils.isEmpty(pos)) {
                try {
                    m_pos = Integer.parseInt(pos);
                } catch (NumberFormatException e) {
                    m_pos = -1;
                }
            } else {
                m_pos = -1;
            }
        }

        public String getM_aid() {
            return m_aid;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }

        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }
    }

    /**
     * Pre-roll wrapper used for the VOD, live and carousel pre-roll lists. As with MiddleInfo, the
     * material data lives in the wrapped materialInfo.
     */
    public static class BeforeInfo extends MaterialInfo {
        String m_mid;
        String m_aid;
        MaterialInfo materialInfo;

        public String getM_mid() {
            return m_mid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }

        public String getM_aid() {
            return m_aid;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }

        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }
    }

    /**
     * Post-roll wrapper with the same fields as BeforeInfo.
     */
    public static class AfterInfo extends MaterialInfo {
        String m_mid;
        String m_aid;
        MaterialInfo materialInfo;

        public String getM_mid() {
            return m_mid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }

        public String getM_aid() {
            return m_aid;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }

        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }

    }
    /**
     * Pause image entry. Unlike the other wrappers it does not extend MaterialInfo, and it copies
     * the image path and material id into its own fields alongside the wrapped material.
     */
    public static class PauseInfo {
        String imgUrl;
        /**
         * Starts false, and the parser sets it false again for each new entry; only a setShow call
         * changes it.
         */
        boolean isShow = false;
        String m_mid;
        String m_aid;
        String m_id;
        MaterialInfo materialInfo;

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            this.isShow = show;
        }

        /**
         * Package-private, unlike the id accessors, so only code in this package reads the image
         * URL directly.
         */
        String getImageUrl() {
            return imgUrl;
        }

        void setImageUrl(String url) {
            this.imgUrl = url;
        }

        public String getM_mid() {
            return m_mid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }

        public String getM_aid() {
            return m_aid;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public String getM_id() {
            return m_id;
        }

        public void setM_id(String m_id) {
            this.m_id = m_id;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }

        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }
    }

    /**
     * Registers the address with VideoDataService, which writes a program id into the
     * StringBuffer. It then starts that program, which fills definitionMap with entries whose
     * values are candidate playable addresses. Returns null when startPlay returns a negative
     * value or adds no entries, and the callers then drop the material.
     */
    private String dealUrlByVDS(String ads) {
        Log.i(TAG, "dealUrlByVDS: ");
        String result = "";
        String starResult = "";
        LinkedHashMap<String, String> definitionMap = null;
        StringBuffer adProgramId = new StringBuffer();
        Log.i(TAG, "dealUrlByVDS-------------->before addProgram URL：" + ads);
        VideoDataService.getInstance().addProgram(mNewTVPlayerInfo.getDhDecryption(), ads, 101, adProgramId);
        Log.i(TAG, "dealUrlByVDS-------------->after addProgram Url：" + adProgramId.toString());
        definitionMap = new LinkedHashMap<>();
        int startPlayReturnValue = VideoDataService.getInstance().startPlay(adProgramId.toString(), definitionMap);
        if (startPlayReturnValue >= 0 && definitionMap.size() != 0) {
            // LinkedHashMap keeps VDS's insertion order, so result ends as the last value and
            // starResult as the last value whose key contains '*'. For example, entries a→u1,
            // b*→u2, c→u3 give u2, and with no starred key the answer would be u3.
            for (Map.Entry<String, String> entry : definitionMap.entrySet()) {
                String definistionkey = entry.getKey().toString();
                String definistionvalue = entry.getValue().toString();
                Log.d(TAG, "dealUrlByVDS----------->definistionMap  definistionkey:" + definistionkey + "   definistionvalue:" + definistionvalue);
                result = definistionvalue;
                if (definistionkey.indexOf("*") >= 0) {
                    starResult = definistionvalue;
                }
            }
            // 优先使用带 * 标记的清晰度地址
            if (!TextUtils.isEmpty(starResult)) {
                result = starResult;
            }
        } else {
            Log.i(TAG, "dealUrlByVDS---failed---startPlayReturnValue=" + startPlayReturnValue + "---mSharpnessMap==null");
            return null;
        }
        Log.i(TAG, "dealUrlByVDS: result=" + result);
        return result;
    }

}
