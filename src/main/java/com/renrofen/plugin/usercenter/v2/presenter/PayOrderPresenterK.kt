/*
 * Drives an order and payment screen: it owns five models (member, user info, payment, products
 * and program rights) and maps each view request to one model call whose INetObserve result goes
 * back to the IPayOrderView. Product lookups, membership checks and order submissions report both
 * success and failure, while the program-rights, pay-result and user-info requests report only
 * success. Membership checks turn an expiry value into a yes/no VIP flag. Calls are independent of
 * each other and need no set order; they share only the view and the model instances.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.TimeUtil
import com.renrofen.plugin.usercenter.v2.model.IMemberInfoModelK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPayModelK
import com.renrofen.plugin.usercenter.v2.model.IProductsInfoModelK
import com.renrofen.plugin.usercenter.v2.model.IProgramRightsModleK
import com.renrofen.plugin.usercenter.v2.model.IUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.MemberInfoModelK
import com.renrofen.plugin.usercenter.v2.model.PayModelK
import com.renrofen.plugin.usercenter.v2.model.ProductsInfoModelK
import com.renrofen.plugin.usercenter.v2.model.ProgramRightsModleK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModelK
import okhttp3.RequestBody

class PayOrderPresenterK(val view: IPayOrderView):IPayOrderPresenterK {
    private val memberModel:IMemberInfoModelK = MemberInfoModelK()
    private val userInfoModel:IUserInfoModelK = UserInfoModelK()
    private val payModel:IPayModelK = PayModelK()
    private val productsModel:IProductsInfoModelK = ProductsInfoModelK()
    private val programRightsModle:IProgramRightsModleK = ProgramRightsModleK()

    /**
     * Unlike PayChannelPresenterK, rights come from the dedicated program-rights model; onNetFail
     * is empty, so a failure produces no view call.
     */
    override fun getProgramRights(
        token: String,
        appKey: String,
        channelId: String,
        contentUuid: String,
        version: String,
        source: String
    ) {
        programRightsModle.getProgramRights(token, appKey, channelId, contentUuid, version, source, object :INetObserve<Boolean>(view){
            override fun onNetSuccess(t: Boolean) {
                view.getProgramRightsSuccess(t)
            }
            override fun onNetFail(code: String, msg: String) {

            }

        })

    }

    override fun getTencentOnly(appKey: String, cid: String, vid: String, pid: String, userId: String) {
        // An empty string is always passed as the fifth argument of getTencentOnly, between pid
        // and userId; callers cannot supply that value.
        productsModel.getTencentOnly(appKey,cid,vid,pid,"",userId,object :INetObserve<TencentProducts>(view){
            override fun onNetSuccess(t: TencentProducts) {
                view.getTencentOnlySuccess(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.getTencentOnlyError(code,msg)
            }

        })

    }

    override fun getNewTvOnly(token: String, channelId: String, prdId: String, appKey: String, userId: String) {
        // The result is the nested ProductPricesInfoV4.ResponseBean, not the full
        // ProductPricesInfoV4 that PayChannelPresenterK passes on for member products.
        productsModel.getNewTvOnly(token,channelId,prdId,appKey,userId,object :INetObserve<ProductPricesInfoV4.ResponseBean>(view){
            override fun onNetSuccess(t: ProductPricesInfoV4.ResponseBean) {
                view.getNewTvOnlySuccess(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.getNewTvOnlyError(code,msg)
            }

        })
    }

    override fun requestMemberInfoTencent(appKey: String, token: String) {
        memberModel.requestMemberInfoTencent(appKey, token, object :INetObserve<Long>(view){
            override fun onNetSuccess(t: Long) {
                // An expiry at or before TimeUtil's current time means not VIP; with the clock at
                // 5000, t = 5000 gives setVip(false) and t = 5001 gives setVip(true). t must be on
                // the same millisecond scale as that clock.
                if(t<=TimeUtil.getInstance().currentTimeInMillis){
                    view.setVip(false)
                }else{
                    view.setVip(true)
                }

            }
            override fun onNetFail(code: String, msg: String) {
                // Both membership checks share requestMemberInfoError, so the view cannot tell
                // from the callback whether the Tencent or the NewTv check failed.
                view.requestMemberInfoError(code,msg)
            }

        })
    }

    override fun queryPayResult(token: String, code: String, renewalFlag: Boolean) {
        // The String result goes straight to payResultSuccess; onNetFail is empty, so a failed
        // query produces no view call.
        payModel.queryPayResult(token, code, renewalFlag, object :INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.payResultSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {

            }

        })
    }

    /**
     * preRenewScan, preUnifyScan and getPreTxPointScan all report through submitOrderSuccess and
     * submitOrderError, so the view cannot tell which submission answered; the RequestBody is
     * passed through as given.
     */
    override fun preRenewScan(token: String, requestBody: RequestBody) {
        payModel.preRenewScan(token,requestBody,object :INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.submitOrderSuccess(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.submitOrderError(code,msg)
            }
        })
    }
    override fun preUnifyScan(token: String, requestBody: RequestBody) {
        payModel.preUnifyScan(token,requestBody,object :INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.submitOrderSuccess(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.submitOrderError(code,msg)
            }
        })
    }

    override fun getPreTxPointScan(token: String, requestBody: RequestBody) {
        payModel.getPreTxPointScan(token,requestBody,object :INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.submitOrderSuccess(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.submitOrderError(code,msg)
            }
        })
    }

    override fun requestUserInfo(token: String) {
        // Same user-info lookup as PayChannelPresenterK.getUserInfo, exposed here as
        // requestUserInfo; failures are not forwarded.
        userInfoModel.getUserInfo(token,object :INetObserve<UserInfoK>(view){
            override fun onNetSuccess(t: UserInfoK) {
                view.getUserInfoSuccess(t)
            }
            override fun onNetFail(code: String, msg: String) {

            }
        })

    }
    override fun requestMemberInfoNewTv(appKey: String, token: String) {
        memberModel.requestMemberInfoNewTv(appKey, token, object :INetObserve<Long>(view){
            override fun onNetSuccess(t: Long) {
                // Same expiry rule as requestMemberInfoTencent: t at or before the current time
                // gives setNewTVVip(false), anything later gives true.
                if(t<=TimeUtil.getInstance().currentTimeInMillis){
                    view.setNewTVVip(false)
                }else{
                    view.setNewTVVip(true)
                }

            }

            override fun onNetFail(code: String, msg: String) {
                view.requestMemberInfoError(code,msg)
            }

        })
    }




}
