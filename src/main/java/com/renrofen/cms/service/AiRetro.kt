/*
 * Declares seven GET calls under api/v31/{appKey}/{channelCode}/ai/, each tagged with a host_type
 * header of CMS, each returning the raw body as an Observable for the caller to parse.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * AI 电视
 */
interface AiRetro {
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/pagedata/{pageuuid}.json")
    fun getAiPageData(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                      @Path("pageuuid") pageuuid: String?): Observable<ResponseBody>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/categories/{channel}.json")
    fun getAiCategoryList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                          @Path("channel") channel: String?): Observable<ResponseBody>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/programs/{categoryID}.json")
    fun getAiProgramList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                         @Path("categoryID") categoryID: String?): Observable<ResponseBody>

    /**
     * The only call here with no third path value; it needs just appKey and channelCode.
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/channels.json")
    fun getAiAllChannel(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?): Observable<ResponseBody>

    /**
     * Differs from getAiProgramListByChannels only in the segment channelprograms versus
     * channelsprograms; the two spellings are distinct paths.
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/channelprograms/{channelIDs}.json")
    fun getAiProgramListByChannel(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                                  @Path("channelIDs") channelIDs: String?): Observable<ResponseBody>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/channelsprograms/{channels}.json")
    fun getAiProgramListByChannels(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                                   @Path("channels") channels: String?): Observable<ResponseBody>

    /**
     * The channel fills the file name; channel "c1" requests .../ai/live/c1.json.
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/ai/live/{channel}.json")
    fun getAiLiveProgram(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                         @Path("channel") channel: String?): Observable<ResponseBody>
}
