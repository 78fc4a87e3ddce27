package com.renrofen.libs.uc

/**
 * UC返回回调
 */
interface IUserInfoCallback {
    /**
     *  回调方法
     *  userInfo: 用户信息
     *  isLogin: 是否登录
     */
    fun userInfo(userInfo: String,isLogin: Boolean)
    /**
     * 回调方法
     * e: 获取UC中某个属性信息错误
     */
    fun onError(e: Throwable){}
    /**
     * 回调方法
     * message: 用户离线信息
     */
    fun dealUserOffLine(message:String)
}
