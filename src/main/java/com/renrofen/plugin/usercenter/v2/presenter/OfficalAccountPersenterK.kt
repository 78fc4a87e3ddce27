/*
 * Passes a user-list request from an OfficalAccountView to a ListUserModleK it creates itself, and
 * hands the Boolean result, or the failure code and message, back to that same view.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.IListUserModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.ListUserModleK

class OfficalAccountPersenterK(val view: OfficalAccountView):IOfficalAccountPersenterK {
    private val listUserModleK:IListUserModleK = ListUserModleK()

    override fun getListUser() {
        // The view is also handed to the INetObserve constructor as well as being called directly
        // below.
        listUserModleK.getListUser(object :INetObserve<Boolean>(view){
            override fun onNetSuccess(t: Boolean) {
                view.getListSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
               view.getListFail(code,msg)
            }

        })
    }

}
