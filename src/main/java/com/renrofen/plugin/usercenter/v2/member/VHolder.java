/*
 * Holds the views of one price row, each looked up by id from the row layout. getFocusId names the
 * id_item_vip_style container as the holder's focus target. The holder extends XViewHolder and is
 * the type passed to OnFocusChange.onFocusChange.
 */
package com.renrofen.plugin.usercenter.v2.member;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.plugin.usercenter.recycleview.FocusRelativeLayoutV2;
import com.renrofen.plugin.usercenter.recycleview.XViewHolder;

import tv.newtv.plugin.mainpage.R;

class VHolder extends XViewHolder {
    TextView discountPrice2;
    TextView priceTv;
    TextView titleTv;
    TextView coupon;
    TextView yuan;
    TextView discountPrice1;
    TextView price2;
    ImageView arrow;
    FocusRelativeLayoutV2 idItemVipStyle;
    TextView discount;

    VHolder(@NonNull View itemView) {
        super(itemView);
        priceTv = itemView.findViewById(R.id.id_item_price);
        titleTv = itemView.findViewById(R.id.id_item_title);
        coupon = itemView.findViewById(R.id.coupon);
        yuan = itemView.findViewById(R.id.id_yuan);
        discountPrice1 = itemView.findViewById(R.id.id_item_discount_price1);
        price2 = itemView.findViewById(R.id.id_item_price2);
        arrow = itemView.findViewById(R.id.id_item_arrow);
        idItemVipStyle = itemView.findViewById(R.id.id_item_vip_style);
        discount = itemView.findViewById(R.id.discount);
    }

    /**
     * Returns the same id used to find idItemVipStyle, so the focus target is that container.
     */
    @Override
    protected int getFocusId() {
        return R.id.id_item_vip_style;
    }
}
