/*
 * Immutable, Serializable value that Gson fills from five JSON keys of the same names; as a data
 * class it gets field-based equals, hashCode and copy.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TencentProductsTvod(
    @SerializedName(value = "classification") val classification: String,
    @SerializedName(value = "lifetime") val lifetime: Int,
    @SerializedName(value = "preview_duration") val preview_duration: Int,
    @SerializedName(value = "price") val price: Int,
    @SerializedName(value = "vipprice") val vipprice: Int
) : Serializable
