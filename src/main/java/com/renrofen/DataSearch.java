/*
 * A process-wide singleton that forwards every IDataSearch call to the implementation handed to
 * attach. Until attach runs with a non-null value, each call only logs an error, and getHotTag and
 * getVideoType return null, so attach must come before init.
 */
package com.renrofen;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class DataSearch implements IDataSearch {

    private static final String TAG = "DataSearch";
    /**
     * Delegate set by attach; a later attach replaces it, and attach(null) puts the class back
     * into its log-only mode.
     */
    private IDataSearch mDataSearch;
    private static DataSearch mInstance;

    /**
     * Lazily creates the single instance; it is synchronized so that two threads cannot each build
     * one.
     */
    public static synchronized DataSearch get() {
        if (mInstance == null) {
            mInstance = new DataSearch();
        }
        return mInstance;
    }

    public void attach(final IDataSearch dataSearch) {
        mDataSearch = dataSearch;
    }

    @Override
    public void init(Context context) {
        if (mDataSearch != null) {
            mDataSearch.init(context);
        } else {
            Log.e(TAG, "DataSearch = null");
        }
    }

    @Override
    public void setDataInfo(JSONObject secondLayeInfo) {
        if (mDataSearch != null) {
            mDataSearch.setDataInfo(secondLayeInfo);
        } else {
            Log.e(TAG, "DataSearch = null");
        }
    }

    @Nullable
    @Override
    public String getHotTag() {
        if (mDataSearch != null) {
            return mDataSearch.getHotTag();
        } else {
            Log.e(TAG, "DataSearch = null");
        }
        return null;
    }

    @Nullable
    @Override
    public Map getVideoType(String yn) {
        if (mDataSearch != null) {
            return mDataSearch.getVideoType(yn);
        } else {
            Log.e(TAG, "DataSearch = null");
        }
        return null;
    }
}
