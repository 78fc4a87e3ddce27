/*
 * Builds fixed in-memory sample data for the details presenters without any CMS request. It
 * produces a list of start-time entries, plus race and sub-content lists parsed from embedded
 * JSON. The JSON goes through Gson into the same ModelResult envelope the CMS replies use. Every
 * method is static and keeps no state, so each call parses again and returns a new list that
 * callers can change. Parsing relies on GsonUtil and the bean classes matching the JSON field
 * names.
 */
package com.renrofen.plugin.details.presenter;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.StartTime;
import com.renrofen.libs.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataTest {
    /**
     * Log tag for the diagnostic output written by getRaceList.
     */
    private static final String TAG = "DataTest";

    /**
     * Returns 38 StartTime entries, one per calendar day in ascending order, each built only from
     * a year-month-day string with no time of day or zone attached.
     */
    public static List<StartTime> getStartTime() {
        List<StartTime> starttimetList = new ArrayList<>();
        starttimetList.add(new StartTime("2020-11-03"));
        starttimetList.add(new StartTime("2020-11-04"));
        starttimetList.add(new StartTime("2020-11-05"));
        starttimetList.add(new StartTime("2020-11-06"));
        starttimetList.add(new StartTime("2020-11-07"));
        starttimetList.add(new StartTime("2020-11-08"));
        starttimetList.add(new StartTime("2020-11-09"));
        starttimetList.add(new StartTime("2020-11-10"));
        starttimetList.add(new StartTime("2020-11-11"));
        starttimetList.add(new StartTime("2020-11-12"));
        starttimetList.add(new StartTime("2020-11-13"));
        starttimetList.add(new StartTime("2020-11-14"));
        starttimetList.add(new StartTime("2020-11-15"));
        starttimetList.add(new StartTime("2020-11-16"));
        starttimetList.add(new StartTime("2020-11-17"));
        starttimetList.add(new StartTime("2020-11-18"));
        starttimetList.add(new StartTime("2020-11-19"));
        starttimetList.add(new StartTime("2020-11-20"));
        starttimetList.add(new StartTime("2020-11-21"));
        starttimetList.add(new StartTime("2020-11-22"));
        starttimetList.add(new StartTime("2020-11-23"));
        starttimetList.add(new StartTime("2020-11-24"));
        starttimetList.add(new StartTime("2020-11-25"));
        starttimetList.add(new StartTime("2020-11-26"));
        starttimetList.add(new StartTime("2020-11-27"));
        starttimetList.add(new StartTime("2020-11-28"));
        starttimetList.add(new StartTime("2020-11-29"));
        starttimetList.add(new StartTime("2020-11-30"));
        starttimetList.add(new StartTime("2020-12-01"));
        starttimetList.add(new StartTime("2020-12-02"));
        starttimetList.add(new StartTime("2020-12-03"));
        starttimetList.add(new StartTime("2020-12-04"));
        starttimetList.add(new StartTime("2020-12-05"));
        starttimetList.add(new StartTime("2020-12-06"));
        starttimetList.add(new StartTime("2020-12-07"));
        starttimetList.add(new StartTime("2020-12-08"));
        starttimetList.add(new StartTime("2020-12-09"));
        starttimetList.add(new StartTime("2020-12-10"));
        return starttimetList;
    }



    /**
     * Returns one race parsed from the embedded JSON followed by three clones of it. The list
     * holds four items when every clone succeeds. A clone that throws is logged and skipped,
     * leaving fewer items.
     */
    public static List<RaceContent> getRaceList() {
        List<RaceContent> list = new ArrayList<>();

        // The JSON is a ModelResult envelope with errorCode, errorMessage and a data array. The
        // array holds one race with a score, two teams, gameStartTime in epoch milliseconds and a
        // null playStartTime.
        String json = "{\"errorMessage\":\"成功\",\"errorCode\":\"0\",\"data\":[{\"score\":\"4:0\",\"playStartTime\":null,\"videoType\":\"综艺\",\"videoClass\":\"正片\",\"teams\":[{\"title\":\"利物浦\",\"hImage\":\"http://203.0.113.57/cms/img34/20200928/e2d0494d-8711-4f7b-959b-ca08db015964.jpeg\"},{\"title\":\"巴塞罗那\",\"hImage\":\"http://203.0.113.57/cms/img34/20200928/0662eb70-f74c-4459-8a68-192cf728a672.jpg\"}],\"gameStartTime\":1600307310000,\"contentId\":34676027,\"liveUrl\":\"\",\"contentUUID\":\"97672de3f6f34940bfcfbf9dbcdfddaa\",\"competition\":\"欧冠\",\"title\":\"ctytest1\",\"hImage\":\"http://203.0.113.57/cms/img34/20200918/13180143-1f3b-422f-ad1a-7a14b654dda8.jpg\",\"contentType\":\"CT\"}]}";
        // The anonymous TypeToken subclass keeps the nested generic type List<RaceContent> at
        // runtime. Without it, Gson would not know the element type and would build maps instead
        // of RaceContent objects.
        Type type = new TypeToken<ModelResult<List<RaceContent>>>(){}.getType();
        ModelResult<List<RaceContent>> rs = GsonUtil.fromjson(json,type);
        // get(0) assumes the data array is non-empty; an empty array would throw
        // IndexOutOfBoundsException here.
        RaceContent data = rs.getData().get(0);
        list.add(data);

        Log.e(TAG, "getRaceList: "+data );
        // Each pass appends the object returned by RaceContent.clone rather than the same
        // reference, so the list ends with the original plus three copies.
        for (int i = 0; i < 3; i++) {
            try {
                RaceContent clone = data.clone();
                list.add(clone);
            } catch (CloneNotSupportedException e) {
                Log.e(TAG, "getRaceList: clone error ");
                e.printStackTrace();
            }
        }
        // Logs the final size, which is 4 when all three clones succeeded.
        Log.e(TAG, "getRaceList: "+list.size() );
        return list;
    }

    /**
     * Returns the four parsed sub-contents plus the first one appended three more times, seven
     * entries in all. Positions 0, 4, 5 and 6 hold the same object, so a change made through one
     * of them shows in all four.
     */
    public static List<RaceSubContent> getRaceSubContentList() {
        // The data array mixes PG items with drm 1 or 0 and a TX-PG item with a null vipFlag, so
        // the list carries varied flags for rendering.
        String json = "{\"data\":[{\"columnId\":\"\",\"contentId\":24445808,\"typeName\":\"\",\"title\":\"a第5期：9岁少年蒙眼秀吉他神技\",\"duration\":5580,\"cfull\":\"\",\"cInjectId\":null,\"contentUUID\":\"77420177d4c440e99c6392fd8f63e0d9\",\"positiveTrailer\":\"\",\"hImage\":\"http://img.media-cdn.example:8080/n3images/2018/05/08/6693_0_6_20180504-14-30-53-168_d3c78015-fa6b-4f3a-b2a4-df555a18050e_2018-05-04.jpg\",\"contentType\":\"PG\",\"vipFlag\":\"0\",\"drm\":1},{\"columnId\":\"\",\"contentId\":24445807,\"typeName\":\"\",\"title\":\"第6期：8岁全能萌娃长大要支教\",\"duration\":5580,\"cfull\":\"\",\"cInjectId\":null,\"contentUUID\":\"4cc985396c4b4c50954acd1d5c940b36\",\"positiveTrailer\":\"\",\"hImage\":\"http://img.media-cdn.example:8080/n3images/2018/05/08/6637_0_1_20180504-13-25-11-708_a547e368-eb55-48cf-a1de-992dadce7e11_2018-05-04.jpg\",\"contentType\":\"PG\",\"vipFlag\":\"0\",\"drm\":0},{\"columnId\":\"\",\"contentId\":24445805,\"typeName\":\"\",\"title\":\"第8期：55岁保洁员挑战MJ经典\",\"duration\":5580,\"cfull\":\"\",\"cInjectId\":null,\"contentUUID\":\"d4d7a420a7184611be2858afae19fc30\",\"positiveTrailer\":\"\",\"hImage\":\"http://img.media-cdn.example:8080/n3images/2018/05/08/6749_0_0_20180504-23-24-38-296_3e76ca13-b436-480f-882c-7187da4c3ff9_2018-05-04.jpg\",\"contentType\":\"PG\",\"vipFlag\":\"0\",\"drm\":0},{\"columnId\":\"0\",\"contentId\":33520115,\"typeName\":\"电视剧\",\"title\":\"《庆余年》预告片_04\",\"duration\":94,\"cfull\":\"0\",\"cInjectId\":null,\"contentUUID\":\"k0032b4yiuw\",\"positiveTrailer\":\"2\",\"hImage\":\"http://puui.qpic.cn/vpic/0/k0032b4yiuw.png/0\",\"contentType\":\"TX-PG\",\"vipFlag\":null,\"drm\":0}],\"errorMessage\":\"成功\",\"errorCode\":\"0\"}";
        Type type = new TypeToken<ModelResult<List<RaceSubContent>>>(){}.getType();
        ModelResult<List<RaceSubContent>> rs = GsonUtil.fromjson(json,type);
        // Gson fills a List field with an ArrayList by default, which is why the add calls below
        // can grow this list in place.
        List<RaceSubContent> result = rs.getData();
        RaceSubContent item = result.get(0);
        result.add(item);
        result.add(item);
        result.add(item);
        return result;
    }

    /**
     * Returns a single race parsed from JSON whose data is an object rather than an array, hence
     * the ModelResult<RaceContent> type. Here contentId and liveUrl are quoted strings, and
     * playStartTime has a value instead of null.
     */
    public static RaceContent getRaceItem(){

        String json = "{\"data\":{\"playStartTime\":1600326146000,\"score\":\"4:0\",\"teams\":[{\"title\":\"利物浦\",\"hImage\":\"http://203.0.113.57/cms/img34/20200928/e2d0494d-8711-4f7b-959b-ca08db015964.jpeg\"},{\"title\":\"巴塞罗那\",\"hImage\":\"http://203.0.113.57/cms/img34/20200928/0662eb70-f74c-4459-8a68-192cf728a672.jpg\"}],\"gameStartTime\":1600307310000,\"contentId\":\"34676027\",\"liveUrl\":\"34166202\",\"contentUUID\":\"97672de3f6f34940bfcfbf9dbcdfddaa\",\"competition\":\"欧冠\",\"title\":\"ctytest1\",\"contentType\":\"CT\"},\"errorMessage\":\"成功\",\"errorCode\":\"0\"}";
        Type type = new TypeToken<ModelResult<RaceContent>>(){}.getType();
        ModelResult<RaceContent> rs = GsonUtil.fromjson(json,type);
        return rs.getData();
    }

}
