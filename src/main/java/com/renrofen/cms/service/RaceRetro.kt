package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * 赛事相关请求
 */

interface RaceRetro {

    /**
     * 整体赛事拉取
     */
    @GET("api/v31/{appKey}/{channelCode}/contests.json")
    @Headers("host_type: CMS")
    fun getBlockRace(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?):Observable<ResponseBody>

    /**
     * 获取赛事列表数据
     */
    @GET("api/v31/{appKey}/{channelCode}/contests/{contentID}/{startTime}.json")
    @Headers("host_type: CMS")
    fun getRaceList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                    @Path("contentID") contentID: String?, @Path("startTime") startTime: String?):Observable<ResponseBody>

    /**
     * 获取赛程时间数据
     */
    @GET("api/v31/{appKey}/{channelCode}/starttime/{contentID}.json")
    @Headers("host_type: CMS")
    fun getStartTime(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?, @Path("contentID") contentID: String?):Observable<ResponseBody>

    /**
     * 获取二级页面小分类筛选tag
     * @param contentID 炫燃频道详情页获取到的contentID
     */
    @GET("api/v31/{appKey}/{channelCode}/contest/subcontents/{contentID}.json")
    @Headers("host_type: CMS")
    fun getSubContents(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?, @Path("contentID") contentID: String?):Observable<ResponseBody>

}
