/*
 * Callback receiving a list of page beans plus a long value.
 */
package com.renrofen.plugin.usercenter.v2.listener;

import com.renrofen.plugin.usercenter.bean.UserCenterPageBean;

import java.util.List;

public interface ICarouselInfoCallback {
    void notifyCarouselInfos(List<UserCenterPageBean.Bean> bean,long time);
}
