/*
 * Static entry point that picks a parser for an incoming Intent, keeps it as the current parser
 * and exposes its results to Java callers. parse() must run first: until it does, or after
 * clear(), every getter returns null or false. When the parsed intent is an external jump, parse()
 * notifies the listener at once. invokeAction() later runs the action and then discards the
 * parser.
 */
package com.renrofen.external

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.renrofen.external.impl.DefaultParser
import com.renrofen.external.impl.DefaultSchemeParser
import com.renrofen.external.impl.IntentParser
import com.renrofen.external.impl.SchemeParser
import com.renrofen.pub.StepTrack

import kotlin.jvm.JvmStatic

object ExternalJumper {

    /**
     * Current parser; replaced by each parse call and shared by all getters.
     */
    private var mParser: IExternalJumper? = null

    /**
     * Applied to each new parser before it parses, so it must be set before parse() to take
     * effect.
     */
    private var translateMap: HashMap<String, String>? = null

    private const val TAG = "External"

    @JvmStatic
    fun setListener(callback: ExternalListener?) {
        ExternalConfig.instance.setActionCallback(callback)
    }

    @JvmStatic
    fun invokeAction(): Boolean {
        // Clearing after the action means a second call returns false until the next parse.
        if (mParser != null && mParser!!.isFromOuter()) {
            mParser?.doAction()
            clear()
            return true
        }
        return false
    }

    /**
     * 设置外部跳转请求字段映射表
     * @param value value可能是逗号分割的字符串
     */
    @JvmStatic
    fun setFieldTranslateMap(value: HashMap<String, String>?) {
        this.translateMap = value
    }

    @JvmStatic
    fun parse(intent: Intent?, flavor: String?): IExternalJumper? {
        StepTrack.trackStep("ExternalJumper start parse")
        // Reset first, so an intent that yields no parser leaves no stale parser from an earlier
        // intent.
        mParser = null
        if (intent != null) {
            val data = intent.data
            if (data != null) {//scheme:跳转
                val query = data.query
                // URI jumps: a query mentioning cbox_jump_version selects SchemeParser; any other
                // URI selects DefaultSchemeParser.
                mParser = if (query != null && query.contains("cbox_jump_version"))  {
                    SchemeParser(flavor,data)
                } else {
                    DefaultSchemeParser(flavor,data)
                }
            } else {
                val bundle = intent.extras
                if (bundle != null) {
                    if (bundle.containsKey("cbox_jump_version")) {
                        // Extras go to IntentParser only for version "4.4"; any other or missing
                        // version falls through to DefaultParser.
                        if(bundle.getString("cbox_jump_version") == "4.4") {
                            mParser = IntentParser(flavor,bundle)
                        }
                    }

                    //未匹配到version时使用默认解析
                    mParser ?: run {
                        mParser = DefaultParser(flavor,bundle)
                    }

                } else {
                    Log.e(TAG, "intent extras is null")
                }
            }
            this.mParser?.let {
                (it as AbsExternalParser<*>).setTranslateMap(translateMap)
                it.parse()
                // The listener hears about the parse only for external jumps.
                if (it.isFromOuter()) {
                    ExternalConfig.instance.dispatchParseComplete(it.getVersion(),
                            it.getExternalAction(),
                            it.getExternalParams(),
                            it.getActionType(),
                            it.getContentType())
                }
            } ?: Log.e(TAG, "parse is null")
        } else {
            Log.e(TAG, "intent is null")
        }
        StepTrack.trackStep("ExternalJumper parse complete")
        return mParser
    }

    /**
     * 是否是NewTV以外的第三方跳转
     */
    @JvmStatic
    fun isFromOuter(): Boolean {
        return mParser?.isFromOuter() ?: false
    }

    //返回原始的字段值（compatible）
    @JvmStatic
    fun getValue(key: String): String? {
        return mParser?.getValueByKey(key)
    }

    //外部跳转体系下，操作类型：页面跳转、播放跳转
    @JvmStatic
    fun getActionType(): String? {
        return mParser?.getActionType()
    }

    //内容类型:栏目、频道、专辑
    @JvmStatic
    fun getContentType(): String? {
        return mParser?.getContentType()
    }

    @JvmStatic
    fun bundle(): Bundle? {
        return mParser?.bundle()
    }

    @JvmStatic
    fun isNavJump(): Boolean {
        return mParser?.isNavJump() ?: false
    }

    @JvmStatic
    fun isFilterJump(): Boolean {
        return mParser?.isFilterJump() ?: false
    }

    @JvmStatic
    fun getExternalAction(): String? = mParser?.getExternalAction()

    @JvmStatic
    fun getExternalParams(): String? = mParser?.getExternalParams()

    @JvmStatic
    fun clear() {
        mParser?.clear()
        mParser = null
    }

    @JvmStatic
    fun getVersion(): String? {
        return mParser?.getVersion()
    }

    @JvmStatic
    fun formatParams(params: String?): HashMap<String,String>? {
        params?.let {
            val filterValues = HashMap<String,String>()
            val actionArray = it.split("&".toRegex())
            actionArray.forEach {
                val pair = it.split("=".toRegex())
                if (pair.isNotEmpty() && pair.size == 2) {
                    filterValues[pair[0]] = pair[1]
                }
            }
            return filterValues
        }
        return null
    }

}
