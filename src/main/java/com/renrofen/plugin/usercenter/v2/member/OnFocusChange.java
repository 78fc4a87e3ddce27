/*
 * Callback pair for a price option: one reports focus changes along with the row holder and a
 * click flag, the other reports an item click by position.
 */
package com.renrofen.plugin.usercenter.v2.member;

import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4;

public interface OnFocusChange {
    void onFocusChange(ProductPricesInfoV4.ResponseBean.PricesBean pricesBean,VHolder holder, boolean isFocus, boolean isClick);
    void onItemClick(ProductPricesInfoV4.ResponseBean.PricesBean pricesBean, int position);
}
