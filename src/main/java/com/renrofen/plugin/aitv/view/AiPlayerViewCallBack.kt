/*
 * Callbacks for leaving full screen and reporting program changes.
 */
package com.renrofen.plugin.aitv.view

import com.renrofen.plugin.aitv.bean.AiProgram

interface AiPlayerViewCallBack {

    fun exitFullScreen()

    fun onProgramChanged(aiProgram: AiProgram)
}
