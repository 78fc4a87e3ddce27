/*
 * Declares the Retrofit endpoints the user center calls: account and login on the user service,
 * membership, vouchers, orders and rights on the pay service, product packages on the product
 * service, and points on the point service. Each method tags its request with a static host_type
 * header of USER, PAY, PRODUCT or POINT. Every method returns the raw ResponseBody, so the caller
 * parses the JSON. With the RxJava adapter nothing is sent until the returned Observable is
 * subscribed, and each new subscription sends the request again. Most calls pass the user token as
 * the Authorization header, and three pay calls also send a SignToken header.
 */
package com.renrofen.plugin.usercenter.net;

import com.renrofen.cms.bean.UserInfoK;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Retrofit checks each method's annotations the first time that method is invoked on the proxy,
 * unless eager validation was switched on, so a bad annotation only shows up on that first call.
 */
public interface IUserCenterNewApi {

    /**
     * 请求用户中心获取用户信息
     */
    @Headers({"host_type: USER"})
    @GET("/oauth2-ucenter/user")
    Observable<ResponseBody> getUserInfo(@Header("Authorization") String authorization);

    /**
     * Sends the whole UserInfoK object as the PUT body, serialized by the converter the Retrofit
     * instance was built with, to the same path that getUserInfo reads.
     */
    @Headers({"host_type: USER"})
    @PUT("/oauth2-ucenter/user")
    Observable<ResponseBody> updateUserInfo(@Header("Authorization") String authorization, @Body UserInfoK body);

    /**
     * 使用 code 向用户中心换取 信息
     */
    @FormUrlEncoded
    @Headers({"host_type: USER"})
    @POST("/oauth2-ucenter/oauth/token")
    Observable<ResponseBody> refreshToken(@Field("client_id") String client_id,
                                          @Field("grant_type") String grant_type,
                                          @Field("refresh_token") String refresh_token,
                                          @Field("app_key") String app_key);

    @GET("/oauth2-ucenter/tencent/login_guide/get_forward_url")
    @Headers({"host_type: USER"})
    Observable<ResponseBody> tencentMemberQrCode(@Header("Authorization") String authorization,
                                                 @Query("forward") String forward);

    /**
     * Same host, header and path prefix as tencentMemberQrCode, but the caller supplies a code
     * instead of a forward target, and the outcome comes back only in the raw body.
     */
    @GET("/oauth2-ucenter/tencent/login_guide/interval")
    @Headers({"host_type: USER"})
    Observable<ResponseBody> getTencentLoginResult(@Header("Authorization") String authorization,
                                                   @Query("code") String code);

    /**
     * 请求支付平台获取t币会员信息
     */
    @Headers({"host_type: PAY"})
    @GET("/goldenpheasant/service/tx/getVipDetails")
    Observable<ResponseBody> getTxVipDetails(@Header("Authorization") String authorization);

    /**
     * 根据产品包id获取产品包详细信息
     *
     * @param authorization Token
     * @param prdId         产品包ID
     */
    @Headers({"host_type: PRODUCT"})
    @GET("/mandrill/service/products/v2.1/single")
    Observable<ResponseBody> getNewTvOnly(@Header("Authorization") String authorization,
                                          @Query("channelId") String channelId,
                                          @Query("prdId") String prdId,
                                          @Query("appKey") String appKey,
                                          @Query("userId") String userId);

    /**
     * 查询腾讯产品包列表
     *
     * @param appkey               appkey
     * @param userId               usergrayId(账户池ID)
     * @param cid                  cid
     * @param vid                  vid
     * @param pid                  pid
     */
    @Headers({"host_type: PRODUCT"})
    @GET("/mandrill/service/products/tencent/cid_vip")
    Observable<ResponseBody> getTencentOnly(@Query("appKey") String appkey,
                                            @Query("cid") String cid, @Query("vid") String vid,
                                            @Query("pid") String pid, @Query("userId") String userId);

    /**
     * 请求产品详细信息
     *
     * @param userId    账户池ID
     * @param channelId 渠道编号
     * @param version   version
     * @param prdIds    请求产品包ID列表, 逗号分隔
     */
    @Headers({"host_type: PRODUCT"})
    @GET("/mandrill/service/products/v2.1/vip")
    Observable<ResponseBody> getProductsV2(@Query("appKey") String appKey,
                                           @Query("channelId") String channelId,
                                           @Query("userId") String userId,
                                           @Query("version") String version,
                                           @Query("prdIds") String prdIds);

    /**
     * 请求支付平台获取新tv会员信息
     */
    @Headers({"host_type: PAY"})
    @GET("/goldenpheasant/service/rights/vipConfirm")
    Observable<ResponseBody> getNewTvVipDetails(@Header("Authorization") String authorization,
                                                @Query("appKey") String appKey,
                                                @Query("productId") String productId);


    /**
     * The body is a RequestBody the caller has already built, so its content type and bytes pass
     * through untouched. SignToken travels as a second header beside Authorization. redeemCode and
     * useTicket follow the same pattern.
     */
    @Headers({"host_type: PAY"})
    @POST("/goldenpheasant/service/vouchers/bind")
    Observable<ResponseBody> bind(@Header("Authorization") String authorization,
                                  @Header("SignToken") String signToken,
                                  @Body RequestBody requestBody);

