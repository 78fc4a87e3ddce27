/*
 * Declares read-only HTTP GET calls for a Retrofit client, all sharing one path pattern,
 * api/v32/{appKey}/{channelCode}/tx/<segment>/{left}/{right}/{contentID}.json. Only the fixed
 * segment differs between methods. Every call also sends the static header host_type: CMS. Each
 * call yields the raw ResponseBody in an Observable, so callers parse the JSON themselves.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * All five path values are required by Retrofit. A null argument makes Retrofit throw
 * IllegalArgumentException when building the request, despite the nullable String? types. Values
 * are URL-encoded before they are placed in the path.
 */
interface TencentRetro {

    /**
     * 获取综艺全部节目
     *
     * @param contentID 内容id
     * @param appKey
     * @param left      单页中第几行
     * @param right     单页中第几列
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/cs/{left}/{right}/{contentID}.json")
    fun getCs(
        @Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
        @Path("left") left: String?, @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * 综艺：新奇特和正片混合
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/cs_ps/{left}/{right}/{contentID}.json")
    fun getCsPs(
        @Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
        @Path("left") left: String?, @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * 综艺过往正片列表
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/pastps/{left}/{right}/{contentID}.json")
    fun getPastPs(
        @Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
        @Path("left") left: String?, @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * 综艺获取一级动态栏目下的下一级动态栏目
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/program/{left}/{right}/{contentID}.json")
    fun getProgram(
        @Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
        @Path("left") left: String?, @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * Fills the ps segment. For example, getPs("k", "c", "2", "3", "99") requests
     * api/v32/k/c/tx/ps/2/3/99.json, resolved against the client's base URL.
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/ps/{left}/{right}/{contentID}.json")
    fun getPs(
        @Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
        @Path("left") left: String?, @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     *
     * 动漫：长视频
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/ps_long/{left}/{right}/{contentID}.json")
    fun getPsLong(
        @Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
        @Path("left") left: String?, @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     *
     * 动漫：短视频
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/ps_short/{left}/{right}/{contentID}.json")
    fun getPsShort(
        @Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
        @Path("left") left: String?, @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

}
