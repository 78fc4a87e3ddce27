/*
 * Contract each jump parser fulfils: parse() fills its values, after which the getters, bundle()
 * and doAction() expose them, and clear() discards them.
 */
package com.renrofen.external

import android.os.Bundle

interface IExternalJumper {

    //真实调用NewTV的action，格式为 actionType|contentType
    fun getExternalAction(): String?

    //真实调用NewTV的参数 eg: countDown=10&name=poison&age=32
    fun getExternalParams(): String?

    fun parse()

    fun getValueByKey(key: String): String?

    //外部跳转体系下，跳转类型：页面跳转、单品全屏播放跳转
    fun getActionType(): String?

    //去向,根据actionType而定
    fun getContentType(): String?

    fun bundle(): Bundle?

    fun isNavJump(): Boolean

    fun isFilterJump(): Boolean

    fun isFromOuter(): Boolean

    fun doAction()

    fun clear()

    fun getVersion():String?
}
