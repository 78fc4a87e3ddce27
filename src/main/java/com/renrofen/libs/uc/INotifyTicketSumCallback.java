/*
 * Callback reporting two booleans: whether the request succeeded and an allow flag.
 */
package com.renrofen.libs.uc;

public interface INotifyTicketSumCallback {

    /**
     *
     * @param isSuecss 是否能成功获取到标题
     *
     * @诺使用人员清自己在回调接收方做相应的空指针判断
     *
     */
    void notifyTicketSumCallback(boolean isSuecss, boolean isAllow);

}
