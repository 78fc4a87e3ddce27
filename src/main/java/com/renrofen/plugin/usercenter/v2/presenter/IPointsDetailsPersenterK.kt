/*
 * Fetches user points and a record list. In the record list, token and queryId may be null.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IPointsDetailsPersenterK {
    fun getUserPoints(token: String)

    fun getRecordList(token: String?, prev: Boolean, count: Int, queryId: String?)
}
