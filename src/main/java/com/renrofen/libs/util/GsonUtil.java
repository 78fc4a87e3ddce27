/*
 * Converts between JSON text and Java objects through one shared Gson instance, created on first
 * use, and sends every call through NBSGsonInstrumentation rather than calling Gson directly. All
 * four methods follow the same steps: they create the Gson if it is still null, delegate, and on
 * any exception print the stack trace and return null. Callers must therefore check for null
 * instead of catching JsonSyntaxException, despite the throws clauses.
 */
package com.renrofen.libs.util;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;

@NBSInstrumented
public class GsonUtil {

    /**
     * Whichever method runs first creates this instance. The null check is not synchronized, so
     * concurrent first calls may each build a Gson, and the last assignment is the one kept.
     */
    private static Gson mGson = null;

    /**
     * 将json转成实例对象
     *
     * @param json   json格式的数据
     * @param tClass 数据对象 class
     * @return <T>
     * @throws JsonSyntaxException 语法错误
     */
    @Nullable
    public static <T> T fromjson(String json, Class<T> tClass) throws JsonSyntaxException {
        try {
            if (mGson == null) {
                mGson = new com.google.gson.Gson();
            }
            // Any Exception is caught below, a syntax error included, so the declared
            // JsonSyntaxException never reaches the caller; null comes back instead.
            return NBSGsonInstrumentation.fromJson(mGson, json, tClass);
        }catch (Exception e){
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * 将json转成实例对象
     *
     * @param json    json格式的数据
     * @param typeOfT 数据类型
     * @return <T>
     * @throws JsonSyntaxException 语法错误
     */
    @Nullable
    @SuppressWarnings("UndeclaredExceptionType")
    public static <T> T fromjson(String json, Type typeOfT) throws JsonSyntaxException {

        // A Type can describe generic targets, such as a list of some element type, which a Class
        // cannot express.
        try {
            if (mGson == null) {
                mGson = new com.google.gson.Gson();
            }
            return NBSGsonInstrumentation.fromJson(mGson, json, typeOfT);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * 将实例对象转成json
     *
     * @param object 数据对象
     * @return json
     * @throws JsonSyntaxException 语法错误
     */
    @Nullable
    public static String toJson(Object object) throws JsonSyntaxException {
        try {

            if (mGson == null) {
                mGson = new com.google.gson.Gson();
            }
            // A null or failing object yields null from this method, because any exception is
            // swallowed below.
            return NBSGsonInstrumentation.toJson(mGson, object);
        }catch (Exception e){
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * 将实例对象转成json
     *
     * @param object  数据对象
     * @param typeOfT 数据类型
     * @return json
     * @throws JsonSyntaxException 语法错误
     */
    @Nullable
    public static String toJson(Object object, Type typeOfT) throws JsonSyntaxException {

        try {

            if (mGson == null) {
                mGson = new com.google.gson.Gson();
            }
            // With typeOfT, Gson serializes according to the given declared type rather than the
            // object's runtime class.
            return NBSGsonInstrumentation.toJson(mGson, object, typeOfT);
        }catch (Exception e){
            e.printStackTrace();
        }

        return  null;
    }

}
