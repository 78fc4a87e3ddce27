package com.renrofen.plugin.aitv.bean

import java.util.ArrayList

/**
 * Programs grouped under one channel id.
 */
data class AiChannelPrograms(val channelId: Int, val programs: ArrayList<AiProgram>)
