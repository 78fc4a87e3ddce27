/*
 * Router is a static front for one registered IRouter delegate. Each jump method packs its
 * arguments into a Bundle under fixed string keys and passes it to the delegate's router call. The
 * external-jump and intent methods forward straight to the delegate. registerInstance must run
 * first. Until then every call does nothing, and the Boolean and Intent methods return false or
 * null. The overloads differ only in which keys they fill. Most of them also set action_from and
 * action_ad_entry to false.
 */
package com.renrofen.pub

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf

object Router {

    /**
     * This is the one delegate shared by every method here. While it is null, each jump is
     * silently dropped.
     */
    private var mInstance: IRouter? = null

    @JvmStatic
    fun registerInstance(router: IRouter?) {
        // This replaces any earlier delegate. Passing null clears it, so later calls do nothing.
        mInstance = router
    }

    @JvmStatic
    fun activityJump(
        context: Context?,
        contentId: String?,
        actionType: String?,
        contentType: String?
    ) {
        // A null argument still creates its key, holding a null value, so receivers must cope with
        // null strings.
        val bundle =
            bundleOf(
                "content_type" to contentType,
                "content_uuid" to contentId,
                "action_type" to actionType,
                "action_from" to false,
                "action_ad_entry" to false
            )
        // With no delegate registered, the safe call skips navigation without raising an error.
        mInstance?.router(context, bundle)
    }

    @JvmStatic
    fun activityJumpWithChildUUID(
        context: Context?,
        contentId: String?,
        actionType: String?,
        contentType: String?,
        childUUID: String?
    ) {
        // This holds the same keys as the first overload, plus content_child_uuid.
        val bundle =
            bundleOf(
                "content_type" to contentType,
                "content_uuid" to contentId,
                "action_type" to actionType,
                "content_child_uuid" to childUUID,
                "action_from" to false,
                "action_ad_entry" to false
            )
        mInstance?.router(context, bundle)
    }

    @JvmStatic
    fun activityJumpWithFocusID(
            context: Context?,
            contentId: String?,
            actionType: String?,
            contentType: String?,
            focusId: String?
    ) {
        // The focusId key is camel case, unlike the snake_case keys beside it.
        val bundle =
                bundleOf(
                        "content_type" to contentType,
                        "content_uuid" to contentId,
                        "action_type" to actionType,
                        "focusId" to focusId,
                        "action_from" to false,
                        "action_ad_entry" to false
                )
        mInstance?.router(context, bundle)
    }

    @JvmStatic
    fun activityJump(
        context: Context?,
        actionType: String?,
        contentType: String?,
        contentUUID: String?,
        actionURI: String?,
        defaultUUID: String?
    ) {
        // contentUUID is written under both content_uuid and page_uuid. defaultUUID is written
        // under default_uuid, content_child_uuid and focusId. A receiver reading any one of these
        // keys therefore gets the same value.
        val bundle =
            bundleOf(
                "content_type" to contentType,
                "content_uuid" to contentUUID,
                "page_uuid" to contentUUID,
                "action_type" to actionType,
                "action_uri" to actionURI,
                "default_uuid" to defaultUUID,
                "content_child_uuid" to defaultUUID,
                "action_from" to false,
                "action_ad_entry" to false,
                "focusId" to defaultUUID
            )
        mInstance?.router(context, bundle)
    }

    @JvmStatic
    fun activityJump(
        context: Context?,
        actionType: String?,
        contentType: String?,
        contentUUID: String?,
        actionURI: String?,
        defaultUUID: String?,
        apkParams: String
    ) {
        // These are the keys of the six-argument overload plus apkParam, which is the only key
        // whose value cannot be null here.
        val bundle =
            bundleOf(
                "content_type" to contentType,
                "content_uuid" to contentUUID,
                "page_uuid" to contentUUID,
                "action_type" to actionType,
                "action_uri" to actionURI,
                "default_uuid" to defaultUUID,
                "content_child_uuid" to defaultUUID,
                "action_from" to false,
                "action_ad_entry" to false,
                "focusId" to defaultUUID,
                "apkParam" to apkParams
            )
        mInstance?.router(context, bundle)
    }

