/*
 * Builds Retrofit service proxies over one shared OkHttp client, using BASE_URL and a Gson
 * converter unless given others. The interceptor adds an SdkVersion header to every request.
 */
package com.renrofen.base.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    public static String BASE_URL = "";

    /**
     * Shared by every service created here; connect timeout is 30 seconds and connection failures
     * are retried.
     */
    private final static OkHttpClient sClient = new OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request()
                    .newBuilder()
                    .addHeader("SdkVersion", "1.0.1")
                    .build();
                return chain.proceed(request);
            }
        })
            .build();


    public static <T> T createService(Class<T> serviceClass) {
        return createService(serviceClass, BASE_URL);
    }

    public static <T> T createService(Class<T> serviceClass, String baseUrl) {
        return createService(serviceClass, baseUrl, GsonConverterFactory.create());
    }

    public static <T> T createService(Class<T> serviceClass, String baseUrl, Converter.Factory factory) {
        return createOauthService(baseUrl, serviceClass, factory);
    }


    private static <T> T createOauthService(String baseUrl, Class<T> serviceClass, Converter.Factory factory) {

        // Returns null for a null or empty base URL, so callers must check; BASE_URL starts empty,
        // so the one-argument form yields null until it is assigned.
        if (baseUrl == null || "".equals(baseUrl)) {
            return null;
        }

        // A new Retrofit instance is built per call; Retrofit rejects a base URL whose path does
        // not end in a slash.
        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(sClient)

            .addConverterFactory(factory)
            .build();

        return retrofit.create(serviceClass);
    }

}
