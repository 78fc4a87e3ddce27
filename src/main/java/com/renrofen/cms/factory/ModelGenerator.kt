/*
 * Maps a content type string to the matching concrete request model, built with the caller's ids,
 * callback and group id. The Program overload first reads those fields from the program. An
 * unknown or null type yields null, so callers must handle a missing model.
 */
package com.renrofen.cms.factory

import android.util.Log
import com.renrofen.cms.bean.Program
import com.renrofen.cms.factory.model.SpecialModel
import com.renrofen.cms.factory.model.newtv.CgModel
import com.renrofen.cms.factory.model.newtv.CsModel
import com.renrofen.cms.factory.model.newtv.PsModel
import com.renrofen.cms.factory.model.newtv.TvModel
import com.renrofen.cms.factory.model.tx.TxCgModel
import com.renrofen.cms.factory.model.tx.TxCpModel
import com.renrofen.cms.factory.model.tx.TxCsModel
import com.renrofen.cms.factory.model.tx.TxPgModel
import com.renrofen.cms.factory.model.tx.TxPsModel
import com.renrofen.cms.factory.model.tx.TxTvModel
import com.renrofen.pub.Constants

object ModelGenerator {
    fun makeModel(program: Program?, callback: ModelResultCallback?, groupId: Long): BaseRequestModel? {
        // This overload reads contentType and contentId from the program, and passes the group id
        // through unchanged; a zero is replaced in the overload below.
        return makeModel(program?.contentType, program?.contentId, program?.l_focusId, callback, groupId)
                .also {
                    Log.d("ModelGenerator", "generate model = $it")
                }
    }

    fun makeModel(contentType: String?, contentId: String?, focusId: String?, callback: ModelResultCallback?, groupId: Long): BaseRequestModel? {
        var gid = groupId
        // A zero groupId is treated as unset and replaced by the current time in milliseconds, so
        // a caller passing 0L gets a fresh group id for the new model.
        if (gid == 0L) gid = System.currentTimeMillis()
        // Types are compared with == on strings, so matching is exact and case-sensitive. The
        // first matching branch wins, and a null contentType matches none and falls through to
        // null.
        return when {
            contentType == Constants.ContentType.CONTENTTYPE_PS -> PsModel(contentId, focusId, callback, gid)
            contentType == Constants.ContentType.CONTENTTYPE_CG -> CgModel(contentId, focusId, callback, gid)
            contentType == Constants.ContentType.CONTENTTYPE_CS -> CsModel(contentId, focusId, callback, gid)
            contentType == Constants.ContentType.CONTENTTYPE_TV -> TvModel(contentId, focusId, callback, gid)

            contentType == Constants.ContentType.CONTENTTYPE_TX_PS -> TxPsModel(contentId, focusId, callback, gid)
            contentType == Constants.ContentType.CONTENTTYPE_TX_CG -> TxCgModel(contentId, focusId, callback, gid)
            // This branch and the "Special" branch compare against string literals rather than
            // Constants entries.
            contentType == "TX-CS" -> TxCsModel(contentId, focusId, callback, gid)
            contentType == Constants.ContentType.CONTENTTYPE_TX_PG -> TxPgModel(contentId, focusId, callback, gid)
            contentType == Constants.ContentType.CONTENTTYPE_TX_CP -> TxCpModel(contentId, focusId, callback, gid)
            contentType == Constants.ContentType.CONTENTTYPE_TX_TV -> TxTvModel(contentId, focusId, callback, gid)
            contentType == "Special" -> SpecialModel(contentId,focusId,callback,gid)
            else -> {
                // Unsupported types yield null rather than throwing.
                null
            }
        }.also {
            Log.d("ModelGenerator", "generate model = $it")
        }

    }
}
