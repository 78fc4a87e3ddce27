/*
 * Retrofit endpoint declarations whose paths resolve against the base URL given to ServiceFactory.
 */
package com.renrofen.auth.service;

import com.renrofen.auth.model.LoginBean;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface OauthApiService {

    /**
     * Posts a JSON body and hands back the raw response body unparsed.
     */
    @Deprecated
    @Headers("Content-Type:application/json")
    @POST("oauth/oauth2/authToken")
    Call<ResponseBody> postAuth(@Body RequestBody params);

    /**
     * The reply is converted into LoginBean by the service's converter, Gson by default.
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("oauth/cid/alias")
    Call<LoginBean> bindAlias(@Body RequestBody params);


    /**
     * Each map entry becomes a query parameter on the GET.
     */
    @GET("user/auth")
    Call<ResponseBody> userAuth(@QueryMap Map<String, String> params);
}
