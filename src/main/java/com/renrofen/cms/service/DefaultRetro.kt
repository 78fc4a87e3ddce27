package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * A full URL from the data (Program.dataUrl).
 */
interface DefaultRetro {
    @GET
    fun getJson(@Url url: String?): Observable<ResponseBody>
}
