/*
 * Keeps one lazily created Gson instance that all four methods share for parsing and serialising
 * JSON. Each method creates the instance on its first use, delegates to Gson, and catches any
 * exception. On an exception it prints the stack trace and returns null instead of throwing, so a
 * null result can mean either no data or a failure.
 */
package com.renrofen.pub.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.lang.reflect.Type
import kotlin.jvm.JvmStatic

@NBSInstrumented
object GsonUtil{
    /**
     * Stays null until the first call to any method, then is reused by all later calls.
     */
    private var mGson:Gson? = null

    @JvmStatic
    @Throws(JsonSyntaxException::class)
    public fun <T> fromjson(json:String?,clazz: Class<T>?): T?{
        try{
            if(mGson==null){
                mGson = Gson()
            }
            return mGson?.fromJson(json,clazz)
        }catch (ex:Exception){
            ex.printStackTrace()
        }
        return null
    }

    @JvmStatic
    @Throws(JsonSyntaxException::class)
    public fun <T> fromjson(json:String?,type:Type?): T?{
        try{
            if(mGson==null){
                mGson = Gson()
            }
            return mGson?.fromJson(json,type)
        }catch (ex:Exception){
            ex.printStackTrace()
        }
        return null
    }

    @JvmStatic
    @Throws(JsonSyntaxException::class)
    fun toJson(data: Any?):String ?{
        try{
            if(mGson==null){
                mGson = Gson()
            }
            return mGson?.toJson(data)
        }catch (ex:Exception){
            ex.printStackTrace()
        }
        return null
    }

    @JvmStatic
    @Throws(JsonSyntaxException::class)
    fun  toJson(data: Any?,type:Type?):String?{
        try{
            if(mGson==null){
                mGson = Gson()
            }
            return mGson?.toJson(data,type)
        }catch (ex:Exception){
            ex.printStackTrace()
        }
        return null
    }
}
