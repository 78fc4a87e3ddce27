/*
 * An interface of read-only getters that expose identifiers, names and classification of program
 * content at several levels, plus provider, access and DRM values. Every String result is
 * nullable, so callers must handle absent data, while the two Boolean flags are non-null.
 */
package com.renrofen.plugin.player.player.invoker

interface ISensor {

    fun getLbId(): String?

    fun getLbName(): String?

    fun getTvShowId(): String?

    fun getTvShowName(): String?

    fun getFirstLevelProgramType(): String?
    fun getSecondLevelProgramType(): String?

    fun getProgramThemeId(): String?
    fun getProgramThemeName(): String?

    fun getProgramGroupName(): String?
    fun getProgramGroupId(): String?

    fun getProgramSetName(): String?

    fun getProgramSetId(): String?

    fun getProgramName(): String?

    fun getProgramId(): String?

    /**
     * 媒资 提供方 ID
     */
    fun getCpId(): String?

    /**
     * 媒资 提供方名称
     */
    fun getCpName(): String?

    fun isFree(): Boolean

    fun isTrial(): Boolean

    fun getVipFlag(): String?

    fun getDrm(): String?
}
