/*
 * Contract that fetches the points rule text as a string.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IPointsRuleModleK {
    fun getPointsRule(observe: INetObserve<String>)
}
