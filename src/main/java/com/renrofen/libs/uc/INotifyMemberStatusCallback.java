/*
 * Callback delivering a login status string plus a Bundle of extra data.
 */
package com.renrofen.libs.uc;

import android.os.Bundle;

public interface INotifyMemberStatusCallback {

    /**
     * 登录状态回调
     *
     * @param status
     * @诺使用人员清自己在回调接收方做相应的空指针判断
     */
    public void notifyLoginStatusCallback(String status,  Bundle bundle);

}
