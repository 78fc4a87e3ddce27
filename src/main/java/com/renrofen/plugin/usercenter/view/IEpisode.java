/*
 * Contract for views that take forwarded key events and release their resources; autoAlign
 * defaults to true.
 */
package com.renrofen.plugin.usercenter.view;

import android.view.KeyEvent;

/**
 * 选集视图接口
 */

public interface IEpisode {

    /**
     * 拦截KeyEvent，传递给内部子视图进行响应
     *
     * @param keyEvent KeyEvent
     */
    boolean interruptKeyEvent(KeyEvent keyEvent);

    String getContentUUID();

    /**
     * 视图删除，清理
     */
    void destroy();

    default boolean autoAlign(){
        return true;
    }

}
