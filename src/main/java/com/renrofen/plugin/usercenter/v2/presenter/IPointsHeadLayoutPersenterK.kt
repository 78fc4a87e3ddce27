/*
 * Declares one user-info request keyed by token.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IPointsHeadLayoutPersenterK {
    fun getUserInfo(token: String)

}
