/*
 * Retrofit login endpoint: one overload appends query parameters to a path relative to the base
 * URL, and the other requests a full URL supplied by the caller.
 */
package com.renrofen.action.service;

import com.renrofen.action.modle.LoginBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface AAAService {
    @GET("interactsys-aaa-local/auth/login.do?")
    Call<LoginBean> login(@QueryMap Map<String, String> options);
//@Url：使用传入的完整路径访问
    @GET
    Call<LoginBean> login(@Url String fullUrl);
}