    @JvmStatic
    fun activityJump(
        context: Context?,
        actionType: String?,
        contentType: String?,
        contentUUID: String?,
        actionURI: String?
    ) {
        // This matches the overload above without the three defaultUUID keys.
        val bundle =
            bundleOf(
                "content_type" to contentType,
                "content_uuid" to contentUUID,
                "page_uuid" to contentUUID,
                "action_type" to actionType,
                "action_uri" to actionURI,
                "action_from" to false,
                "action_ad_entry" to false
            )
        mInstance?.router(context, bundle)
    }

    @JvmStatic
    fun activityJump(
        context: Context?,
        bundle: Bundle?
    ) {
        // The caller's bundle is passed on unchanged, and no action_from or action_ad_entry
        // default is added.
        mInstance?.router(context, bundle)
    }

    @JvmStatic
    fun activityJump(
        context: Context?,
        isAdEntry: Boolean,
        actionType: String?,
        contentType: String?,
        contentUUID: String?,
        actionURI: String?
    ) {
        // This is the only overload where action_ad_entry comes from the caller instead of being
        // fixed to false.
        val bundle =
            bundleOf(
                "content_type" to contentType,
                "content_uuid" to contentUUID,
                "page_uuid" to contentUUID,
                "action_type" to actionType,
                "action_uri" to actionURI,
                "action_from" to false,
                "action_ad_entry" to isAdEntry
            )
        mInstance?.router(context, bundle)
    }

    private fun isGameDetail(contentType: String?): Boolean {
        // The match is exact and case sensitive, so null or "ct" gives false.
        return "CT" == contentType
    }

    @JvmStatic
    fun detailsJumpActivity(context: Context?, contentType: String?, contentId: String?) {
        // For example, contentType "CT" selects ACTION_OPEN_GAME_DETAIL, while "VIDEO" or null
        // selects ACTION_OPEN_DETAILS. contentId fills both content_uuid and page_uuid.
        val bundle = bundleOf(
            "action_type" to if (isGameDetail(contentType)) {
                Constants.ActionType.ACTION_OPEN_GAME_DETAIL
            } else {
                Constants.ActionType.ACTION_OPEN_DETAILS
            },
            "content_type" to contentType,
            "content_uuid" to contentId,
            "page_uuid" to contentId,
            "action_from" to false,
            "action_ad_entry" to false
        )
        mInstance?.router(context, bundle)
    }

    @JvmStatic
    fun jumpActivity(
        context: Context?,
        contentId: String?,
        actionType: String?,
        contentType: String?,
        childUUID: String?
    ) {
        // Unlike activityJumpWithChildUUID, this bundle has no action_from or action_ad_entry keys
        // at all.
        val bundle = bundleOf(
            "content_uuid" to contentId,
            "action_type" to actionType,
            "content_type" to contentType,
            "content_child_uuid" to childUUID
        )
        mInstance?.router(context, bundle)
    }

    /**
     * 创建跳转的Intent
     */
    @JvmStatic
    private fun createIntent(export: String) = mInstance?.getIntent(export)

    @JvmStatic
    fun openExternal(context: Context?, action: String?, params: String?): Boolean {
        // This returns false when no delegate is registered. Otherwise it returns the delegate's
        // own result.
        return mInstance?.jumpExternal(context, action, params) ?: false
    }

    @JvmStatic
    fun router(context: Context?, bundle: Bundle?) {
        // This behaves the same as activityJump(context, bundle).
        mInstance?.router(context, bundle)
    }

    @JvmStatic
    fun jumpExternal(context: Context?, action: String?, params: String?): Boolean {
        return mInstance?.jumpExternal(context, action, params) ?: false
    }

    @JvmStatic
    fun getIntent(export: String): Intent? {
        // This returns null while no delegate is registered.
        return mInstance?.getIntent(export)
    }
}
