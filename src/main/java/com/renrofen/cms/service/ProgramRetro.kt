/*
 * Three GETs under the CMS host_type differ only in the segment after tv/: history, current or
 * figure. Each names its file by the uuid argument.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * 电视栏目的往期、当期与人物列表
 */
interface ProgramRetro {
    /**
     * For uuid "u1" this requests api/v31/{appKey}/{channelCode}/tv/history/u1.json. Retrofit
     * URL-encodes the value, so a slash in it can't add a segment.
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/tv/history/{uuid}.json")
    fun getHistoryList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                       @Path("uuid") uuid: String?): Observable<ResponseBody>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/tv/current/{uuid}.json")
    fun getCurrentList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                       @Path("uuid") uuid: String?): Observable<ResponseBody>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/tv/figure/{uuid}.json")
    fun getTvFigureList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                        @Path("uuid") uuid: String?): Observable<ResponseBody>
}
