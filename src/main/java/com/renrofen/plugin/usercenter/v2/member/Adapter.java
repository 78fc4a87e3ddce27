/*
 * Binds one group of product prices, picked by index from a list of price responses, into
 * focusable list items. getData selects the group, and bindData works out the price to pay after
 * discount and coupon, shows the memo, discount and coupon badges and a struck-through original
 * price, then colors the item for its focus state. Focus and item changes are forwarded to the
 * OnFocusChange listener. All amounts are integer cents shown as yuan strings.
 */
package com.renrofen.plugin.usercenter.v2.member;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.renrofen.plugin.usercenter.recycleview.XAdapter;
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4;

import java.math.BigDecimal;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class Adapter extends XAdapter<ProductPricesInfoV4.ResponseBean.PricesBean, VHolder> {

    /**
     * All price responses; only the one at responsePosition is displayed.
     */
    private List<ProductPricesInfoV4.ResponseBean> responseBeans;
    /**
     * Called without a null check on every focus and item change, so it must be non-null.
     */
    private OnFocusChange mListener;
    /**
     * Index into responseBeans that chooses which response's price list getData returns.
     */
    private int responsePosition = 0;

    Adapter(List<ProductPricesInfoV4.ResponseBean> responseBeans, int responsePosition, OnFocusChange listener) {
        this.responseBeans = responseBeans;
        this.responsePosition = responsePosition;
        mListener = listener;
    }

    /**
     * Replaces the list but keeps responsePosition; if the new list is shorter, getData returns
     * null.
     */
    public void setResponBeans(List<ProductPricesInfoV4.ResponseBean> responseBeans) {
        this.responseBeans = responseBeans;
    }

    /**
     * Only updates the index and returns this for chaining; nothing here triggers a refresh.
     */
    Adapter refreshData(int responsePosition) {
        this.responsePosition = responsePosition;
        return this;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.pricebean_item;
    }

    @Override
    protected List<ProductPricesInfoV4.ResponseBean.PricesBean> getData() {
        // A null list, or an index at or past the end, yields null instead of throwing; for
        // example, size 2 with position 2 returns null.
        if (responseBeans == null || responseBeans.size() <= responsePosition) {
            return null;
        }
        ProductPricesInfoV4.ResponseBean responseBean = responseBeans.get(responsePosition);
        if (responseBean == null) {
            return null;
        }

        return responseBean.getPrices();
    }

    @Override
    protected VHolder createViewHolder(View view) {
        return new VHolder(view);
    }

    @Override
    protected void onFocusChange(VHolder holder, boolean hasFocus) {
        // The last argument is true for the first and last positions, so the listener can treat
        // edge items differently.
        mListener.onFocusChange(getItemData(holder.getAdapterPosition()), holder, hasFocus,
                holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == getItemCount() - 1);
        View view = holder.itemView;
        // Recolors the item immediately so its colors follow the focus change.
        changeFocus(view.getContext(), hasFocus, holder);
    }

    // Converts an amount in cents to a yuan string.
    private String tranPrices(int prices) {
        // BigDecimal.valueOf(1990) divided by 100 gives "19.9", and 2000 gives "20". Dividing by
        // 100 always yields a finite decimal, so divide never throws here.
        BigDecimal bigDecimal = BigDecimal.valueOf(prices);
        return bigDecimal.divide(new BigDecimal(100)).toString();
    }

    @Override
    protected void bindData(VHolder holder, ProductPricesInfoV4.ResponseBean.PricesBean data, int position, boolean hasSelect) {
        // Holders are kept out of the recycle pool.
        holder.setIsRecyclable(false);
        // Applied before the null check, so a row with no data still reflects selection;
        // changeFocus reads this state to show the arrow.
        holder.idItemVipStyle.setSelected(hasSelect);

        if (data == null) {
            return;
        }

        holder.titleTv.setText(data.getName());
        int couponAmount = 0;
        if (data.getCouponAmount() != null) {
            // Goes through String.valueOf and parseDouble, then truncates to int, so a coupon of
            // 500.7 counts as 500.
            couponAmount = (int) Double.parseDouble(String.valueOf(data.getCouponAmount()));
        }
        // Amount to pay is the discounted price minus the coupon, floored at zero. Example:
        // priceDiscount 2500 and coupon 1000 give 1500, shown as "15"; a coupon of 3000 gives 0,
        // shown as "0".
        int pri = data.getPriceDiscount() - couponAmount;
        if (pri < 0) {
            pri = 0;
        }
        // A positive gap between list price and discounted price turns on the discount badge.
        int disCount = data.getPrice() - data.getPriceDiscount();
        holder.priceTv.setText(tranPrices(pri));
        // An activity memo takes precedence over the item's own memo; with neither, the memo view
        // is hidden.
        if (data.getActivity() != null && !TextUtils.isEmpty(data.getActivity().getMemo())) {
            holder.discountPrice1.setVisibility(View.VISIBLE);
            holder.discountPrice1.setText(data.getActivity().getMemo());
        } else if (!TextUtils.isEmpty(data.getMemo())) {
            holder.discountPrice1.setVisibility(View.VISIBLE);
            holder.discountPrice1.setText(data.getMemo());
        } else {
            holder.discountPrice1.setVisibility(View.GONE);
        }

        if (disCount > 0) {
            holder.discount.setVisibility(View.VISIBLE);
        } else {
            holder.discount.setVisibility(View.GONE);
        }

        if (couponAmount > 0) {
            holder.coupon.setVisibility(View.VISIBLE);
            holder.price2.setText(tranPrices(data.getPrice()) + "元");
        } else {
            holder.coupon.setVisibility(View.GONE);
        }

        // Compared with the final price after coupon, so a coupon alone also shows the struck
        // original. Example: price 3000 and pri 1500 show "30元" struck through.
        if (pri < data.getPrice()) {
            holder.price2.setText(tranPrices(data.getPrice()) + "元");
            holder.price2.getPaint().setFlags(holder.price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.price2.setText("");
        }

        boolean hasFocus = holder.itemView.hasFocus();
        View view = holder.itemView;
        // Applies focus colors for the current focus state, since a rebind can happen while the
        // item is focused.
        changeFocus(view.getContext(), hasFocus, holder);

    }

    /**
     * Chooses one color set for focused and one for unfocused. The arrow is shown only for the
     * selected item and kept INVISIBLE otherwise, so it still takes up layout space.
     */
    private void changeFocus(Context context, boolean hasFocus, VHolder holder) {

        if (!hasFocus) {
            holder.priceTv.setTextColor(context.getResources().getColor(R.color.color_e6d38e));
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.color_E5E5E5));
            holder.yuan.setTextColor(context.getResources().getColor(R.color.color_e6d38e));
            holder.discountPrice1.setTextColor(context.getResources().getColor(R.color.color_60_E5E5E5));
            holder.price2.setTextColor(context.getResources().getColor(R.color.color_70_e6d38e));
        } else {
            holder.priceTv.setTextColor(context.getResources().getColor(R.color.color_362300));
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.color_362300));
            holder.yuan.setTextColor(context.getResources().getColor(R.color.color_362300));
            holder.discountPrice1.setTextColor(context.getResources().getColor(R.color.color_362300));
            holder.price2.setTextColor(context.getResources().getColor(R.color.color_50_362300));
        }
        holder.arrow.setVisibility(holder.idItemVipStyle.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onItemChange(ProductPricesInfoV4.ResponseBean.PricesBean data, int position) {
        // Passes the changed item and its position on as an item click.
        mListener.onItemClick(data, position);
    }


}
