/*
 * Requests ad slots for a video from the AdPlugin singleton and turns the reply into per-slot
 * objects that a player can schedule. requestADInfo builds a comma-separated slot list from the
 * play model and ad model, calls getAD, parses the JSON with JsonParseUtils and passes the result
 * to parseADResponseData. That method fills one shared map keyed by slot name and sums the play
 * time of the before, middle and after slots. Video materials are registered with the
 * VideoDataService, and their file path is replaced by the address it writes back.
 * reportBeforADLog reuses the series id and extend string stored by the last requestADInfo call,
 * so before any request it sends the initial empty strings for them.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfos;
import tv.pelbevex.icntvplayersdk.playerutils.DisplayUtil;
import tv.pelbevex.icntvplayersdk.playerutils.JsonParseUtils;
import tv.pelbevex.icntvplayersdk.plugin.AdPlugin;
import tv.pelbevex.vds.VideoDataService;

/**
 * Holds the state of one request at a time: the result map, the duration totals and the copied
 * parameters are all overwritten by each requestADInfo call.
 */
public class PelbevexAdManager {

    /**
     * 广告位枚举
     * <p/>
     * before  片头贴片广告
     * after   片尾贴片广告
     * buffer  缓冲广告
     * float   浮层图片广告
     * clock   计时器图片广告
     * middle  中插广告
     * pause   暂停图片广告
     */
    public static final String AD_Type_before = "before";
    public static final String AD_Type_after = "after";
    public static final String AD_Type_buffer = "buffer";
    public static final String AD_Type_float = "float";
    public static final String AD_Type_clock = "clock";
    public static final String AD_Type_middle = "middle";
    public static final String AD_Type_pause = "pause";
    /**
     * before_live and carousel_before are missing from the list above. Live requests ask for
     * before_live, and carousel requests ask for carousel_before, whose parsed entries are then
     * filed under before or before_live.
     */
    public static final String AD_Type_before_live = "before_live";
    public static final String AD_Type_before_carousel= "carousel_before";

    /**
     * Kept from the last requestADInfo call and read only by the DisplayUtil adapters while the
     * float slot is parsed.
     */
    private Context mContext;
    private Map<String, String> mExtendMap;

    /**
     * Material type tags, compared ignoring case with MaterialInfo.m_type. Video materials go
     * through the VideoDataService, and image materials feed the pause, float and clock slots.
     */
    private final String AD_FLAG_VIDEO = "video";
    private final String AD_FLAG_IMAGE = "image";

    private final String floatADImageViewTAG = "floatImageView";


    private String TAG = PelbevexAdManager.class.getSimpleName();
    /**
     * Result map returned by requestADInfo. The same instance is cleared and refilled on every
     * call, so a map a caller kept from an earlier call changes under it. Values are lists of
     * BeforeInfo, MiddleInfo, AfterInfo or PauseInfo, a FloatADInfo, or a FlipADInfo, and the last
     * two may be null.
     */
    private Map<String, Object> adInfoDatasMap;

    /**
     * Parameters of the last requestADInfo call; mSeriesID and mExtend are read again by
     * reportBeforADLog.
     */
    private String mPosition = "", mSeriesID = "", mColumnId = "", mProgramID = "", mDeviceId = "", mPlatformId = "", mDuration = "", mExtend = "";

    private AdPlugin mAdSDK;
    /**
     * Set by every requestADInfo call before parsing. parseADResponseData calls it for each video
     * material, so it must be non-null whenever the reply holds video materials in before, middle,
     * after, before_live or carousel_before.
     */
    private VideoDataService mVideoDataService;

    private boolean isInitAdSDK;

    /**
     * Takes the AdPlugin singleton once. If it is null, requestADInfo returns an empty map and
     * reportBeforADLog does nothing.
     */
    public PelbevexAdManager() {
        this.isInitAdSDK = false;
        this.mDeviceId = "";
        this.mPlatformId = "";

        mAdSDK = AdPlugin.getInstance();
    }

    /**
     * Per-slot sums of material play time from the last parsed reply, with 15 counted for any
     * material whose time was zero or negative. They are reset only inside parseADResponseData, so
     * a request that yields no slots leaves the previous sums readable through the getters.
     */
    private int beforeAdDurationTotal = 0;
    private int middleAdDurationTotal = 0;
    private int afterAdDurationTotal = 0;

    /**
     * This total adds the before, before_live and carousel_before slots together, so a reply
     * carrying more than one of them reports their combined time.
     */
    public int getBeforeAdDurationTotal() {
        return beforeAdDurationTotal;
    }

