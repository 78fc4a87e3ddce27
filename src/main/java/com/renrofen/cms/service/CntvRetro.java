/*
 * Declares Retrofit GET endpoints for live channel streams, on-demand video info and EPG listings.
 * Each returns the raw ResponseBody as an RxJava Observable, which callers must parse themselves.
 * Each method has a fixed host_type header in place of an absolute URL, so the paths here are
 * relative.
 */
package com.renrofen.cms.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CntvRetro {

    /**
     * encoded = true sends channelPath as given, without URL-encoding, so the caller must pass an
     * already-encoded value. utid goes as a request header, not a query parameter.
     */
    @Headers("host_type: CNTV_VDN_LIVE")
    @GET("api2/live.do")
    Observable<ResponseBody> getLiveProgram(@Query(value = "channel", encoded = true) String channelPath,
                                          @Query("client") String clientM3u8,
                                          @Query("tsp") String currentTimeSeconds,
                                          @Query("vn") String vn,
                                          @Query("vc") String vc,
                                          @Query("uid") String uid,
                                          @Query("wlan") String wlan,
                                          @Header("utid") String utid);

    /**
     * Takes the same client, time and device parameters as getLiveProgram. pid is also sent
     * unencoded, so it must arrive already encoded.
     */
    @Headers("host_type: CNTV_VDN_VIDEO")
    @GET("api/getHttpVideoInfo.do")
    Observable<ResponseBody> getVideoProgram(@Query(value = "pid", encoded = true) String pid,
                                             @Query("client") String clientM3u8,
                                             @Query("tsp") String currentTimeSeconds,
                                             @Query("vn") String vn,
                                             @Query("vc") String vc,
                                             @Query("uid") String uid,
                                             @Query("wlan") String wlan,
                                             @Header("utid") String utid);

    /**
     * channelId is placed into the path, and Retrofit encodes it by default, unlike the encoded
     * query values above.
     */
    @Headers("host_type: CNTV_EPG")
    @GET("api/getPlayingEPG/{channelId}")
    Observable<ResponseBody> getPlayingEpg(@Path(value = "channelId") String channelId);

    /**
     * The date travels as three separate path segments, so any zero padding of month or day is up
     * to the caller.
     */
    @Headers("host_type: CNTV_EPG")
    @GET("api/getEPG/{channelId}/{year}/{month}/{day}")
    Observable<ResponseBody> getProgramList(@Path(value = "channelId") String channelId,
                                            @Path("year") String year,
                                            @Path("month") String month,
                                            @Path("day") String day);
}
