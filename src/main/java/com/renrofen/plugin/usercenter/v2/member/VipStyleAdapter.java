/*
 * Lists the price options of one entry of responseBeans, the entry chosen by responsePosition, as
 * rows in a RecyclerView. onBindViewHolder fills each row through VipStyleViewHolder.update, which
 * turns fen amounts into yuan text. It also attaches a focus handler that recolors the row, shows
 * its arrow, reports the current entry and row to the OnFocusListener, and records the row in
 * selectorPosition. refreshData switches the entry and reports it with row 0.
 */
package com.renrofen.plugin.usercenter.v2.member;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4;

import java.math.BigDecimal;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class VipStyleAdapter extends RecyclerView.Adapter<VipStyleAdapter.VipStyleViewHolder> {
    private OnFocusListener focusListener;
    private List<ProductPricesInfoV4.ResponseBean> responseBeans;
    private Context context;
    /**
     * Index in responseBeans of the entry whose prices are listed; getItem checks it against the
     * list, but getItemCount does not.
     */
    private int responsePosition = 0;
    /**
     * Bind-time position of the row that last gained focus; stays 0 until a row is focused.
     */
    private int selectorPosition = 0;

    VipStyleAdapter(Context context, List<ProductPricesInfoV4.ResponseBean> responseBeans, int position) {
        this.context = context;
        this.responseBeans = responseBeans;
        responsePosition = position;
    }

    /**
     * Switches the listed entry and reports it to the listener with row 0; returns this so calls
     * can be chained. getItemCount and getItem read the new index on their next call.
     */
    VipStyleAdapter refreshData(int position) {
        this.responsePosition = position;
        if (focusListener != null) {
            focusListener.onFocusChangeListener(responseBeans.get(position), 0);
        }
        return this;
    }

    public int getSelectorPosition() {
        return selectorPosition;
    }

    @NonNull
    @Override
    public VipStyleViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vip_style_item, parent, false);
        return new VipStyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder( @NonNull VipStyleViewHolder holder, int position) {
        // The item is fetched by adapter position, so a holder with no position (-1) gets null
        // from getItem and keeps its old text.
        ProductPricesInfoV4.ResponseBean.PricesBean item = getItem(holder.getAdapterPosition());
        if (item != null) {
            holder.update(item, position);
        }
        // The handler captures the position passed to this bind, so focus reports that value even
        // if the row later moves without a rebind.
        holder.idItemVipStyle.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                holder.priceTv.setTextColor(view.getContext().getResources().getColor(R.color.color_362300));
                holder.titleTv.setTextColor(view.getContext().getResources().getColor(R.color.color_362300));
                holder.moneyTv.setTextColor(view.getContext().getResources().getColor(R.color.color_362300));
                holder.discountPrice1.setTextColor(view.getContext().getResources().getColor(R.color.color_362300));
                holder.discountPrice2.setTextColor(view.getContext().getResources().getColor(R.color.color_362300));
                holder.arrow.setVisibility(View.VISIBLE);
                if (focusListener != null) {
                    // Reports the entry at responsePosition as it stands at focus time, together
                    // with this row's bound position.
                    focusListener.onFocusChangeListener(responseBeans.get(responsePosition), position);
                }
                selectorPosition = position;
            } else {
                holder.priceTv.setTextColor(view.getContext().getResources().getColor(R.color.color_E99600));
                holder.titleTv.setTextColor(view.getContext().getResources().getColor(R.color.color_E5E5E5));
                holder.moneyTv.setTextColor(view.getContext().getResources().getColor(R.color.color_E99600));
                holder.discountPrice1.setTextColor(view.getContext().getResources().getColor(R.color.color_E5E5E5));
                holder.discountPrice2.setTextColor(view.getContext().getResources().getColor(R.color.color_E5E5E5));
                holder.arrow.setVisibility(View.INVISIBLE);
            }
        });
    }

    private ProductPricesInfoV4.ResponseBean.PricesBean getItem(int position) {
        // Returns null instead of throwing when the row or the entry index is out of range, e.g.
        // position 3 when the entry has 3 prices.
        if (position >= getItemCount() || position < 0 || responsePosition < 0 || responsePosition >= responseBeans.size()) {
            return null;
        }
        return responseBeans.get(responsePosition).getPrices().get(position);
    }

    @Override
    public int getItemCount() {
        // Requires responsePosition to index responseBeans and that entry to have a prices list;
        // otherwise this call throws.
        return responseBeans.get(responsePosition).getPrices().size();
    }

    public void setFocusListener(OnFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Receives the entry being shown and a row position: the focused row, or 0 when called from
     * refreshData.
     */
    public interface OnFocusListener {
        void onFocusChangeListener(ProductPricesInfoV4.ResponseBean responseBean, int selectPosition);
    }

    public class VipStyleViewHolder extends RecyclerView.ViewHolder implements View.OnKeyListener {
        TextView priceTv;
        TextView titleTv;
        TextView moneyTv;
        TextView discountPrice1;
        TextView discountPrice2;
        ImageView arrow;
        RelativeLayout idItemVipStyle;
        TextView discount;
        TextView line;

        public VipStyleViewHolder(View itemView) {
            super(itemView);
            priceTv = itemView.findViewById(R.id.id_item_price);
            titleTv = itemView.findViewById(R.id.id_item_title);
            moneyTv = itemView.findViewById(R.id.id_item_money);
            discountPrice1 = itemView.findViewById(R.id.id_item_discount_price1);
            discountPrice2 = itemView.findViewById(R.id.id_item_discount_price2);
            arrow = itemView.findViewById(R.id.id_item_arrow);
            idItemVipStyle = itemView.findViewById(R.id.id_item_vip_style);
            discount = itemView.findViewById(R.id.discount);
            line = itemView.findViewById(R.id.id_item_title);
        }

        public void update(ProductPricesInfoV4.ResponseBean.PricesBean pricesBean, int position) {
            titleTv.setText(pricesBean.getName());

            // The coupon amount goes through its string form, is parsed as a double and truncated
            // toward zero, so 500.7 becomes 500 fen; a null amount counts as 0.
            int couponFen = 0;
            if (pricesBean.getCouponAmount() != null) {
                couponFen = (int) Double.parseDouble(String.valueOf(pricesBean.getCouponAmount()));
            }

            // Shown price is the discounted price minus the coupon, floored at 0: priceDiscount
            // 2500 with coupon 500 gives 2000 fen, shown as 20.
            int priceFen = pricesBean.getPriceDiscount() - couponFen;
            if (priceFen < 0) {
                priceFen = 0;
            }

            // Saving against the list price: price 3000 with priceDiscount 2500 gives 500 fen; a
            // negative result counts as no saving below.
            int yhFen = pricesBean.getPrice() - pricesBean.getPriceDiscount();

            priceTv.setText(tranPrices(priceFen));

            String memo = pricesBean.getMemo();
            discountPrice1.setText(memo);

            // A coupon takes precedence over the list-price saving; with coupon 500 and yhFen 500
            // the text names only the coupon, as 5 yuan.
            if (couponFen > 0) {
                discountPrice2.setText("已优惠" + tranPrices(couponFen) + "元");
            } else if (yhFen > 0) {
                discountPrice2.setText("已优惠" + tranPrices(yhFen) + "元");
            } else {
                discountPrice2.setText("");
            }

            // The discount badge depends only on yhFen, so a coupon alone leaves it hidden.
            if (yhFen > 0) {
                discount.setVisibility(View.VISIBLE);
            } else {
                discount.setVisibility(View.INVISIBLE);
            }
        }

        // Converts an amount in fen to yuan
        private String tranPrices(int fen) {
            // Dividing by 100 always gives a finite decimal, so this never throws; 2550 gives
            // 25.5, and 2000 gives 20, not 20.00.
            return BigDecimal.valueOf(fen).divide(new BigDecimal(100)).toString();
        }

        @Override
        public boolean onKey( View v, int keyCode, KeyEvent event) {
            return false;
        }
    }

}
