/*
 * One GET of terminalconfig.json for the given appKey and channelCode under the CMS host_type,
 * returning the body unparsed.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * 终端配置
 */
interface TerminalConfigRetro {
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/terminalconfig.json")
    fun getTerminalConfig(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?): Observable<ResponseBody>
}
