package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 *  搜索请求
 */
interface SearchRetro {

    /**
     * 搜搜接口 - 站看版本
     */
    @Headers("host_type: SEARCH")
    @GET("c/search")
    fun search(@Query("appKey") appKey: String?,
               @Query("channelCode") channelid: String?,
               @QueryMap map: Map<String, String>?): Observable<ResponseBody>

    /**
     * 搜搜内容分类接口 - 猜你所需/类型页面 ， 将搜索词位null
     */
    @Headers("host_type: SEARCH")
    @GET("c/stats")
    fun searchVideoType(@Query("appKey") appKey: String?,
                        @Query("channelCode") channelid: String?,
                        @QueryMap map: Map<String, String>?): Observable<ResponseBody>
}