    public int getMiddleAdDurationTotal() {
        return middleAdDurationTotal;
    }

    public int getAfterAdDurationTotal() {
        return afterAdDurationTotal;
    }

    /**
     * Slot name that parseADResponseData matches for the VOD pre-roll. Only the VOD AD_MODEL_ALL
     * branch assigns it and nothing resets it, so it stays null until such a request and keeps
     * "before" after one.
     */
    private String mBeforeADType;

    /**
     * Builds the slot list, queries the plugin and returns the filled map. videoType is compared
     * ignoring case with String.valueOf of the play-model constants. An unsupported videoType
     * returns the empty map without calling getAD, and a null or empty reply also returns it
     * empty.
     */
    public Map<String, Object> requestADInfo(Context ctx,String videoType, String position, String columnid, String seriesID, String programid, String duration, String extend,VideoDataService service
            , int adModel) {
        Log.i(TAG, "requestADInfo: adModel=" + adModel);
        mContext = ctx;
        if (adInfoDatasMap == null)
            adInfoDatasMap = new HashMap<String, Object>();
        // Cleared before the null check below, so every early return hands back an empty map
        // rather than the previous result.
        adInfoDatasMap.clear();

        if (mAdSDK == null) {
            Log.d(TAG, "requestADInfo----------> mAdSDK is null!     isInitAdSDK:" + isInitAdSDK);
            return adInfoDatasMap;
        }

        // Stored before the videoType check, so even an unsupported type overwrites the fields
        // that reportBeforADLog reads.
        mColumnId = columnid;
        mSeriesID = seriesID;
        mProgramID = programid;
        mPosition = position;
        mDuration = duration;
        mExtend = extend;
        mExtendMap = DisplayUtil.getExtendMap(mExtend);



        mVideoDataService=service;
        String adTypes = "";

        // For VOD, each ad model drops slots from the full list of seven. WITHOUT_BEFORE drops
        // before, and WITHOUT_BEFORE_AND_AFTER drops after as well. CAROUSEL asks for
        // carousel_before with float and clock, and NONE keeps float, clock and pause. Any other
        // model leaves adTypes empty, and getAD is still called with it.
        if (videoType.equalsIgnoreCase(String.valueOf(Constants.PLAY_MODEL_VOD))) {//点播

            if (adModel == Constants.AD_MODEL_ALL) {
                adTypes = AD_Type_before +  "," + AD_Type_after + "," + AD_Type_buffer + "," + AD_Type_float + "," + AD_Type_clock + "," + AD_Type_middle+ "," + AD_Type_pause;
                // Only here does the plain before slot become matchable in the parser. The other
                // models either don't ask for it or get their pre-roll as carousel_before.
                mBeforeADType = AD_Type_before;
            } else if (adModel == Constants.AD_MODEL_WITHOUT_BEFORE) {
                adTypes = AD_Type_after + "," + AD_Type_buffer + "," + AD_Type_float + "," + AD_Type_clock + "," + AD_Type_middle + "," + AD_Type_pause;
            } else if (adModel == Constants.AD_MODEL_WITHOUT_BEFORE_AND_AFTER) {
                adTypes = AD_Type_buffer + "," + AD_Type_float + "," + AD_Type_clock + "," + AD_Type_middle + "," + AD_Type_pause;
            } else if (adModel == Constants.AD_MODEL_CAROUSEL) {//轮播
                adTypes = AD_Type_before_carousel+ "," +  AD_Type_float + "," + AD_Type_clock;
            } else if (adModel == Constants.AD_MODEL_NONE) {
                adTypes =  AD_Type_float + "," + AD_Type_clock  + "," + AD_Type_pause ;
            }
            Log.i(TAG, "vod adType = " + adTypes);
        } else if (videoType.equalsIgnoreCase(String.valueOf(Constants.PLAY_MODEL_LIVE))) {//直播

            // For live, before_live takes the place of before. Every model other than ALL and
            // CAROUSEL gets only the float and clock overlays.
            if (adModel == Constants.AD_MODEL_ALL) {
                adTypes =  AD_Type_before_live + "," +   AD_Type_float + "," + AD_Type_clock;
            } else if (adModel == Constants.AD_MODEL_CAROUSEL) {//轮播
                adTypes =  AD_Type_before_carousel+ "," + AD_Type_float + "," + AD_Type_clock;
            } else {
                adTypes = AD_Type_float + "," + AD_Type_clock;
            }


        } else {//其他不支持广告
            return adInfoDatasMap;
        }


        String result = null;
        if (mAdSDK != null)
            result = mAdSDK.getAD(adTypes, mColumnId, mSeriesID, mPosition, mDuration, mExtend);

        // A non-empty reply is parsed into one PlayerAdInfos per slot. If parseAdInfo yields null
        // or an empty list, parseADResponseData leaves the already-cleared map empty and the
        // totals untouched.
        if (result != null && !TextUtils.isEmpty(result)) {
            Log.d(TAG, "requestADInfo----------------->" + result);
            List<PlayerAdInfos> playerAdInfos = new ArrayList<PlayerAdInfos>();
            playerAdInfos = JsonParseUtils.parseAdInfo(result);
            parseADResponseData(playerAdInfos,videoType);

        } else {
            Log.d(TAG, "requestADInfo----------------->result is null");
        }
        return adInfoDatasMap;
    }

