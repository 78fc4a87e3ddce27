/*
 * Callback through which a caller receives the loaded banner entries.
 */
package com.renrofen.plugin.filter.view;

import com.renrofen.plugin.filter.bean.BannerInfo;

import java.util.List;

public interface IBannerView {
    //获取banner数据
    void onBannerResult(List<BannerInfo.DataBean> list);
}
