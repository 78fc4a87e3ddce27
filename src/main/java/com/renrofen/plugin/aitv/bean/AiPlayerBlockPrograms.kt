package com.renrofen.plugin.aitv.bean

import java.util.ArrayList

/**
 * Response wrapper: error code and message plus per-channel program lists.
 */
data class AiPlayerBlockPrograms(
    val errorCode: String,
    val errorMessage: String,
    val data: ArrayList<AiChannelPrograms>)
