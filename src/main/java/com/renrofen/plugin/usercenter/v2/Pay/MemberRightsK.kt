/*
 * Wrapper for the "rights" array. The list is nullable, so callers must check for null.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MemberRightsK(
        @SerializedName("rights")
        val rights: List<MemberRightsBean>?
) : Serializable
