/*
 * Holds the play-permission answer for content. The codes stay raw Ints, so callers compare them
 * against the values listed beside each field. pid arrives as one comma-separated string and is
 * not split here.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TencentProductsData(
        @SerializedName("cid")
        val cid: String,//定单ID
        @SerializedName("need_bids")
        val need_bids: List<Int>,
        @SerializedName("need_pkgs")
        val need_pkgs: List<String>,
        @SerializedName("pay_status")
        val pay_status: Int,//1可以播放 -1超过最大允许终端数 -3不支持vip观看
        @SerializedName("pid")
        val pid: String,//包月PackageID列表，逗号分割
        @SerializedName("playable")
        val playable: Int,//可播放标志: 0 可播放;1 未登陆;2 vip;3 付费;4感兴趣;5额度用完;6试看结束;7片库广告;
        @SerializedName("tvod")
        val tvod: TencentProductsTvod//该消费列表
) : Serializable
