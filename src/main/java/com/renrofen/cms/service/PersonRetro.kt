/*
 * Three GETs under the CMS host_type differ only in the segment after person/: tv, program or
 * figure. Each fills id into the file name and returns the raw body.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * 人物相关
 */
interface PersonRetro {
    /**
     * For id "7" this requests api/v31/{appKey}/{channelCode}/person/tv/7.json; a null id makes
     * Retrofit fail the call.
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/person/tv/{id}.json")
    fun getPersonTvList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                        @Path("id") id: String?): Observable<ResponseBody>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/person/program/{id}.json")
    fun getPersonProgramList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                             @Path("id") id: String?): Observable<ResponseBody>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/person/figure/{id}.json")
    fun getPersonFigureList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                            @Path("id") id: String?): Observable<ResponseBody>
}