    /**
     * 刷新签名密钥
     *
     * @return 新的密钥
     */
    @GET("/goldenpheasant/service/getToken")
    @Headers({"host_type: PAY"})
    Observable<ResponseBody> getToken();

    /**
     * 获取用户可用卡券
     *
     * @param appKey           应用key
     * @param channelCode      渠道代码
     * @param authorization    令牌
     */
    @GET("/goldenpheasant/service/vouchers/getUnusedVouchers")
    @Headers({"host_type: PAY"})
    Observable<ResponseBody> getUnusedVouchers(@Header("Authorization") String authorization,
                                               @Query("appKey") String appKey,
                                               @Query("channelCode") String channelCode);

    /**
     * Same header pair and prebuilt body as bind, posted to the exchange-card path instead.
     */
    @POST("/goldenpheasant/service/exchangeCards/exchange")
    @Headers({"host_type: PAY"})
    Observable<ResponseBody> redeemCode(@Header("Authorization") String authorization,
                                        @Header("SignToken") String signToken,
                                        @Body RequestBody requestBody);


    /**
     * Posts the caller's prebuilt body with only the Authorization header. submitOrderRenewal
     * below differs only in its path.
     */
    @Headers({"host_type: PAY"})
    @POST("/goldenpheasant/service/orders/unifyScan")
    Observable<ResponseBody> submitOrder(@Header("Authorization") String authorization,
                                         @Body RequestBody requestBody);


    /**
     * Takes the same parameters as submitOrder and posts to the scanRenewal path.
     */
    @Headers({"host_type: PAY"})
    @POST("/goldenpheasant/service/orders/scanRenewal")
    Observable<ResponseBody> submitOrderRenewal(@Header("Authorization") String authorization,
                                                @Body RequestBody requestBody);

    /**
     * renewalFlag is a primitive boolean, so it is always present and Retrofit writes it as the
     * text true or false. This path uses the api segment where its neighbours use service.
     */
    @GET("/goldenpheasant/api/orders/queryOrderById")
    @Headers({"host_type: PAY"})
    Observable<ResponseBody> queryOrderById(@Header("Authorization") String authorization,
                                            @Query("orderId") String orderId,
                                            @Query("renewalFlag") boolean renewalFlag);

    /**
     * Both orderId and version become query parameters, and either one is omitted from the URL
     * when it is null.
     */
    @GET("/goldenpheasant/service/orders/refreshQrUrl")
    @Headers({"host_type: PAY"})
    Observable<ResponseBody> refreshQr(@Header("Authorization") String authorization,
                                       @Query("orderId") String orderId,
                                       @Query("version") String version);

    /**
     * Handles renewalFlag the same way as queryOrderById, but identifies the payment by code and
     * uses the v2 path.
     */
    @GET("/goldenpheasant/v2/service/payOrder/queryPayResult")
    @Headers({"host_type: PAY"})
    Observable<ResponseBody> queryPayResult(@Header("Authorization") String authorization,
                                            @Query("code") String code,
                                            @Query("renewalFlag") boolean renewalFlag);

    /**
     * preRenewScan, preUnifyScan and getPreTxPointScan have one shape: an Authorization header
     * plus a body built by the caller. Only the preOrder path differs.
     */
    @Headers({"host_type: PAY"})
    @POST("/goldenpheasant/v2/service/preOrder/preRenewScan")
    Observable<ResponseBody> preRenewScan(@Header("Authorization") String authorization,
                                          @Body RequestBody requestBody);

    @Headers({"host_type: PAY"})
    @POST("/goldenpheasant/v2/service/preOrder/preUnifyScan")
    Observable<ResponseBody> preUnifyScan(@Header("Authorization") String authorization,
                                          @Body RequestBody requestBody);

    @Headers({"host_type: PAY"})
    @POST("/goldenpheasant/v2/service/preOrder/preTxPointScan")
    Observable<ResponseBody> getPreTxPointScan(@Header("Authorization") String authorization,
                                               @Body RequestBody requestBody);


    /**
     * The user's usable Tencent film tickets (TicketDetails). The code names no path; this one
     * sits beside txCoupon/use.
     */
    @Headers({"host_type: PAY"})
    @GET("/goldenpheasant/service/txCoupon/getUsableCoupons")
    Observable<ResponseBody> getUsableCoupons(@Header("Authorization") String authorization,
                                              @Query("appKey") String appKey,
                                              @Query("vuSession") String vuSession,
                                              @Query("accessToken") String accessToken);

    /**
     * Third call that sends the Authorization and SignToken header pair with a prebuilt body, like
     * bind and redeemCode.
     */
    @Headers({"host_type: PAY"})
    @POST("/goldenpheasant/service/txCoupon/use")
    Observable<ResponseBody> useTicket(@Header("Authorization") String authorization,
                                       @Header("SignToken") String signToken,
                                       @Body RequestBody requestBody);

