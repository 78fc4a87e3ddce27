/*
 * Gson maps one membership right per JSON object: which organization, user and product it belongs
 * to, when it expires and whether it has expired. Serializable lets it travel in a Bundle or
 * Intent.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * expireTime stays a String here, so callers must parse it themselves. expireFlag is taken as
 * delivered and is not worked out from expireTime.
 */
data class MemberRightsBean(
        /**
         * 主键id
         */
        @SerializedName("id")
        val id: Int,
        /**
         * 机构标识ID
         */
        @SerializedName("appKey")
        val appKey: String,
        /**
         * 用户ID
         */
        @SerializedName("userId")
        val userId: Long,
        /**
         * 商品Id
         */
        @SerializedName("productId")
        val productId: Int,
        /**
         * 商品名称
         */
        @SerializedName("productName")
        val productName: String,
        /**
         * 过期时间,时间戳
         */
        @SerializedName("expireTime")
        val expireTime: String,
        /**
         * 是否过期
         */
        @SerializedName("expireFlag")
        val expireFlag: Boolean
) : Serializable
