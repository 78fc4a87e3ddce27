/*
 * A single GET of the fixed file clock.json, with no appKey or channel in its path.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers

/**
 * 定时开关机
 */
interface ClockRetro {
    @Headers("host_type: CMS")
    @GET("api/v31/clock.json")
    fun getClockData(): Observable<ResponseBody>
}