    /**
     * Walks every slot in the reply and dispatches on its m_type through independent checks. A
     * later slot that maps to the same key overwrites an earlier one. For example, a VOD reply
     * with both before and carousel_before ends with whichever came last under the before key.
     * videoType is used only to choose where carousel_before entries go.
     */
    private void parseADResponseData(List<PlayerAdInfos> playerAdInfos,String videoType) {
        if (playerAdInfos != null && playerAdInfos.size() > 0) {
            if (adInfoDatasMap == null) {
                adInfoDatasMap = new HashMap<String, Object>();
            }
            adInfoDatasMap.clear();
            // The totals restart from zero for each non-empty reply and then only grow inside the
            // slot loops below.
            beforeAdDurationTotal = 0;
            middleAdDurationTotal = 0;
            afterAdDurationTotal = 0;

            for (PlayerAdInfos adInfos : playerAdInfos) {
                String m_type = adInfos.m_type;
                // Compared with mBeforeADType rather than the constant. A before slot in the reply
                // is therefore ignored until a VOD AD_MODEL_ALL request has been made, because
                // equals with a null argument returns false.
                if (m_type.equals(mBeforeADType)) {
                    Log.i(TAG, "mBeforeADType="+mBeforeADType);
                    //创建一个集合，存放片头广告中的字段信息
                    List<BeforeInfo> beforeInfos = new ArrayList<BeforeInfo>();
                    beforeInfos.clear();
                    List<PlayerAdInfo> adInfoList = adInfos.m_info;
                    // Each material of each ad becomes one BeforeInfo in reply order, so a reply
                    // with two ads of two materials each gives a list of four.
                    for (PlayerAdInfo adInfo : adInfoList) {
                        List<MaterialInfo> materialInfos = adInfo.m_material;
                        for (MaterialInfo materialInfo : materialInfos) {
                            BeforeInfo info = new BeforeInfo();
                            // 未指定播放时长时按15秒计
                            if (materialInfo.m_playTime <= 0)
                                materialInfo.m_playTime = 15;

                            // Example: materials with play times 0, 10 and 20 add 15, 10 and 20,
                            // giving a before total of 45.
                            beforeAdDurationTotal += materialInfo.m_playTime;
                            // The wrapper keeps a reference to this same MaterialInfo, so the path
                            // and cache flag rewritten below are what the player later reads
                            // through getMaterialInfo.
                            info.setMaterialInfo(materialInfo);
                            info.setM_aid(adInfo.m_aid);
                            info.setM_mid(adInfo.m_mid);
                            info.setMaterialInfo(materialInfo);

                            // Only video materials are routed through the VideoDataService; image
                            // materials keep the path from the reply.
                            if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                                Log.d(TAG, "VDS------ADInfo.m_filePath----------->AD URL:" + materialInfo.m_filePath);

                                String localUrl = null;
                                if (mAdSDK != null){
                                    // getLocalAd is asked for a local copy of the remote file. A
                                    // non-empty answer means the local path is registered with
                                    // 101; otherwise the remote path is registered with 102.
                                    localUrl = mAdSDK.getLocalAd(materialInfo.m_filePath);
                                }

                                if (!TextUtils.isEmpty(localUrl)) {
                                    Log.d(TAG, "VDS----------------->get local address success");
                                    StringBuffer stringBuffer = new StringBuffer();
                                    Log.d(TAG, "VDS------LocalUrl----------->LocalUrl:" + localUrl);
                                    mVideoDataService.addProgram(Constants.key, localUrl, 101, stringBuffer);
                                    Log.d(TAG, "VDS------addProgram----------->VDSURL" + stringBuffer.toString());

                                    // Whatever addProgram left in the buffer replaces m_filePath,
                                    // and m_localCached records which branch ran: 1 for the local
                                    // path and 0 for the remote one.
                                    materialInfo.m_filePath=stringBuffer.toString();
                                    materialInfo.m_localCached=1;
                                    Log.d(TAG, "------->float ad url:" + materialInfo.m_filePath+"     length:"+materialInfo.m_playTime);
                                } else {
                                    Log.d(TAG, "VDS----------------->get local address falled");
                                    StringBuffer stringBuffer = new StringBuffer();
                                    mVideoDataService.addProgram(Constants.key, materialInfo.m_filePath, 102, stringBuffer);
                                    Log.d(TAG, "VDS------addProgram----------->VDSURL:" + stringBuffer.toString());

                                    materialInfo.m_filePath=stringBuffer.toString();
                                    materialInfo.m_localCached=0;

                                    Log.d(TAG, "------->float ad url:" + materialInfo.m_filePath+"     length:"+materialInfo.m_playTime);
                                }
                            }

                            beforeInfos.add(info);
                        }
                    }
                    adInfoDatasMap.put(AD_Type_before, beforeInfos);
                }
                // Same steps as the before slot, but summed into middleAdDurationTotal. The
                // constant is matched directly, so no request-model condition applies.
                if (m_type.equals(AD_Type_middle)) {//中插广告
                    List<MiddleInfo> middleInfos = new ArrayList<MiddleInfo>();
                    List<PlayerAdInfo> adInfoList = adInfos.m_info;
                    for (PlayerAdInfo adInfo : adInfoList) {
                        List<MaterialInfo> materialInfos = adInfo.m_material;
                        for (MaterialInfo materialInfo : materialInfos) {
                            MiddleInfo info = new MiddleInfo();
                            if (materialInfo.m_playTime <= 0)
                                materialInfo.m_playTime = 15;

                            middleAdDurationTotal += materialInfo.m_playTime;

                            info.setMaterialInfo(materialInfo);
                            info.setM_aid(adInfo.m_aid);
                            info.setM_mid(adInfo.m_mid);
                            info.setMaterialInfo(materialInfo);

                            if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                                Log.d(TAG, "VDS------ADInfo.m_filePath----------->AD URL:" + materialInfo.m_filePath);

                                String localUrl = null;
                                if (mAdSDK != null){
                                    localUrl = mAdSDK.getLocalAd(materialInfo.m_filePath);
                                }

                                if (!TextUtils.isEmpty(localUrl)) {
                                    Log.d(TAG, "VDS----------------->get local address success");
                                    StringBuffer stringBuffer = new StringBuffer();
                                    Log.d(TAG, "VDS------LocalUrl----------->LocalUrl:" + localUrl);
                                    mVideoDataService.addProgram(Constants.key, localUrl, 101, stringBuffer);
                                    Log.d(TAG, "VDS------addProgram----------->VDSURL" + stringBuffer.toString());

                                    materialInfo.m_filePath=stringBuffer.toString();
                                    materialInfo.m_localCached=1;
                                    Log.d(TAG, "------->float ad url:" + materialInfo.m_filePath+"     length:"+materialInfo.m_playTime);
                                } else {
                                    Log.d(TAG, "VDS----------------->get local address falled");
                                    StringBuffer stringBuffer = new StringBuffer();
                                    mVideoDataService.addProgram(Constants.key, materialInfo.m_filePath, 102, stringBuffer);
                                    Log.d(TAG, "VDS------addProgram----------->VDSURL:" + stringBuffer.toString());

                                    materialInfo.m_filePath=stringBuffer.toString();
                                    materialInfo.m_localCached=0;

                                    Log.d(TAG, "------->float ad url:" + materialInfo.m_filePath+"     length:"+materialInfo.m_playTime);
                                }
                            }



                            middleInfos.add(info);
                        }
                    }
                    adInfoDatasMap.put(AD_Type_middle, middleInfos);
                }
                //直播前贴
                if(m_type.equals(AD_Type_before_live)){

                    // Live pre-roll keeps only video materials. Others are skipped before the
                    // 15-second default is applied, so they add nothing to beforeAdDurationTotal.
                    // The list is stored even when every material was skipped, which leaves an
                    // empty list under before_live.
                    List<BeforeInfo> beforeInfos = new ArrayList<BeforeInfo>();
                    List<PlayerAdInfo> adInfoList = adInfos.m_info;
                    for (PlayerAdInfo adInfo : adInfoList) {
                        List<MaterialInfo> materialInfos = adInfo.m_material;
                        for (MaterialInfo materialInfo : materialInfos) {
                            if (!materialInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                                //直播只支持视频贴片
                                continue;
                            }
                            BeforeInfo info = new BeforeInfo();
                            if (materialInfo.m_playTime <= 0)
                                materialInfo.m_playTime = 15;

                            beforeAdDurationTotal += materialInfo.m_playTime;

                            info.setMaterialInfo(materialInfo);
                            info.setM_aid(adInfo.m_aid);
                            info.setM_mid(adInfo.m_mid);

                            Log.d(TAG, "VDS------ADInfo.m_filePath----------->AD URL:" + materialInfo.m_filePath);

                            String localUrl = null;
                            if (mAdSDK != null){
                                localUrl = mAdSDK.getLocalAd(materialInfo.m_filePath);
                            }

                            if (!TextUtils.isEmpty(localUrl)) {
                                Log.d(TAG, "VDS----------------->get local address success");
                                StringBuffer stringBuffer = new StringBuffer();
                                Log.d(TAG, "VDS------LocalUrl----------->LocalUrl:" + localUrl);
                                mVideoDataService.addProgram(Constants.key, localUrl, 101, stringBuffer);
                                Log.d(TAG, "VDS------addProgram----------->VDSURL" + stringBuffer.toString());

                                materialInfo.m_filePath=stringBuffer.toString();
                                materialInfo.m_localCached=1;

                                Log.d(TAG, "------->float ad url:" + materialInfo.m_filePath+"     length:"+materialInfo.m_playTime);
                            } else {
                                Log.d(TAG, "VDS----------------->get local address failed");
                                StringBuffer stringBuffer = new StringBuffer();
                                mVideoDataService.addProgram(Constants.key, materialInfo.m_filePath, 102, stringBuffer);
                                Log.d(TAG, "VDS------addProgram----------->VDSURL:" + stringBuffer.toString());

                                materialInfo.m_filePath=stringBuffer.toString();
                                materialInfo.m_localCached=0;

                                Log.d(TAG, "------->float ad url:" + materialInfo.m_filePath+"     length:"+materialInfo.m_playTime);
                            }

                            beforeInfos.add(info);
                        }
                    }
                    Log.i(TAG, "AD_Type_before_live beforeInfos size:"+beforeInfos.size());
                    adInfoDatasMap.put(AD_Type_before_live, beforeInfos);

                }

                if (m_type.equals(AD_Type_pause)) {//暂停广告
                    // Only image materials are kept, and their path is used as is, with no
                    // VideoDataService registration and no play-time default.
                    List<PauseInfo> pauseInfos = new ArrayList<PauseInfo>();
                    List<PlayerAdInfo> adInfoList = adInfos.m_info;
                    for (PlayerAdInfo adInfo : adInfoList) {
                        List<MaterialInfo> materialInfos = adInfo.m_material;
                        for (MaterialInfo materialInfo : materialInfos) {
                            if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                                Log.d(TAG, "------->pause ad url:" + materialInfo.m_filePath);
                                PauseInfo info = new PauseInfo();
                                info.setImageUrl(materialInfo.m_filePath);
                                info.setM_aid(adInfo.m_aid);
                                info.setM_mid(adInfo.m_mid);
                                info.setM_id(materialInfo.m_id);
                                // Each entry starts hidden with no ImageView; both are left for
                                // the player to set when it shows the pause image.
                                info.setShow(false);
                                info.setMaterialInfo(materialInfo);
                                pauseInfos.add(info);
                            }
                        }
                    }
                    adInfoDatasMap.put(AD_Type_pause, pauseInfos);
                }

