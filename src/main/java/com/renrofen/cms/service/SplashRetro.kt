/*
 * One GET of splash.json for the given appKey and channelCode under the CMS host_type; the raw
 * body is returned.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * 开机动画
 */
interface SplashRetro {
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/splash.json")
    fun getList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?): Observable<ResponseBody>
}
