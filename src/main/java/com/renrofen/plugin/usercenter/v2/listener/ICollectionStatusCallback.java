/*
 * Callback receiving a boolean collection flag and a boxed Long type.
 */
package com.renrofen.plugin.usercenter.v2.listener;

public interface ICollectionStatusCallback {
    /**
     * 返回收藏状态
     * @param isCollect
     */
    void notifyCollectionStatus(boolean isCollect,Long type);
}
