package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

/**
 * 用户中心的其他请求
 */
interface IUserCenterRetro {

    /**
     * 用户的登录态验证
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/user")
    fun getUserInfo(@Header(value = "Authorization") mtoken: String?): Observable<ResponseBody>
}
