/*
 * Fetches the logged-in user's task list using the token saved in preferences. The request runs on
 * an IO thread and the outcome is delivered on the main thread. It follows the same accept/reject
 * rule as ListNoUserModleK and caches accepted replies under the same "point_task" key.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.CmsLibary
import com.renrofen.cms.utils.SPrefUtils
import com.renrofen.libs.util.SharePreferenceUtils
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import tv.newtv.cboxtv.MainPageApplication

class ListUserModleK : IListUserModleK {
    override fun getListUser(observe: INetObserve<Boolean>) {
        // The token is read at call time and sent with a "Bearer " prefix, so a token saved later
        // doesn't affect a request already sent.
        NetClient.userCenterNewApi.getListUser("Bearer " + SharePreferenceUtils.getToken(MainPageApplication.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val result = responseBody.string()
                        val `object` = JSONObject(result)
                        // Only an "error" value of exactly "0" counts as success.
                        if ("0" == `object`.optString("error")) {
                            // This shares its key with ListNoUserModleK, so the key holds
                            // whichever list was last accepted.
                            SPrefUtils.setValue(CmsLibary.getContext(), "point_task", result)
                            observe.onNetSuccess(true)
                        } else {
                            observe.onNetSuccess(false)
                        }
                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {

                    }
                })
    }

}
