/*
 * Callback that delivers one non-null list of results in a single call.
 */
package com.renrofen.plugin.usercenter.v2;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DetailCallback<T> {
    void onResult(@NotNull List<T> t);
}
