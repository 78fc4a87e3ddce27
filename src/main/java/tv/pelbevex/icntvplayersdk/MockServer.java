/*
 * Builds canned ad data for testing without an ad server. Each mock_* map method clears one shared
 * static map, fills it with lists of PlayerADManager info objects under slot keys such as "pause",
 * "before", "before_live" and "middle", and returns that same map. A result from an earlier call
 * therefore changes when the next one runs. Two JSON strings imitate the server's reply for a
 * clock ad space and a float ad space. The private helpers build MaterialInfo objects with empty
 * ids and names and zero file size.
 */
package tv.pelbevex.icntvplayersdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.pelbevex.icntvplayersdk.been.MaterialInfo;

public class MockServer {

    private static final String VIDEO_AD_URL = "http://vod1.cdn.example/vod2/2017/7/26/602fdfdfab1a3a679e97/ce0715892a1441b19e2316322f5fe3fc_21merge.m3u8";

    private static final String IMAGE_GIF_AD = "http://img.adserver.example/images/ad/201906/1561100703_16d53327cf495a1bdeb40e3394e97f0b.gif";

    /**
     * Being static final, any branch that tests this flag is fixed when the code is compiled.
     */
    public static final boolean MOCK_AD_RESPONSE = false;

    /**
     * One HashMap is shared by all mock methods and returned to callers rather than copied; it is
     * not synchronized.
     */
    private static Map<String, Object> mAdInfoDatasMap = new HashMap<>();

    /**
     * JSON reply with one entry under adspaces.clock whose ext holds pipe-separated key:value
     * pairs (type, x, y, w, h, duration, before, interval, axis), two image materials in its
     * materials array, and status 1.
     */
    public static final String CLOCK_AD_RESPONSE = "{\"adspaces\":{\"clock\":[{\"ext\":\"type:" +
            "clock|x:100|y:80|w:160|h:160|duration:300|before:120|interval:5|axis:x\",\"pos\":\"" +
            "\",\"materials\":[{\"file_path\":\"http://img.adserver.example/image/201912" +
            "/1577442407_6268c0a038ba0e310aa962c2f330586e.png\",\"file_inject\":\"public" +
            "\",\"file_name\":\"\",\"file_source\":\"network\",\"type\":\"image\",\"file_size" +
            "\":0,\"play_time\":0,\"event_content\":\"\",\"event_tip\":\"了解详情\",\"event_type" +
            "\":\"null\",\"file_md5\":\"\",\"name\":\"时钟-大图-361*89\",\"id\":\"398\"}," +
            "{\"file_path\":\"http://img.adserver.example/image/201912/1577676300_36e0692559a0e" +
            "c39355d15b9d5a5c73d.png\",\"file_inject\":\"public\",\"file_name\":\"\",\"file_source" +
            "\":\"network\",\"type\":\"image\",\"file_size\":0,\"play_time\":0,\"event_content" +
            "\":\"\",\"event_tip\":\"了解详情\",\"event_type\":\"null\",\"file_md5\":\"\",\"name" +
            "\":\"时钟-小图-178*89\",\"id\":\"399\"}],\"mid\":6276,\"aid\":\"998\"}]},\"status\":1}";

    /**
     * JSON reply with one entry under adspaces.float whose ext gives start, interval, duration and
     * a full-screen 0,0,1920,1080 rectangle, one image material that has a real file size and md5,
     * and status 1.
     */
    public static final String FLOAT_AD_RESPONSE = "{\"adspaces\":{\"float\":[{\"ext\":\"start:1|i" +
            "nterval:0|duration:86400|x:0|y:0|w:1920|h:1080\",\"pos\":\"\",\"materials\":[{\"file_" +
            "path\":\"http://img.adserver.example/images/ad/202007/1595986220_150f824e1a0423" +
            "10f33dc6dcd001f718.png\",\"file_inject\":\"public\",\"file_name\":\"1920X1080 sample.png" +
            "\",\"file_source\":\"network\",\"type\":\"image\",\"file_size\":75396,\"play_time\":0," +
            "\"event_content\":\"\",\"event_tip\":\"了解详情\",\"event_type\":\"null\",\"file_md5\"" +
            ":\"b964d735be0b47cb44149ae1002ea362\",\"name\":\"400-000-0000\",\"id\":\"1336\"}],\"mid" +
            "\":1504,\"aid\":\"290\"}]},\"status\":1}";


    /**
     * Produces one pause ad using the GIF image material, with empty ids and the show flag false.
     */
    public static Map<String, Object> mock_pause_ad_response() {
        mAdInfoDatasMap.clear();
        List<PlayerADManager.PauseInfo> pauseInfos = new ArrayList<>();
        PlayerADManager.PauseInfo pauseInfo1 = new PlayerADManager.PauseInfo();
        MaterialInfo materialInfo1 = mockImageMaterialInfo();
        pauseInfo1.setImageUrl(materialInfo1.m_filePath);
        pauseInfo1.setM_aid("");
        pauseInfo1.setM_mid("");
        pauseInfo1.setM_id("");
        pauseInfo1.setShow(false);
        pauseInfo1.setMaterialInfo(materialInfo1);
        pauseInfos.add(pauseInfo1);
        mAdInfoDatasMap.put("pause", pauseInfos);
        return mAdInfoDatasMap;
    }

