/*
 * Loads one of four local record tables, picked by an integer type code and sorted by update time
 * with the newest first. It parses the JSON string the database returns into a list of the bean
 * class and hands the list to the callback. An empty table name or an empty result yields an empty
 * list instead. The presenter itself is the database callback, so requestData starts an
 * asynchronous round trip that ends in onResult.
 */
package com.renrofen.plugin.usercenter.v2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.plugin.usercenter.db.DataSupport;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@NBSInstrumented
class UCDetailPresenter<T> implements DBCallback<String> {
    /**
     * Nulled by onDestroy; from then on, results that arrive are dropped.
     */
    @Nullable
    private DetailCallback<T> mDetailCallback;
    private Gson mGson;
    private int mType;
    private Class<T> mBeanClass;

    UCDetailPresenter(int type, Class<T> beanClass, @Nullable DetailCallback<T> callback) {
        mType = type;
        mBeanClass = beanClass;
        mDetailCallback = callback;
        mGson = new Gson();
    }

    public void onStop() {
    }

    public void onDestroy() {
        mDetailCallback = null;
        mGson = null;
    }

    /**
     * A type code with no table replies at once with an empty list and runs no query.
     */
    public void requestData() {
        String tableName = getTableName();
        if (TextUtils.isEmpty(tableName)) {
            if (mDetailCallback != null) {
                mDetailCallback.onResult(new ArrayList<>());
            }
            return;
        }

        DataSupport.search(tableName)
                .condition()
                .OrderBy("_update_time desc")
                .build()
                .withCallback(this)
                .excute();
    }

    /**
     * Codes 0 to 3 map to table names; any other code returns null.
     */
    private String getTableName() {
        switch (mType) {
            case 0:
                return "user_history_info";
            case 1:
                return "user_collect_info";
            case 2:
                return "user_attention_info";
            case 3:
                return "user_subscribe_info";
            default:
        }
        return null;
    }

    @Override
    public void onResult(int resultCode, String result) {
        if (mDetailCallback == null) {
            return;
        }
        // A null or empty result string is passed on as an empty list rather than parsed.
        if (TextUtils.isEmpty(result)) {
            if (mDetailCallback != null) {
                mDetailCallback.onResult(new ArrayList<>());
            }
            return;
        }
        // Builds List<T> at runtime from the stored class, since T is erased; a bean class Foo
        // yields the type List<Foo>.
        Type type = TypeToken.getParameterized(List.class, mBeanClass).getType();

        List<T> list = NBSGsonInstrumentation.fromJson(mGson, result, type);
        if (mDetailCallback != null) {
            mDetailCallback.onResult(list);
        }
    }
}
