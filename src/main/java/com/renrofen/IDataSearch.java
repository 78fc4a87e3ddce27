/*
 * Contract for a search data helper: init takes a context and setDataInfo a JSON object, after
 * which getHotTag and getVideoType answer lookups.
 */
package com.renrofen;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * Search data helper behind DataSearch.
 */
public interface IDataSearch {
    void init(Context context);

    void setDataInfo(JSONObject secondLayeInfo);

    String getHotTag();

    Map getVideoType(String yn);
}