                if (m_type.equals(AD_Type_float)) {//悬浮广告
                    // At most one FloatADInfo is kept for the slot. Its layout comes from the ad's
                    // m_ext rather than from the material. For example,
                    // "start:10|interval:60|duration:5|x:100|y:50|w:300|h:200" splits on | into
                    // seven pairs, and each pair splits on : into a key and a value.
                    FloatADInfo float_adInfo = null;
                    List<PlayerAdInfo> adInfoList = adInfos.m_info;
                    for (PlayerAdInfo adInfo : adInfoList) {
                        String ext = adInfo.m_ext;
                        if (ext == null || ext.equals(""))
                            continue;
                        FloatADInfo previousFloat = float_adInfo;
                        try {
                            // 扩展字段格式为 key:value|key:value
                            String[] orRay = ext.split("\\|");
                            Map<String, String> floatADInfoMap = new HashMap<String, String>();
                            for (String andStr : orRay) {
                                String[] end = andStr.split(":");
                                // Pairs that don't split into exactly two parts are skipped, so a
                                // value that itself contains a colon loses its key. A key missing
                                // from the map makes Integer.parseInt(null) throw
                                // NumberFormatException, which lands in the catch below.
                                if (end.length == 2)
                                    floatADInfoMap.put(end[0], end[1]);
                            }

                            Log.i(TAG, "parseADResponseData: floatAD");
                            float_adInfo = new FloatADInfo();
                            float_adInfo.setAid(adInfo.m_aid);
                            float_adInfo.setMid(adInfo.m_mid);

                            float_adInfo.setStart(Integer.parseInt((floatADInfoMap.get("start"))));
                            float_adInfo.setInterval(Integer.parseInt((floatADInfoMap.get("interval"))));
                            float_adInfo.setDuration(Integer.parseInt((floatADInfoMap.get("duration"))));

                            // Only the position and size go through the DisplayUtil adapters with
                            // the stored context; start, interval and duration are kept as parsed.
                            // The clock slot below stores x, y, w and h without adapting them.
                            int x = DisplayUtil.p1080AdapterX(mContext,Integer.parseInt((floatADInfoMap.get("x"))));
                            float_adInfo.setX(x);
                            int y = DisplayUtil.p1080AdapterY(mContext,Integer.parseInt((floatADInfoMap.get("y"))));
                            float_adInfo.setY(y);
                            int w = DisplayUtil.p1080AdapterWidth(mContext,Integer.parseInt((floatADInfoMap.get("w"))));
                            float_adInfo.setW(w);
                            int h = DisplayUtil.p1080AdapterHeigth(mContext,Integer.parseInt((floatADInfoMap.get("h"))));
                            float_adInfo.setH(h);

                            Log.d(TAG, "-------------------------->x:" + x + "  y:" + y+" width:" + w + " height:" + h);

                            List<MaterialInfo> materialInfos = adInfo.m_material;
                            // If there are several image materials, the last one's id and path
                            // win. With none, mtid and pathurl are never set here.
                            for (MaterialInfo materialInfo : materialInfos) {
                                if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                                    float_adInfo.setMtid(materialInfo.m_id);
                                    float_adInfo.setPathurl(materialInfo.m_filePath);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            float_adInfo = previousFloat;
                        }
                    }
                    // float_adInfo is replaced for every entry with a non-empty ext that parses, so
                    // only the last such entry is kept, and it is null when none did. An entry that
                    // fails partway is dropped and the previous value is kept.
                    adInfoDatasMap.put(AD_Type_float, float_adInfo);
                }
                if (m_type.equals(AD_Type_clock)) {//计时广告
                    // Parsed into a FlipADInfo but stored under the key "flip", not "clock", so
                    // readers of the map must use that key. Its ext also carries before and axis.
                    // axis is kept as text, and the other seven values must parse as integers.
                    FlipADInfo flipInfo = null;
                    List<PlayerAdInfo> adInfoList = adInfos.m_info;
                    for (PlayerAdInfo adInfo : adInfoList) {
                        String ext = adInfo.m_ext;
                        FlipADInfo previousFlip = flipInfo;
                        try {
                            // This continue runs inside the try and before any assignment, so an
                            // entry with empty ext leaves flipInfo holding the earlier entry's
                            // value.
                            if (TextUtils.isEmpty(ext))
                                continue;

                            String[] splitEnd = ext.split("\\|");
                            Map<String, String> flipMap = new HashMap<String, String>();
                            for (String spStr : splitEnd) {
                                String[] vst_value = spStr.split(":");
                                if (vst_value.length == 2)
                                    flipMap.put(vst_value[0], vst_value[1]);
                            }

                            // As with float, each entry with ext that parses replaces flipInfo, so
                            // the map gets the last one, or null if none did. A parse failure after
                            // this line restores the previous value.
                            flipInfo = new FlipADInfo();
                            List<String> flipUrlDatas = new ArrayList<String>();
                            flipInfo.setAid(adInfo.m_aid);
                            flipInfo.setMid(adInfo.m_mid);
                            flipInfo.setX(Integer.parseInt(flipMap.get("x")));
                            flipInfo.setY(Integer.parseInt(flipMap.get("y")));
                            flipInfo.setW(Integer.parseInt(flipMap.get("w")));
                            flipInfo.setH(Integer.parseInt(flipMap.get("h")));
                            flipInfo.setDuration(Integer.parseInt(flipMap.get("duration")));
                            flipInfo.setBefore(Integer.parseInt(flipMap.get("before")));
                            flipInfo.setInterval(Integer.parseInt(flipMap.get("interval")));
                            flipInfo.setAxis(flipMap.get("axis"));
                            List<MaterialInfo> materialInfos = adInfo.m_material;
                            for (MaterialInfo materialInfo : materialInfos) {
                                // Every image material's path is collected in order, while mtid
                                // ends with the last image's id. For example, three images give a
                                // three-URL picture list and the third id.
                                if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                                    flipInfo.setMtid(materialInfo.m_id);
                                    flipUrlDatas.add(materialInfo.m_filePath);
                                }
                            }
                            flipInfo.setmPicUrl(flipUrlDatas);
                        } catch (Exception e) {
                            e.printStackTrace();
                            flipInfo = previousFlip;
                        }
                    }
                    adInfoDatasMap.put("flip", flipInfo);
                }

