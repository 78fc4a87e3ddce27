/*
 * Presenter for the points screen that holds three models and relays each one's result to a
 * MyPoinysView through an INetObserve built with the view. The two list requests deliver a Boolean
 * rather than list data, and the rules request delivers a String.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.IListNoUserModleK
import com.renrofen.plugin.usercenter.v2.model.IListUserModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPointsRuleModleK
import com.renrofen.plugin.usercenter.v2.model.ListNoUserModleK
import com.renrofen.plugin.usercenter.v2.model.ListUserModleK
import com.renrofen.plugin.usercenter.v2.model.PointsRuleModleK

class MyPointsPersenterK(val view: MyPoinysView) : IMyPointsPersenterK {
    private val listNoUserModleK: IListNoUserModleK = ListNoUserModleK()
    private val listUserModleK:IListUserModleK = ListUserModleK()
    private val pointsRuleModleK:IPointsRuleModleK = PointsRuleModleK()

    /**
     * getListNoUser and getListUser report through the same getListSuccess and getListFail
     * callbacks, so if both are in flight the view cannot tell which request a callback belongs
     * to.
     */
    override fun getListNoUser() {
        listNoUserModleK.getListNoUser(object : INetObserve<Boolean>(view){
            override fun onNetFail(code: String, msg: String) {
                view.getListFail(code, msg)
            }

            override fun onNetSuccess(t: Boolean) {
                view.getListSuccess(t)
            }
        })
    }

    override fun getListUser() {
        listUserModleK.getListUser(object : INetObserve<Boolean>(view){
            override fun onNetFail(code: String, msg: String) {
                view.getListFail(code, msg)
            }

            override fun onNetSuccess(t: Boolean) {
                view.getListSuccess(t)
            }
        })
    }

    /**
     * Rule results use their own callbacks, separate from the list ones.
     */
    override fun getPointsRule() {
        pointsRuleModleK.getPointsRule(object : INetObserve<String>(view){
            override fun onNetFail(code: String, msg: String) {
                view.getRuleFail(code, msg)
            }

            override fun onNetSuccess(t: String) {
                view.getRuleSuccess(t)
            }
        })
    }
}
