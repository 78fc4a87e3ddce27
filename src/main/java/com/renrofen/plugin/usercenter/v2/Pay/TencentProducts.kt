/*
 * Top-level response pairing a result object with a data object, read from the "result" and "data"
 * keys.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TencentProducts(
        @SerializedName("result")
        val result: TencentProductsResult,
        @SerializedName("data")
        val data: TencentProductsData
) : Serializable
