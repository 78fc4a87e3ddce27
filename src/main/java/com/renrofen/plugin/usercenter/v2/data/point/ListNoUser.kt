/*
 * Response wrapper holding a task list plus error and error_description strings, all nullable.
 */
package com.renrofen.plugin.usercenter.v2.data.point

/**
 * 获取积分任务
 */
class ListNoUser {
    var data: List<PointTaskBean>? = null
    var error: String? = null
    var error_description: String? = null
}
