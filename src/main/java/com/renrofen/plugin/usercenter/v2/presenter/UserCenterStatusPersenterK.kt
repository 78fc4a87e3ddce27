/*
 * Forwards a program-rights query and its six string arguments to a ProgramRightsModleK that is
 * created once with the presenter, then routes the result back to the view. A failure reaches the
 * view as a code and message through onFail, and a success arrives as a Boolean through
 * getProgramRightsSuccess. The view is also handed to the INetObserve constructor.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IProgramRightsModleK
import com.renrofen.plugin.usercenter.v2.model.ProgramRightsModleK

class UserCenterStatusPersenterK(val view: UserCenterStatusView) : IUserCenterStatusPersenterK {

    private val programRightsModleK: IProgramRightsModleK = ProgramRightsModleK()

    override fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String) {
        programRightsModleK.getProgramRights(
            token,
            appKey,
            channelId,
            contentUuid,
            version,
            source,
            object : INetObserve<Boolean>(view) {
                override fun onNetFail(code: String, msg: String) {
                    view.onFail(code, msg)
                }

                override fun onNetSuccess(t: Boolean) {
                    view.getProgramRightsSuccess(t)
                }
            })
    }
}
