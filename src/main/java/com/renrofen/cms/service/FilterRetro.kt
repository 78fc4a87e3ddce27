/*
 * One GET puts categoryId into the file name under the CMS host_type; categoryId "42" requests
 * .../filter/42.json.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * 栏目筛选关键字
 */
interface FilterRetro {
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/filter/{categoryId}.json")
    fun getFilterKeyWords(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                          @Path("categoryId") categoryId: String?): Observable<ResponseBody>
}
