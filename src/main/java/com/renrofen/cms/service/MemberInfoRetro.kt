/*
 * Three GETs under the PAY host_type, each taking its Authorization header value from the caller
 * and returning the raw body.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * 会员权益 (same paths as usercenter IUserCenterNewApi)
 */
interface MemberInfoRetro {
    /**
     * The leading slash makes Retrofit resolve these paths from the host root, dropping any path
     * in the base URL, unlike the relative api/v31 paths in the other interfaces.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/rights/vipConfirm")
    fun getMemberInfo(@Header("Authorization") token: String?, @Query("productId") productId: String?,
                      @Query("appKey") appKey: String?): Observable<ResponseBody>

    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/tx/getVipDetails")
    fun getTxVipDetails(@Header("Authorization") authorization: String?): Observable<ResponseBody>

    /**
     * Retrofit leaves a null query argument out of the URL, and sends no Authorization header for
     * a null token.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/buyFlag")
    fun getBuyFlag(@Header("Authorization") token: String?, @Query("source") source: String?,
                   @Query("appKey") appKey: String?, @Query("channelCode") channelCode: String?,
                   @Query("contentId") contentId: String?, @Query("version") version: String?): Observable<ResponseBody>
}
