/*
 * One GET puts contentID into the file name under the CMS host_type; contentID "x9" requests
 * .../alternate/x9.json. The body comes back unparsed.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * 轮播节目单
 */
interface AlternateRetro {
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/alternate/{contentID}.json")
    fun getInfo(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                @Path("contentID") contentID: String?): Observable<ResponseBody>
}
