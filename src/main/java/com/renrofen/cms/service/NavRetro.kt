/*
 * One GET of navigation.json for the given appKey and channelCode under the CMS host_type,
 * returning the unparsed body.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * 导航栏
 */
interface NavRetro {
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/navigation.json")
    fun getNavInfo(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?): Observable<ResponseBody>
}
