package com.renrofen.libs.uc;

/**
 * Receivers should check errormessage only when the result is a failure.
 */
public interface INotifyPointConfirmCallback {

    /**
     * @param suessce 获取状态
     * @param errormessage 失败消息
     * @诺使用人员清自己在回调接收方做相应的空指针判断
     *
     */
    void notifyPointConfirmCallback(boolean suessce,String errormessage);

}
