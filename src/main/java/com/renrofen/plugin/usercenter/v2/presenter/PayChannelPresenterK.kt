/*
 * Serves a payment-channel screen by owning a user-info, a products and a payment model and
 * turning each view request into one model call. Each call wraps the view in an INetObserve whose
 * success branch calls the matching view method with the result. Only the product-price request
 * forwards failures; the rights and user-info handlers leave onNetFail empty, so the view gets no
 * call when they fail.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Context
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPayModelK
import com.renrofen.plugin.usercenter.v2.model.IProductsInfoModelK
import com.renrofen.plugin.usercenter.v2.model.IUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.PayModelK
import com.renrofen.plugin.usercenter.v2.model.ProductsInfoModelK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModelK

class PayChannelPresenterK(val context: Context,val view:IPayChannelView):IPayChannelPresenter {
    private val userInfoModel:IUserInfoModelK = UserInfoModelK()
    private val productsInfoModel:IProductsInfoModelK = ProductsInfoModelK()
    private val payModel:IPayModelK = PayModelK()


    /**
     * Program rights here go through the payment model rather than a separate rights model; its
     * Boolean result is passed straight to the view.
     */
    override fun getProgramRights(
        token: String,
        appKey: String,
        channelId: String,
        contentUuid: String,
        version: String,
        source: String
    ) {
        payModel.getProgramRights(token, appKey, channelId, contentUuid, version, source, object :INetObserve<Boolean>(view){
            override fun onNetSuccess(t: Boolean) {
                view.getProgramRightsSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {

            }

        })

    }

    override fun getUserInfo(token: String) {
        userInfoModel.getUserInfo(token,object :INetObserve<UserInfoK>(view){
            override fun onNetSuccess(t: UserInfoK) {
                view.getUserInfoSuccess(t)
            }
            override fun onNetFail(code: String, msg: String) {

            }

        })

    }

    /**
     * appkey, channelId and userId go to getProducts in that order; both the full
     * ProductPricesInfoV4 and any failure reach the view.
     */
    override fun getMemberProductsInfo(appkey: String, channelId: String, userId: String) {
        productsInfoModel.getProducts(appkey,channelId,userId,object :INetObserve<ProductPricesInfoV4>(view){
            override fun onNetFail(code: String, msg: String) {
                view.getMemberProductsInfoError(code,msg)
            }

            override fun onNetSuccess(t: ProductPricesInfoV4) {
                view.getMemberProductsInfoSuccess(t)
            }

        })
    }
}
