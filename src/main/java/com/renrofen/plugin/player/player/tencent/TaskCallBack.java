/*
 * Callback that receives the result of a task once it ends.
 */
package com.renrofen.plugin.player.player.tencent;

public interface TaskCallBack<T> {

    public void taskEnd(T result);

}
