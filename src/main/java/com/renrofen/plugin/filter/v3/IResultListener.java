/*
 * Callback that receives either a typed result or an error code and message.
 */
package com.renrofen.plugin.filter.v3;

public interface IResultListener<T> {

    void onResult(T result);

    void onError(String code, String msg);
}
