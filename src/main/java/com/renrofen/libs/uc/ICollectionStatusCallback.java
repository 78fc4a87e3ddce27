package com.renrofen.libs.uc;

/**
 * 收藏状态的用户中心回调
 */
public interface ICollectionStatusCallback {
    /**
     * 获取收藏状态信息的回调
     *
     * @param isSuccess 状态
     * @param param 参数
     */
    void notifyCollectionStatus(boolean isSuccess, Long param);
}
