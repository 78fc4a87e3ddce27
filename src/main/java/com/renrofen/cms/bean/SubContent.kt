package com.renrofen.cms.bean

import com.renrofen.pub.annotation.Title

/**
 * One episode or child item of a content.
 */
data class SubContent(
    var contentID: String? = null,
    var contentUUID: String? = null,
    var contentType: String? = null,
    var programId: String? = null,
    /** Marked for the lists that find an item's title by reflection (special ThirteenRightAdapter). */
    @field:Title
    var title: String? = null,
    var subTitle: String? = null,
    var vImage: String? = null,
    var hImage: String? = null,
    var pic496x280: String? = null,
    var drm: String? = null,
    var duration: String? = null,
    var grade: String? = null,
    var recentMsg: String? = null,
    var recentNum: String? = null,
    var realExclusive: String? = null,
    var mamId: String? = null,
    var subType: String? = null,
    var typeName: String? = null,
    var vipFlag: String? = null,
    var exp_id: String? = null,
    var log_id: String? = null,
    var retrieve_id: String? = null,
    var strategy_id: String? = null,
    var weight: String? = null,
    var isUpload: Int = 0
)
