/*
 * Two POSTs under the PERMISSTION_CHECK host_type, one for on-demand play and one for live play.
 * Each sends a ready-made RequestBody along with the caller's Authorization value.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 播放鉴权
 */
interface PlayChkRetro {
    @Headers("host_type: PERMISSTION_CHECK")
    @POST("check/play")
    fun getCheckResult(@Body body: RequestBody, @Header("Authorization") token: String?): Observable<ResponseBody>

    @Headers("host_type: PERMISSTION_CHECK")
    @POST("check/live")
    fun getLiveCheckResult(@Body body: RequestBody, @Header("Authorization") token: String?): Observable<ResponseBody>
}
