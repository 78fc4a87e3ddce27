/*
 * Two POST calls send their bean as the request body under the ACTIVATE host_type header, and
 * return the raw response body for the caller to parse.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.ActivateBean
import com.renrofen.cms.bean.AuthBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 终端激活与鉴权; both answer {"statusCode":"1","response":{"uuid":…}}.
 */
interface ActiveAuthRetro {
    @Headers("host_type: ACTIVATE")
    @POST("terminal/activate")
    fun activate(@Body bean: ActivateBean): Observable<ResponseBody>

    @Headers("host_type: ACTIVATE")
    @POST("terminal/auth")
    fun auth(@Body bean: AuthBean): Observable<ResponseBody>
}