    /**
     * Sends no Authorization header, so the request names the user only through the userId query
     * parameter.
     */
    @Headers({"host_type: PAY"})
    @GET("/goldenpheasant/service/confirm/getUserIdentity")
    Observable<ResponseBody> getIsPay(@Query("appKey") String appKey, @Query("userId") String userId);


    /**
     * 鉴权
     *
     * @param authorization Token
     * @param appKey        应用标识
     * @param programSetId  剧集ID
     */
    @Headers({"host_type: PAY"})
    @GET("/goldenpheasant/service/rights/pointConfirm")
    Observable<ResponseBody> getPointConfirm(
            @Header("Authorization") String authorization, @Query("appKey") String appKey,
            @Query("programSetId") String programSetId, @Query("source") String pointCode);


    @Headers({"host_type: PAY"})
    @POST("goldenpheasant/api/programRights")
    Observable<ResponseBody> getProgramRights(
            @Header("Authorization") String authorization,
            @Query("appKey") String appKey,
            @Query("channelId") String channelId,
            @Query("contentUuid") String contentUuid,
            @Query("version") String version,
            @Query("source") String source
    );

    /**
     * 连接腾讯登录
     */
    @Headers({"host_type: USER"})
    @GET("/oauth2-ucenter/tencent/login_guide")
    Observable<ResponseBody> tencentLoginGuide(@Header("Authorization") String authorization,
                                               @Query("client_id") String client_id,
                                               @Query("app_key") String app_key,
                                               @Query("channel_code") String channel_code,
                                               @Query("guid") String guid,
                                               @Query(value = "qua", encoded = true) String qua,
                                               @Query("forward") String forward,
                                               @Query("device_info") String device_info);

    /**
     * 退出登录
     */
    @Headers({"host_type: USER"})
    @GET("/oauth2-ucenter/user/logout")
    Observable<ResponseBody> loginOut(@Header("Authorization") String token, @Query("qua") String qua);

    /**
     * From here to the end, every call is tagged POINT and passes all arguments as query
     * parameters, including the POST calls. In exchange the Java names differ from the keys: app
     * is sent as channel and appKey as app. Boxed Integer and Boolean arguments, such as
     * exchangeId or prev and count in recordList, are left out of the URL when null.
     */
    @Headers({"host_type: POINT"})
    @GET("/userIntegral/get")
    Observable<ResponseBody> getUserPoints(@Header("Authorization") String token, @Query("channel") String channel);

    /**
     * 查询当前登陆的用户是否有绑定接口
     */
    @Headers({"host_type: POINT"})
    @GET("/party/list")
    Observable<ResponseBody> getListUser(@Header("Authorization") String token);

    /**
     * 查询当前登陆的用户是否有绑定接口
     */
    @Headers({"host_type: POINT"})
    @GET("/party/listNoUser")
    Observable<ResponseBody> getListNoUser(@Query("app") String app);


    /**
     * 获取用户可以兑换列表接口
     */
    @Headers({"host_type: POINT"})
    @GET("/exchange/list")
    Observable<ResponseBody> mExchangeList(@Header("Authorization") String token);

    /**
     * 全部积分兑换接口
     */
    @Headers({"host_type: POINT"})
    @GET("/exchange/listAll")
    Observable<ResponseBody> getPointsExchangeList(@Query("app") String app);

    /**
     * 积分规则
     */
    @Headers({"host_type: POINT"})
    @GET("/appSetUp/get")
    Observable<ResponseBody> getPointsRule(@Query("app") String app);

    /**
     * 积分兑换
     */
    @Headers({"host_type: POINT"})
    @POST("/exchange/cash")
    Observable<ResponseBody> exchange(@Header("Authorization") String token,
                                      @Query("exchangeId") Integer exchangeId,
                                      @Query("channel") String app,
                                      @Query("mac") String mac,
                                      @Query("app") String appKey
    );


    /**
     * 用户每日登录上报接口
     */
    @Headers({"host_type: POINT"})
    @POST("/clockIn/login")
    Observable<ResponseBody> loginEveryDay(@Header("Authorization") String token,
                                           @Query("channel") String channel,
                                           @Query("mac") String mac
    );

    /**
     * 积分变现    该接口使用POST
     */
    @Headers({"host_type: POINT"})
    @POST("/exchange/sendTicket")
    Observable<ResponseBody> sendTicket(@Header("Authorization") String token,
                                        @Query("phone") String phone,
                                        @Query("exchangeRecordId") String exchangeRecordId
    );

    /**
     * 积分兑换记录
     */
    @Headers({"host_type: POINT"})
    @GET("/userIntegral/recordList")
    Observable<ResponseBody> recordList(@Header("Authorization") String token,
                                        @Query("prev") Boolean prev,
                                        @Query("count") Integer count,
                                        @Query("queryId") String queryId,
                                        @Query("changeType") String changeType
    );

    /**
     * 获取兑换券二维码
     */
    @Headers({"host_type: POINT"})
    @GET("/exchange/ticket")
    Observable<ResponseBody> getExchangeTicket(@Header("Authorization") String token,
                                               @Query("exchangeRecordId") String recordId);

}
