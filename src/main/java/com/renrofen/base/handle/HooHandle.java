/*
 * Lifecycle contract ManagerHandle uses to start modules with shared HandleBean state and later
 * destroy them.
 */
package com.renrofen.base.handle;

import android.content.Context;

import com.renrofen.base.model.HandleBean;

public interface HooHandle {
    void start(Context context, HandleBean bean);

    void destroy(Context context);
}