    /**
     * Produces one 5-second pre-roll video under "before" and one 15-second mid-roll video at
     * position "50" under "middle".
     */
    public static Map<String, Object> mock_newtvbox_pre_middle_ad_response(){
        mAdInfoDatasMap.clear();
        List<PlayerADManager.BeforeInfo> preInfo = new ArrayList<>();
        preInfo.clear();
        PlayerADManager.BeforeInfo beforeInfo = new PlayerADManager.BeforeInfo();
        MaterialInfo materialInfo = mockVideoMaterialInfo("http://adv5.cdn.example/media/new/2013/media2/2016/06/30/sample5s.ts", 5);
        beforeInfo.setMaterialInfo(materialInfo);
        beforeInfo.setM_aid("");
        beforeInfo.setM_mid("");
        preInfo.add(beforeInfo);
        List<PlayerADManager.MiddleInfo> middleInfoList = new ArrayList<>();
        middleInfoList.clear();
        PlayerADManager.MiddleInfo middleInfo = new PlayerADManager.MiddleInfo();
        MaterialInfo materialInfo1 = mockVideoMaterialInfo("http://adv1.cdn.example/media/new/2013/media2/2016/04/11/sample15s.mp4", 15);
        middleInfo.setMaterialInfo(materialInfo1);
        middleInfo.setM_aid("");
        middleInfo.setM_mid("");
        middleInfo.setM_pos("50");
        middleInfoList.add(middleInfo);
        mAdInfoDatasMap.put("before", preInfo);
        mAdInfoDatasMap.put("middle", middleInfoList);
        return mAdInfoDatasMap;
    }

    /**
     * Both BeforeInfo entries point at the same MaterialInfo object, and the same list is stored
     * under "before" and "before_live", so a change made through either key shows under the other.
     */
    public static Map<String, Object> mock_pre_ad_response() {
        mAdInfoDatasMap.clear();
        List<PlayerADManager.BeforeInfo> preInfo = new ArrayList<>();
        preInfo.clear();
        PlayerADManager.BeforeInfo beforeInfo = new PlayerADManager.BeforeInfo();
        MaterialInfo materialInfo = mockVideoMaterialInfo();
        beforeInfo.setMaterialInfo(materialInfo);
        beforeInfo.setM_aid("");
        beforeInfo.setM_mid("");
        preInfo.add(beforeInfo);
        PlayerADManager.BeforeInfo beforeInfo1 = new PlayerADManager.BeforeInfo();
        beforeInfo1.setMaterialInfo(materialInfo);
        beforeInfo1.setM_aid("");
        beforeInfo1.setM_mid("");
        preInfo.add(beforeInfo1);
        mAdInfoDatasMap.put("before", preInfo);

        mAdInfoDatasMap.put("before_live", preInfo);
        return mAdInfoDatasMap;
    }

    /**
     * Like the pre-roll mock but adds one "middle" entry at position "10"; the two slots get
     * separate MaterialInfo objects, each 35 seconds long.
     */
    public static Map<String, Object> mock_pre_middle_ad_response() {
        mAdInfoDatasMap.clear();
        List<PlayerADManager.BeforeInfo> preInfo = new ArrayList<>();
        preInfo.clear();
        PlayerADManager.BeforeInfo beforeInfo = new PlayerADManager.BeforeInfo();
        MaterialInfo materialInfo = mockVideoMaterialInfo();
        beforeInfo.setMaterialInfo(materialInfo);
        beforeInfo.setM_aid("");
        beforeInfo.setM_mid("");
        preInfo.add(beforeInfo);

        List<PlayerADManager.MiddleInfo> middleInfoList = new ArrayList<>();
        middleInfoList.clear();
        PlayerADManager.MiddleInfo middleInfo = new PlayerADManager.MiddleInfo();
        MaterialInfo materialInfo1 = mockVideoMaterialInfo();
        middleInfo.setMaterialInfo(materialInfo1);
        middleInfo.setM_aid("");
        middleInfo.setM_mid("");
        middleInfo.setM_pos("10");
        middleInfoList.add(middleInfo);
        mAdInfoDatasMap.put("before", preInfo);
        mAdInfoDatasMap.put("middle", middleInfoList);
        return mAdInfoDatasMap;
    }

    /**
     * Builds a video material whose m_playTime is the given duration, e.g. 15 for the 15-second
     * mid-roll above.
     */
    private static MaterialInfo mockVideoMaterialInfo(String url, int duration) {
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.m_id = "";
        materialInfo.m_type = "video";
        materialInfo.m_name = "";
        materialInfo.m_fileName = "";
        materialInfo.m_fileSize = 0;
        materialInfo.m_filePath = url;
        materialInfo.m_playTime = duration;
        return materialInfo;
    }

    /**
     * Default video material: the fixed video URL with a play time of 35.
     */
    private static MaterialInfo mockVideoMaterialInfo() {
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.m_id = "";
        materialInfo.m_type = "video";
        materialInfo.m_name = "";
        materialInfo.m_fileName = "";
        materialInfo.m_fileSize = 0;
        materialInfo.m_filePath = VIDEO_AD_URL;
        materialInfo.m_playTime = 35;
        return materialInfo;
    }

    /**
     * Image material for the pause ad; m_playTime is 0 because a still image has no running
     * length.
     */
    private static MaterialInfo mockImageMaterialInfo() {
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.m_id = "";
        materialInfo.m_type = "image";
        materialInfo.m_name = "";
        materialInfo.m_fileName = "";
        materialInfo.m_fileSize = 0;
        materialInfo.m_filePath = IMAGE_GIF_AD;
        materialInfo.m_playTime = 0;
        return materialInfo;
    }

    /**
     * Returns the fixed clock JSON and, unlike the map methods, leaves the shared map untouched.
     */
    public static String mock_clock_ad_response() {
        return CLOCK_AD_RESPONSE;
    }
}
