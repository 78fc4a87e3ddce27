/*
 * Callbacks for recommendation load results and for clicks and focus changes on recommended items.
 */
package tv.newtv.cboxtv

import tv.newtv.cboxtv.cms.mainPage.model.SensorAutoData

interface IRecommendExitListener {
    fun onRecommendSuccess(modelResult: SensorAutoData)
    fun onRecommendFailed()
    fun onRecommendItemClick(useProgram: Any, position: Int)
    fun onRecommendItemFocus(program: Any, position: Int, hasFocus:Boolean)
}
