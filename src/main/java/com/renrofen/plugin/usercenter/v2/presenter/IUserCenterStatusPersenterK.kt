/*
 * Declares a single program-rights request identified by token, app key, channel, content id,
 * version and source.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IUserCenterStatusPersenterK {
    fun getProgramRights(
        token: String,
        appKey: String,
        channelId: String,
        contentUuid: String,
        version: String,
        source: String
    )
}
