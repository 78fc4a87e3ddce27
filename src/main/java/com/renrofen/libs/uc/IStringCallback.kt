package com.renrofen.libs.uc

/**
 * UC返回回调
 */
interface IStringCallback {
    /**
     *  回调方法
     *  str: 需要的值
     */
    fun info(str: String)
    /**
     * 回调方法
     * e: 获取UC中某个属性信息错误
     */
    fun onError(e: Throwable) {}
    /**
     * 回调方法
     * message: 用户离线信息
     */
    fun dealUserOffLine(message:String)
}
