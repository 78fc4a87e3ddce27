/*
 * Acts as the presenter between a MemberCenterView and eleven models covering user info, login QR
 * codes, login results, products, order submission, payment results and program rights. Each
 * public method passes its arguments straight to one model, together with an anonymous INetObserve
 * built with the view. That observer's callbacks forward the model's result to a matching view
 * method. The presenter keeps no state besides the model instances, and the only value carried
 * into a callback is the request timestamp in the two scan methods.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.model.ILoginQrModelK
import com.renrofen.plugin.usercenter.v2.model.ILoginResultModelK
import com.renrofen.plugin.usercenter.v2.model.IMLoginQrModelK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.INewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.IPreRenewScanModelK
import com.renrofen.plugin.usercenter.v2.model.IPreUnifyScanModelK
import com.renrofen.plugin.usercenter.v2.model.IProductModelK
import com.renrofen.plugin.usercenter.v2.model.IProgramRightsModleK
import com.renrofen.plugin.usercenter.v2.model.IQueryPayResultModelK
import com.renrofen.plugin.usercenter.v2.model.ITencentUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.IUserInfoModleK
import com.renrofen.plugin.usercenter.v2.model.LoginQrModelK
import com.renrofen.plugin.usercenter.v2.model.LoginResultModelK
import com.renrofen.plugin.usercenter.v2.model.MLoginQrModelK
import com.renrofen.plugin.usercenter.v2.model.NewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.PreRenewScanModelK
import com.renrofen.plugin.usercenter.v2.model.PreUnifyScanModelK
import com.renrofen.plugin.usercenter.v2.model.ProductModelK
import com.renrofen.plugin.usercenter.v2.model.ProgramRightsModleK
import com.renrofen.plugin.usercenter.v2.model.QueryPayResultModelK
import com.renrofen.plugin.usercenter.v2.model.TencentUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModleK

import okhttp3.RequestBody

class MemberCenterPersenterK(val view: MemberCenterView) : IMemberCenterPersenterK {
    /**
     * Each model is created once with the presenter and reused for every request of its kind. The
     * fields are typed by interface, so the presenter relies only on the interface methods.
     */
    private val userInfoModelK: IUserInfoModleK = UserInfoModleK()
    private val mMLoginQrModelK: IMLoginQrModelK = MLoginQrModelK()
    private val mLoginQrModelK: ILoginQrModelK = LoginQrModelK()
    private val tencentUserInfoModelK: ITencentUserInfoModelK = TencentUserInfoModelK()
    private val newTVUserInfoModelK: INewTVUserInfoModelK = NewTVUserInfoModelK()
    private val loginResultModelK: ILoginResultModelK = LoginResultModelK()
    private val productModelK: IProductModelK = ProductModelK()
    private val preRenewScanModelK: IPreRenewScanModelK = PreRenewScanModelK()
    private val preUnifyScanModelK: IPreUnifyScanModelK = PreUnifyScanModelK()
    private val queryPayResultModelK: IQueryPayResultModelK = QueryPayResultModelK()
    private val programRightsModleK: IProgramRightsModleK = ProgramRightsModleK()

    /**
     * The presenter does no parsing here: the String the model delivers reaches getUserInfoSuccess
     * as is, and a failure reaches onFail with the model's code and message.
     */
    override fun getUserInfo(token: String) {
        userInfoModelK.getUserInfo(token, object : INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onFail(code, msg)
            }

            override fun onNetSuccess(t: String) {
                view.getUserInfoSuccess(t)
            }
        })
    }

    /**
     * All eight arguments are Strings passed in the same order to the model, so swapping two of
     * them still compiles; keep the order matched to the model's parameter list.
     */
    override fun getLoginQr(
        token: String,
        client_id: String,
        app_key: String,
        channel_code: String,
        guid: String,
        qua: String,
        forward: String,
        device_info: String
    ) {
        mLoginQrModelK.getLoginQr(token, client_id, app_key, channel_code, guid, qua, forward, device_info, object : INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onFail(code, msg)
            }

            override fun onNetSuccess(t: String) {
                view.getLoginQrSuccess(t)
            }
        })
    }

    /**
     * Uses a different model from getLoginQr and sends only a token and a forward value. It
     * reports on its own success callback, so the view can tell the two QR results apart.
     */
    override fun getMLoginQr(
        token: String,
        forward: String
    ) {
        mMLoginQrModelK.getMLoginQr(token, forward, object : INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onFail(code, msg)
            }

            override fun onNetSuccess(t: String) {
                view.getMLoginQrSuccess(t)
            }
        })
    }

    override fun getTencentUserInfo(token: String) {
        tencentUserInfoModelK.getTencentUserInfo(token, object : INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onFail(code, msg)
            }

            override fun onNetSuccess(t: String) {
                view.getTencentUserInfoSuccess(t)
            }
        })
    }

    /**
     * productId may be null and is passed on unchanged; how null is treated is up to the model.
     */
    override fun getNewTvVipDetails(token: String, appKey: String, productId: String?) {
        newTVUserInfoModelK.getNewTvVipDetails(token, appKey, productId, object : INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onFail(code, msg)
            }

            override fun onNetSuccess(t: String) {
                view.getNewTvVipDetailsSuccess(t)
            }
        })
    }

    /**
     * Inside onNetFail the parameter named code shadows this method's code argument, so onFail
     * receives the error code from the model, not the login code sent in the request.
     */
    override fun getLoginResult(token: String, code: String) {
        loginResultModelK.getLoginResult(token, code, object : INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onFail(code, msg)
            }

            override fun onNetSuccess(t: String) {
                view.getLoginResultSuccess(t)
            }
        })
    }

    /**
     * The observer is typed to ProductPricesInfoV4, so the view gets the product data as that
     * object. A failure goes to getProductError instead of onFail.
     */
    override fun getProduct(appkey: String, channelId: String, userId: String, version: String?, prdIds: String) {
        productModelK.getProducts(appkey, channelId, userId, version, prdIds, object : INetObserve<ProductPricesInfoV4>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.getProductError(code, msg)
            }

            override fun onNetSuccess(t: ProductPricesInfoV4) {
                view.getProductSuccess(t)
            }
        })
    }

    // The request time is returned and handed back with the result so callers can match responses.
    override fun preUnifyScan(token: String, requestBody: RequestBody): Long {
        // The time is read before the request starts, and the success callback captures this same
        // value. A call made at 1000 ms returns 1000, and submitOrderSuccess is then called with
        // the body and 1000. A failure does not carry the stamp.
        val systemTime = System.currentTimeMillis()
        preUnifyScanModelK.preUnifyScan(token, requestBody, object : INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.submitOrderError(code, msg)
            }

            override fun onNetSuccess(t: String) {
                view.submitOrderSuccess(t, systemTime)
            }
        })
        return systemTime
    }

    // The request time is returned and handed back with the result so callers can match responses.
    override fun preRenewScan(token: String, requestBody: RequestBody): Long {
        // This shares submitOrderSuccess and submitOrderError with preUnifyScan, so the callback
        // alone does not show which request produced it. Two calls made in the same millisecond
        // also get the same stamp.
        val systemTime = System.currentTimeMillis()
        preRenewScanModelK.preRenewScan(token, requestBody, object : INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.submitOrderError(code, msg)
            }

            override fun onNetSuccess(t: String) {
                view.submitOrderSuccess(t, systemTime)
            }
        })
        return systemTime
    }

    /**
     * renewalFlag goes to the model unchanged. As in getLoginResult, code inside onNetFail is the
     * callback's own parameter, not the request code.
     */
    override fun queryPayResult(token: String, code: String, renewalFlag: Boolean) {
        queryPayResultModelK.queryPayResult(token, code, renewalFlag, object : INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
            }

            override fun onNetSuccess(t: String) {
                view.payResultSuccess(t)
            }
        })
    }

    /**
     * The rights result arrives as a Boolean and is handed to getProgramRightsSuccess unchanged.
     */
    override fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String) {
        programRightsModleK.getProgramRights(token, appKey, channelId, contentUuid, version,source, object : INetObserve<Boolean>(view) {
            override fun onNetFail(code: String, msg: String) {
            }

            override fun onNetSuccess(t: Boolean) {
                view.getProgramRightsSuccess(t)
            }
        })
    }


}
