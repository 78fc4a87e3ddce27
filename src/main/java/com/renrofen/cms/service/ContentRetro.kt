/*
 * Two GETs under the CMS host_type: a content's detail file, addressed by left, right and id, and
 * its sub-content file, addressed by id alone.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * 内容详情与子内容
 */
interface ContentRetro {
    /**
     * For id "ab123cd", CmsUtil.getLeft and getRight give the segments ab and cd.
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/content/{left}/{right}/{contentID}.json")
    fun getInfo(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                @Path("left") left: String?, @Path("right") right: String?,
                @Path("contentID") contentID: String?): Observable<ResponseBody>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/subcontents/{contentID}.json")
    fun getSubInfo(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                   @Path("contentID") contentID: String?): Observable<ResponseBody>
}
