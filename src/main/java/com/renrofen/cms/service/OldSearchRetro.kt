/*
 * One GET under the SEARCH host_type whose fifteen arguments all go into the query string, with
 * page and rows passed as strings.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * 搜索 (按字段)
 */
interface OldSearchRetro {
    /**
     * Retrofit drops any null argument from the query, so an unset filter is simply absent. With
     * only keyword "abc" and page "1" set, the request is c/search?keyword=abc&page=1.
     */
    @Headers("host_type: SEARCH")
    @GET("c/search")
    fun search(@Query("appKey") appKey: String?, @Query("channelCode") channelCode: String?,
               @Query("firstCategoryId") firstCategoryId: String?, @Query("categoryId") categoryId: String?,
               @Query("contentType") contentType: String?, @Query("videoType") videoType: String?,
               @Query("videoClass") videoClass: String?, @Query("area") area: String?,
               @Query("year") year: String?, @Query("keyword") keyword: String?,
               @Query("page") page: String?, @Query("rows") rows: String?,
               @Query("keywordType") keywordType: String?, @Query("orderby") orderby: String?,
               @Query("isLight") isLight: String?): Observable<ResponseBody>
}