                // Handled like the before and middle slots, summed into afterAdDurationTotal and
                // stored under after. It is filled whenever the reply carries the slot, whatever
                // model was requested.
                if (m_type.equals(AD_Type_after)) {//片尾广告
                    Log.i(TAG, "AD_Type_after ");
                    List<AfterInfo> afterAdInfos = new ArrayList<AfterInfo>();
                    List<PlayerAdInfo> adInfoList = adInfos.m_info;
                    for (PlayerAdInfo adInfo : adInfoList) {
                        List<MaterialInfo> materialInfos = adInfo.m_material;
                        for (MaterialInfo materialInfo : materialInfos) {
                            AfterInfo info = new AfterInfo();
                            if (materialInfo.m_playTime <= 0)
                                materialInfo.m_playTime = 15;

                            afterAdDurationTotal += materialInfo.m_playTime;

                            info.setMaterialInfo(materialInfo);
                            info.setM_aid(adInfo.m_aid);
                            info.setM_mid(adInfo.m_mid);
                            info.setMaterialInfo(materialInfo);
                            if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                                Log.d(TAG, "VDS------ADInfo.m_filePath----------->AD URL:" + materialInfo.m_filePath);

                                String localUrl = null;
                                if (mAdSDK != null){
                                    localUrl = mAdSDK.getLocalAd(materialInfo.m_filePath);
                                }

                                if (!TextUtils.isEmpty(localUrl)) {
                                    Log.d(TAG, "VDS----------------->get local address success");
                                    StringBuffer stringBuffer = new StringBuffer();
                                    Log.d(TAG, "VDS------LocalUrl----------->LocalUrl:" + localUrl);
                                    mVideoDataService.addProgram(Constants.key, localUrl, 101, stringBuffer);
                                    Log.d(TAG, "VDS------addProgram----------->VDSURL" + stringBuffer.toString());

                                    materialInfo.m_filePath=stringBuffer.toString();
                                    materialInfo.m_localCached=1;
                                    Log.d(TAG, "------->float ad url:" + materialInfo.m_filePath+"     length:"+materialInfo.m_playTime);
                                } else {
                                    Log.d(TAG, "VDS----------------->get local address falled");
                                    StringBuffer stringBuffer = new StringBuffer();
                                    mVideoDataService.addProgram(Constants.key, materialInfo.m_filePath, 102, stringBuffer);
                                    Log.d(TAG, "VDS------addProgram----------->VDSURL:" + stringBuffer.toString());

                                    materialInfo.m_filePath=stringBuffer.toString();
                                    materialInfo.m_localCached=0;
                                    Log.d(TAG, "------->float ad url:" + materialInfo.m_filePath+"     length:"+materialInfo.m_playTime);
                                }
                            }

                            afterAdInfos.add(info);
                        }
                    }
                    adInfoDatasMap.put(AD_Type_after, afterAdInfos);
                }

                // Processed like the VOD before slot and added to beforeAdDurationTotal, but filed
                // under a key chosen by videoType.
                if (m_type.equals(AD_Type_before_carousel)) {//前贴广告 轮播
                    Log.i(TAG, "AD_Type_before_carousel");
                    List<BeforeInfo> beforeInfos = new ArrayList<BeforeInfo>();
                    beforeInfos.clear();
                    List<PlayerAdInfo> adInfoList = adInfos.m_info;
                    for (PlayerAdInfo adInfo : adInfoList) {
                        List<MaterialInfo> materialInfos = adInfo.m_material;
                        for (MaterialInfo materialInfo : materialInfos) {
                            BeforeInfo info = new BeforeInfo();
                            if (materialInfo.m_playTime <= 0)
                                materialInfo.m_playTime = 15;

                            beforeAdDurationTotal += materialInfo.m_playTime;
                            info.setMaterialInfo(materialInfo);
                            info.setM_aid(adInfo.m_aid);
                            info.setM_mid(adInfo.m_mid);
                            info.setMaterialInfo(materialInfo);

                            if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                                Log.d(TAG, "VDS------ADInfo.m_filePath----------->AD URL:" + materialInfo.m_filePath);

                                String localUrl = null;
                                if (mAdSDK != null){
                                    localUrl = mAdSDK.getLocalAd(materialInfo.m_filePath);
                                }

                                if (!TextUtils.isEmpty(localUrl)) {
                                    Log.d(TAG, "VDS----------------->get local address success");
                                    StringBuffer stringBuffer = new StringBuffer();
                                    Log.d(TAG, "VDS------LocalUrl----------->LocalUrl:" + localUrl.toString());
                                    mVideoDataService.addProgram(Constants.key, localUrl.toString(), 101, stringBuffer);
                                    Log.d(TAG, "VDS------addProgram----------->VDSURL" + stringBuffer.toString());

                                    materialInfo.m_filePath=stringBuffer.toString();
                                    materialInfo.m_localCached=1;

                                    Log.d(TAG, "------->float ad url:" + materialInfo.m_filePath+"     length:"+materialInfo.m_playTime);
                                } else {
                                    Log.d(TAG, "VDS----------------->get local address falled");
                                    StringBuffer stringBuffer = new StringBuffer();
                                    mVideoDataService.addProgram(Constants.key, materialInfo.m_filePath, 102, stringBuffer);
                                    Log.d(TAG, "VDS------addProgram----------->VDSURL:" + stringBuffer.toString());

                                    materialInfo.m_filePath=stringBuffer.toString();
                                    materialInfo.m_localCached=0;

                                    Log.d(TAG, "------->float ad url:" + materialInfo.m_filePath+"     length:"+materialInfo.m_playTime);

                                }
                            }

                            beforeInfos.add(info);
                        }
                    }

                    // VOD puts the list under before and any other videoType under before_live, so
                    // players read carousel pre-rolls from the same key as regular ones. It
                    // replaces any list an earlier slot in the same reply stored there.
                    if(videoType.equalsIgnoreCase(String.valueOf(Constants.PLAY_MODEL_VOD))){
                        Log.i(TAG, "add AD_Type_before_carousel as vod before");
                        adInfoDatasMap.put(AD_Type_before, beforeInfos);
                    }else{
                        Log.i(TAG, "add AD_Type_before_carousel as live before");
                        adInfoDatasMap.put(AD_Type_before_live, beforeInfos);

                    }

                }

            }
        }
    }


    /**
     * Pause-slot entry holding the image URL, the ids and the material from the reply, plus an
     * ImageView and a shown flag for the player's display state.
     */
    public static class PauseInfo {
        String m_id;
        ImageView imageView;
        String imageUrl;
        String m_mid;
        String m_aid;
        boolean isShow = false;

        MaterialInfo materialInfo;

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean isShow) {
            this.isShow = isShow;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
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
     * Wrapper for one pre-roll material, used for the before, before_live and carousel_before
     * lists. It extends MaterialInfo, but the parser never writes the inherited fields, so the
     * path, type and play time must be read through getMaterialInfo.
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
     * Same shape as BeforeInfo, used for the after slot's list; only the ids and the wrapped
     * material are filled by the parser.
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
     * Same shape as BeforeInfo, used for the middle slot's list; only the ids and the wrapped
     * material are filled by the parser.
     */
    public static class MiddleInfo extends MaterialInfo {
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
     * Forwards a playback event to the plugin together with the series id and extend string of the
     * last request. The "" + prefix turns each argument into a string, so a null id is sent as the
     * text null and the int event as its decimal digits. Does nothing when the plugin instance is
     * null.
     */
    public void reportBeforADLog(String aid, String mid, String materialid, int event) {
        if (mAdSDK != null)
            mAdSDK.report("" + aid, "" + mid, "" + materialid, mSeriesID, "", "" + event, mExtend);
    }

}
