/*
 * One GET under the SEARCH host_type. size is a non-null Int and is always sent, while a null
 * keyword, appKey or channelCode is left out of the query.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * 搜索联想词
 */
interface SuggestionRetro {
    @Headers("host_type: SEARCH")
    @GET("c/suggest")
    fun getSuggestion(@Query("keyword") keyword: String?, @Query("appKey") appKey: String?,
                      @Query("channelCode") channelCode: String?, @Query("size") size: Int): Observable<ResponseBody>
}
