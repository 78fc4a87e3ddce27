/*
 * Declares a single login call that takes no arguments and returns nothing.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface ILoginEveryDayPersenterK {
    fun login()
}
