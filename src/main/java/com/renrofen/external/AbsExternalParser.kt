/*
 * Collects key/value pairs from an incoming external jump into one shared map and turns them into
 * the forms callers need: an "actionType|contentType" string, a query string (or "fid=" JSON for
 * filter jumps), and an Android Bundle. Subclasses implement parse() and feed values in through
 * parseAction, parseParams or appendValue. A translate map set beforehand renames keys as they are
 * stored. Storing a non-empty action_type marks the parser as an external jump, and
 * getExternalAction, getExternalParams and bundle return null until that happens.
 */
package com.renrofen.external

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import org.json.JSONObject

abstract class AbsExternalParser<T> constructor(
        flavor: String?,
        data: T? = null) : IExternalJumper {

    companion object {
        const val EXTERNAL_ACTION_TYPE = "action_type"

        const val EXTERNAL_CONTENT_TYPE = "content_type"

        const val TAG = "ExternalParser"
    }

    //写入action_type后为true
    private var isExternalJump = false

    /**
     * Holds every stored pair, including action_type and content_type; clear sets it to null,
     * after which appendValue stores nothing and the getters return null.
     */
    private var valuesMap: HashMap<String, String>? = HashMap<String, String>()

    //请求外部参数映射表
    private var mTranslateMap: HashMap<String, String>? = null

    abstract override fun parse()

    abstract fun getParserType(): String

    override fun getActionType(): String? {
        return this.valuesMap?.get(EXTERNAL_ACTION_TYPE)
    }

    override fun doAction() {
        // Forwards the four derived values to the shared ExternalConfig listener; nothing happens
        // if no listener is set.
        ExternalConfig.instance.doAction(this.getExternalAction(), this.getExternalParams(), this.getActionType(), this.getContentType())
    }

    override fun getContentType(): String? {
        return this.valuesMap?.get(EXTERNAL_CONTENT_TYPE)
    }

    /**
     * Appends actionType, then "|contentType", each only if present: action "play" and content
     * "video" give "play|video", while content alone gives "|video".
     */
    override fun getExternalAction(): String? {
        if (!this.isExternalJump) {
            return null
        }
        var externalAction = StringBuilder()
        this.getActionType()?.let {
            externalAction.append(it)
        }
        this.getContentType()?.let {
            externalAction.append("|$it")
        }
        Log.d(TAG, "externalAction:$externalAction")
        return externalAction.toString()
    }

    /**
     * Keeps the two routing keys out of both the params string and the filter JSON.
     */
    private fun isAllowParamKey(k: String): Boolean {
        return k != EXTERNAL_ACTION_TYPE && k != EXTERNAL_CONTENT_TYPE
    }

    override fun getExternalParams(): String? {
        if (!this.isExternalJump) {
            return null
        }
        // Filter jumps pack the remaining pairs as a JSON object, so a stored id=5 becomes
        // fid={"id":"5"}.
        if (this.isFilterJump() && this.valuesMap != null) {
            val jsonObject = JSONObject()
            this.valuesMap?.let {
                if (it.isNotEmpty()) {
                    for (k in it.keys) {
                        if (isAllowParamKey(k)) {
                            jsonObject.put(k, it[k])
                        }
                    }
                }
            }
            return "fid=$jsonObject"
        }
        if (this.valuesMap != null) {
            // Otherwise joins the remaining pairs as k=v with "&" in HashMap iteration order; with
            // no other keys the result is an empty string.
            val externalParamBuilder = StringBuilder()
            this.valuesMap?.let {
                if (it.isNotEmpty()) {
                    for (k in it.keys) {
                        if (isAllowParamKey(k)) {
                            val value = it[k]
                            if (externalParamBuilder.isNotEmpty()) {
                                externalParamBuilder.append("&")
                            }
                            externalParamBuilder.append(k).append("=").append(value)
                        }
                    }
                }
            }
            Log.d(TAG, "externalParams:$externalParamBuilder")
            return externalParamBuilder.toString()
        }
        return null
    }

    override fun bundle(): Bundle? {
        if (!this.isExternalJump) {
            return null
        }
        // Copies every pair, routing keys included, with backslashes removed from values, then
        // adds the flag action_from=true.
        if (this.valuesMap != null && this.valuesMap?.size ?: 0 > 0) {
            val bundle = Bundle()
            this.valuesMap?.let {
                for (k in it.keys) {
                    it[k]?.let { it1 ->
                        bundle.putString(k, it1.replace("\\", ""))
                    }
                }
            }
            bundle.putBoolean("action_from", true)
            return bundle
        }
        return null
    }

    protected fun appendValue(key: String, value: String) {
        if (this.valuesMap != null) {
            this@AbsExternalParser.valuesMap?.let {
                // Writes are made under the map's lock; empty values are dropped before anything
                // else, so an empty action_type does not mark the jump.
                synchronized(it) {
                    if (TextUtils.isEmpty(value)) {
                        return
                    }
                    if (key == EXTERNAL_ACTION_TYPE) {
                        this@AbsExternalParser.isExternalJump = true
                    }
                    // A translated key containing commas fans the value out: with map {"vid" to
                    // "id,videoId"}, appendValue("vid", "7") stores id=7 and videoId=7.
                    if (this@AbsExternalParser.mTranslateMap != null && this@AbsExternalParser.mTranslateMap!!.containsKey(key)) {
                        val translatedKey = this@AbsExternalParser.mTranslateMap!![key]
                        if (translatedKey != null) {
                            if (translatedKey.contains(",")) {
                                for (targetKey in translatedKey.split(",")) {
                                    it[targetKey] = value
                                    this@AbsExternalParser.printLog("translate $key->$targetKey value = $value")
                                }
                                return
                            } else {
                                it[translatedKey] = value
                                this@AbsExternalParser.printLog("translate $key->$translatedKey value = $value")
                            }
                        } else {
                            // A key mapped to null is stored under its own name.
                            it[key] = value
                            this@AbsExternalParser.printLog("$key = $value")
                        }
                    } else {
                        it[key] = value
                        this@AbsExternalParser.printLog("$key = $value")
                    }
                }
            }
        }
    }

    protected fun printLog(log: String) {
        // The tag joins TAG with the subclass's parser type, as "ExternalParser.<type>".
        Log.d(TAG + "." + this.getParserType(), "" + log)
    }

    override fun isFromOuter(): Boolean {
        return this.isExternalJump
    }

    override fun clear() {
        this.isExternalJump = false
        this.valuesMap?.clear()
        this.valuesMap = null
    }

    protected fun contains(key: String): Boolean = this.valuesMap?.containsKey(key) ?: false

    override fun getValueByKey(key: String): String? {
        return this.valuesMap?.get(key)
    }

    /**
     * 统一处理 params字段，只有一层解析
     */
    protected fun parseParams(params: String?) {
        // Splits on "&" and renames legacy keys: "action=play&type=video&id=5" stores
        // action_type=play, content_type=video and id=5. Pieces with no "=" after their first
        // character are skipped.
        params?.let { it ->
            val paramsArray = it.split("&".toRegex())
            paramsArray.forEach {
                val pair = split(it)
                if (pair.isNotEmpty() && pair.size == 2) {
                    if ("action" == pair[0]) {
                        //走兼容老参数
                        appendValue(EXTERNAL_ACTION_TYPE, pair[1])
                    } else if ("type" == pair[0]) {
                        appendValue(EXTERNAL_CONTENT_TYPE, pair[1])
                    } else {
                        appendValue(pair[0], pair[1])
                    }
                }
            }
        } ?: run {
            printLog("params is null")
        }
    }

    /**
     * Splits at the first "=" only, so "url=a=b" gives ["url", "a=b"]; a piece with no "=", or one
     * starting with "=", comes back as a single element.
     */
    private fun split(info: String): List<String> {
        try {
            val index = info.indexOf("=")
            if (index > 0) {
                return arrayListOf(info.substring(0, index), info.substring(index + 1))
            }
            return arrayListOf(info)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return arrayListOf(info)
    }

    protected fun parseAction(action: String?) {
        action?.let {
            // Reads "actionType|contentType"; anything after a second "|" is ignored.
            val parents = it.split("|")
            if (parents.isNotEmpty()) {
                appendValue(EXTERNAL_ACTION_TYPE, parents[0])
                if (parents.size > 1) {
                    appendValue(EXTERNAL_CONTENT_TYPE, parents[1])
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <T> getValue(data: Bundle?, vararg key: String): T? {
        data?.let {
            for (k in key) {
                if (it.containsKey(k)) {
                    return it[k] as T?
                }
            }
        }
        return null
    }

    fun setTranslateMap(translateMap: HashMap<String, String>?) {
        mTranslateMap = translateMap
    }

    override fun isNavJump(): Boolean {
        // Either action type counts as a navigation jump.
        return this.getActionType() == "panel" ||
                this.getActionType() == "OPEN_NAVIGATION"
    }

    override fun isFilterJump(): Boolean {
        return this.getActionType() == "OPEN_FILTER"
    }
}
