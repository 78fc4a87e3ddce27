/*
 * Two GETs under the CMS host_type: one page's data by pageId, and pageids.json, which takes no
 * page argument.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * 页面数据
 */
interface PageRetro {
    /**
     * pageId fills the file name; "p1" requests .../page/p1.json.
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/page/{pageId}.json")
    fun getPageData(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                    @Path("pageId") pageId: String?): Observable<ResponseBody>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/pageids.json")
    fun getPageID(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?): Observable<ResponseBody>
}
