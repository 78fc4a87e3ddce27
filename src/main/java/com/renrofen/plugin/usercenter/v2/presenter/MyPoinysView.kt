/*
 * Callbacks for the points screen: the list outcome as a Boolean, the rules as a String.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface MyPoinysView : OfflineView{
    fun getListSuccess(t:Boolean)

    fun getListFail(code:String,msg:String)

    fun getRuleSuccess(t:String)

    fun getRuleFail(code: String, msg: String)
}
