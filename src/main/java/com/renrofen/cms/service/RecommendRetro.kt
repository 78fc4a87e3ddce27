/*
 * Two GETs under the RECOMMEND host_type, related and block, each sending appKey and channelCode
 * plus any extra query pairs from the map.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 个性推荐
 */
interface RecommendRetro {
    /**
     * Retrofit rejects a null map, or a null key or value inside it, with
     * IllegalArgumentException.
     */
    @Headers("host_type: RECOMMEND")
    @GET("recommend/related")
    fun relatedRecommend(@Query("appKey") appKey: String?, @Query("channelCode") channelCode: String?,
                         @QueryMap map: Map<String, String>?): Observable<ResponseBody>

    @Headers("host_type: RECOMMEND")
    @GET("recommend/block")
    fun blockRecommend(@Query("appKey") appKey: String?, @Query("channelCode") channelCode: String?,
                       @QueryMap map: Map<String, String>?): Observable<ResponseBody>
}
