/*
 * Callback delivering one page bean, or signalling failure through onError.
 */
package com.renrofen.plugin.usercenter.v2.listener;

import com.renrofen.plugin.usercenter.bean.UserCenterPageBean;

public interface IHisoryStatusCallback {
    void getHistoryStatus(UserCenterPageBean.Bean pageBean);
    void onError();
}
