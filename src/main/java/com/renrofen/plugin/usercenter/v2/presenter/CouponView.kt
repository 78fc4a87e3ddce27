/*
 * Success and failure callbacks for the two requests that CouponPersenterK makes. Each failure
 * callback receives the code and message from onNetFail.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers

interface CouponView: OfflineView {
    fun tencentMemberQrCodeSuccess (t: MZUrl)
    fun tencentMemberQrCodeFail (code: String, msg: String)

    fun getUnusedVouchersSuccess (t: UnusedVouchers)
    fun getUnusedVouchersFail (code: String, msg: String)
}
