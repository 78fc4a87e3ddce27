package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * 启动引导: the list of server addresses and settings, [{name, url, value, image1, image2}].
 */
interface BootGuideRetro {
    @Headers("host_type: BOOT_GUIDE")
    @GET("bootguide")
    fun getServerAddresses(@Query("appKey") appKey: String?): Observable<ResponseBody>
}
