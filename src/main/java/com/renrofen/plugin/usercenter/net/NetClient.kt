package com.renrofen.plugin.usercenter.net

import com.renrofen.cms.CallFactoryProxy
import com.renrofen.cms.Request
import okhttp3.OkHttpClient

/**
 * The user centre's Retrofit interface, made from the shared Retrofit of cms.Request: each call
 * carries a "host_type" header (USER, PAY, PRODUCT, POINT) that CallFactoryProxy sends to the
 * address the boot guide gives for it. Its client keeps the HTTP status (the shared one turns every
 * answer into 200): the user centre reads an error's body from the HttpException itself.
 */
object NetClient {

    private val api: IUserCenterNewApi by lazy {
        Request.getRetrofit().newBuilder().callFactory(CallFactoryProxy(OkHttpClient())).build()
                .create(IUserCenterNewApi::class.java)
    }

    @JvmStatic
    fun getUserCenterNewApi(): IUserCenterNewApi = api

    /** Kotlin callers read the interface as a property under either spelling. */
    val userCenterNewApi: IUserCenterNewApi
        @JvmName("userCenterNewApi") get() = api

    val UserCenterNewApi: IUserCenterNewApi
        @JvmName("UserCenterNewApi") get() = api
}
