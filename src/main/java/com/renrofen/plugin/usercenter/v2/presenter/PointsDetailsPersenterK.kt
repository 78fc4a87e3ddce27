/*
 * Connects a PointsDetailsView to two network models. Each public call starts one request, and the
 * anonymous INetObserve passed with it forwards the outcome to exactly one matching view callback,
 * for either success or failure. Both models are created with the presenter and used only by it.
 * The two requests are independent and may finish in any order.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPointsModleK
import com.renrofen.plugin.usercenter.v2.model.IRecordListModleK
import com.renrofen.plugin.usercenter.v2.model.PointsModleK
import com.renrofen.plugin.usercenter.v2.model.RecordListModleK

class PointsDetailsPersenterK(val view: PointsDetailsView): IPointsDetailsPersenterK {

    private val recordListModleK: IRecordListModleK = RecordListModleK()
    private val pointsModleK: IPointsModleK = PointsModleK()

    /**
     * The nullable token and queryId, along with prev and count, are passed on unchanged; the
     * presenter applies no checks or defaults.
     */
    override fun getRecordList(token: String?, prev: Boolean, count: Int, queryId: String?) {
        recordListModleK.getRecordList(token, prev, count, queryId, object : INetObserve<PointsDetails>(view) {
            override fun onNetSuccess(t: PointsDetails) {
                view.getRecordListSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getRecordListFails(code, msg)
            }
        })
    }

    override fun getUserPoints(token: String) {
        pointsModleK.getUserPoints(token, object : INetObserve<UserPoints>(view){
            override fun onNetSuccess(t: UserPoints) {
                view.getUserPointsSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getUserPointsFail(code, msg)
            }
        })
    }

}
