/*
 * Callback receiving a list of page beans as user records.
 */
package com.renrofen.plugin.usercenter.v2.listener;

import com.renrofen.plugin.usercenter.bean.UserCenterPageBean;

import java.util.List;

public interface IUserRecordsCallback {
    void notifyUserRecords(List<UserCenterPageBean.Bean> beans);
}
