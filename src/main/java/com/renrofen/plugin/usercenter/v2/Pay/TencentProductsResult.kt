/*
 * Holds a response's status fields as an immutable, Serializable value; Gson binds each JSON key
 * to the property of the same name.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TencentProductsResult(
    @SerializedName(value = "ret") val ret: Int,
    @SerializedName(value = "code") val code: Int,
    @SerializedName(value = "msg") val msg: String,
    @SerializedName(value = "costtime") val costtime: Int
) : Serializable
