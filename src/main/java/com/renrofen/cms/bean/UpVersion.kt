package com.renrofen.cms.bean

/**
 * An available update (VERSION_UP bradypod/api/apps). upgradeType "1" is a forced update.
 */
data class UpVersion(
    var versionCode: String? = null,
    var versionName: String? = null,
    var packageDownloadUrl: String? = null,
    var md5: String? = null,
    var upgradeType: String? = null,
    var description: String? = null
)
