/*
 * Wraps a string as an OkHttp request body typed application/json.
 */
package com.renrofen.cms.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class RequestBodyUtil {

    public static RequestBody toRequestBody(String value){
        return RequestBody.create(MediaType.parse("application/json"), value);
    }
}
