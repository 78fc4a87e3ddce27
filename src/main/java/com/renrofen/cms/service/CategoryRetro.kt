/*
 * Two GETs under the CMS host_type: the tree needs only appKey and channelCode, and the content
 * call adds left, right and contentID.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * 栏目树与栏目内容
 */
interface CategoryRetro {
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/categorytree.json")
    fun getCategoryTree(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?): Observable<ResponseBody>

    /**
     * CmsUtil.getLeft and getRight derive such a pair from an id's first and last two characters;
     * "ab123cd" gives ab and cd.
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/category/{left}/{right}/{contentID}.json")
    fun getCategoryContent(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                           @Path("left") left: String?, @Path("right") right: String?,
                           @Path("contentID") contentID: String?): Observable<ResponseBody>
}
