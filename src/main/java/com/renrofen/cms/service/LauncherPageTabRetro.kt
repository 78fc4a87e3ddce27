/*
 * A single GET of the fixed file launcherpagetab.json, with no appKey or channel in its path.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers

/**
 * 桌面页签
 */
interface LauncherPageTabRetro {
    @Headers("host_type: CMS")
    @GET("api/v31/launcherpagetab.json")
    fun getLauncherPageTab(): Observable<ResponseBody>
}
