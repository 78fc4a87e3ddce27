/*
 * Pairs trailer entries with regular entries by episode string. One pass drops items with a null
 * or empty episode and splits the rest into trailers and a set of regular episodes. The filter
 * runs after the loop, so the order between a trailer and its matching regular item does not
 * matter.
 */
package com.renrofen.plugin.details.presenter

import com.renrofen.cms.bean.TencentSubContent

/**
 * 腾讯相关工具
 */
object TencentPresenterUtils {

    /**
     * 筛选出集数与非预告内容相同的预告
     */
    @JvmStatic
    fun filterPsLong(data: List<TencentSubContent>): List<TencentSubContent> {

        val zhengpian = ArrayList<TencentSubContent>()// 预告列表
        val numList = mutableSetOf<String>()// 集数数字

        for (item in data) {

            if (item.episode.isNullOrEmpty()) {
                continue
            }

            if (item.positiveTrailer == "2") {
                zhengpian.add(item)
            } else {
                numList.add(item.episode)
            }

        }

        // For example, trailers for episodes 3 and 4 plus a regular episode 3 return only trailer
        // 3.
        return zhengpian
            .filter { numList.contains(it.episode) }
    }

}
