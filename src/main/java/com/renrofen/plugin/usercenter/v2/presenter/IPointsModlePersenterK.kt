/*
 * Declares one user-points request keyed by token.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IPointsModlePersenterK {
    fun getUserPoints(token: String)

}
