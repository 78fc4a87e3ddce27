/*
 * Two GET calls, tagged VERSION_UP and IS_ORIENTED, whose query strings come entirely from the
 * caller's map and whose raw bodies are returned unparsed.
 */
package com.renrofen.plugin.usercenter.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface UpVersionApi {

    /**
     * Each map entry becomes one query parameter, and Retrofit rejects a null key or value.
     */
    @Headers({"host_type: VERSION_UP"})
    @GET("bradypod/api/apps")
    Observable<ResponseBody> getUpVersion(@QueryMap Map<String, String> query);

    @Headers({"host_type: IS_ORIENTED"})
    @GET("bradypod/api/apps/isOriented")
    Observable<ResponseBody> getIsOriented(@QueryMap Map<String, String> query);
}
