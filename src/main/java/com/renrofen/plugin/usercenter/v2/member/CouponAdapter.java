/*
 * Lists unused vouchers in a RecyclerView, showing each voucher's face amount in yuan, its memo
 * and its status text. Binding sets a focus listener that swaps text colors and toggles the memo's
 * selected state, and a click listener that calls the shared CouponOnClickLister. The voucher list
 * must be non-null because getItemCount reads its size directly.
 */
package com.renrofen.plugin.usercenter.v2.member;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher;

import java.math.BigDecimal;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {


    private Context context;
    private List<UnusedVoucher> resultsBeans;
    /**
     * Every item's click calls the same no-argument onClick, so the handler is not told which
     * voucher was chosen.
     */
    private CouponOnClickLister couponOnClickLister;

    public CouponAdapter(Context context, List<UnusedVoucher> resultsBeans,CouponOnClickLister couponOnClickLister) {
        this.context = context;
        this.resultsBeans = resultsBeans;
        this.couponOnClickLister=couponOnClickLister;
    }

    @Override
    @NonNull
    public CouponHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View couponItem = LayoutInflater.from(context).inflate(R.layout.coupon_item, parent, false);
        return new CouponHolder(couponItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final CouponHolder holder, int position) {
        // Uses the holder's adapter position rather than the position argument; if that is -1 (no
        // position), getItem returns null and the text update is skipped, but listeners are still
        // attached.
        UnusedVoucher unusedVoucher = getItem(holder.getAdapterPosition());
        if (unusedVoucher != null) {
            holder.update(unusedVoucher);
        }
        // Listeners are set on every bind, replacing those from the holder's previous item.
        holder.couPonItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    holder.faceAmt.setTextColor(v.getContext().getResources().getColor(R.color.color_362300));
                    holder.memo.setTextColor(v.getContext().getResources().getColor(R.color.color_362300));
                    // The memo's selected state follows focus, and TextView marquee scrolling
                    // depends on that state.
                    holder.memo.setSelected(true);
                    holder.statusDescValidEndTime.setTextColor(v.getContext().getResources().getColor(R.color.color_362300));
                } else {
                    holder.faceAmt.setTextColor(v.getContext().getResources().getColor(R.color.color_9affffff));
                    holder.memo.setTextColor(v.getContext().getResources().getColor(R.color.color_9affffff));
                    holder.memo.setSelected(false);
                    holder.statusDescValidEndTime.setTextColor(v.getContext().getResources().getColor(R.color.color_9affffff));
                }
            }
        });

        holder.couPonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instrumentation enter and exit calls bracket the handler, so onClick runs
                // between them.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                couponOnClickLister.onClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    private UnusedVoucher getItem(int pos) {
        // A bounds check that returns null for -1 or for any index at or past the end.
        if (pos < getItemCount() && pos >= 0) {
            return resultsBeans.get(pos);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return resultsBeans.size();

    }


    public class CouponHolder extends RecyclerView.ViewHolder {
        /**
         * Root of the item layout, found by the id coupun_item; it receives both focus and clicks.
         */
        LinearLayout couPonItem;
        TextView faceAmt;
        TextView memo;
        TextView statusDescValidEndTime;


        public CouponHolder(View itemView) {
            super(itemView);
            faceAmt = itemView.findViewById(R.id.faceAmt);
            memo = itemView.findViewById(R.id.memo);
            statusDescValidEndTime = itemView.findViewById(R.id.statusDescValidEndTime);
            couPonItem = itemView.findViewById(R.id.coupun_item);
        }

        public void update(UnusedVoucher item) {
            // Face amount is in cents, so 1000 is shown as "10元".
            faceAmt.setText(tranPrices(item.getFaceAmt()) + "元");
            memo.setText(item.getMemo());
            statusDescValidEndTime.setText(item.getStatusDescValidEndTime());
        }

        // Converts an amount in cents to a yuan string.
        private String tranPrices(int prices) {
            BigDecimal bigDecimal = BigDecimal.valueOf(prices);
            // Example: 1050 gives "10.5", and 5 gives "0.05".
            return bigDecimal.divide(new BigDecimal(100)).toString();
        }

    }
}
