package com.renrofen.libs.uc;

/**
 * 订阅状态的用户中心回调
 */
public interface ISubscribeStatusCallback {
    /**
     * 获取订阅状态信息的回调
     *
     * @param isSuccess 状态
     * @param param 参数
     */
    void notifySubScribeStatus(boolean isSuccess, Long param);
}
