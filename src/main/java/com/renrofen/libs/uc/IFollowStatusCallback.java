package com.renrofen.libs.uc;

/**
 * 关注状态的用户中心回调
 */
public interface IFollowStatusCallback {
    /**
     * 获取关注状态信息的回调
     * @param isSuccess 状态
     * @param param 参数
     */
    void notifyFollowStatus(boolean isSuccess, Long param);
}
