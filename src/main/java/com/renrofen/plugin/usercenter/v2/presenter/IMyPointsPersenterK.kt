/*
 * Three loads that take no arguments: the points rule, a list without a user and a list with a
 * user.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IMyPointsPersenterK {
    fun getPointsRule()

    fun getListNoUser()

    fun getListUser()

}
