/*
 * Declares a single getListUser call that takes no arguments and returns nothing.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IOfficalAccountPersenterK {
    fun getListUser()
}
