/*
 * Callbacks reporting whether the member QR code request succeeded, with its MZUrl on success.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl

interface OrderView:OfflineView {
    fun tencentMemberQrCodeFail(code: String, msg: String)

    fun tencentMemberQrCodeSuccess(t: MZUrl)
}
