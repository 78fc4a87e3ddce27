/*
 * Feeds the definition list of a KTTV_NetVideoInfo into a RecyclerView, one row per DefnInfo. VIP
 * entries get a corner badge and the current definition gets a select mark. Clicking a row whose
 * code differs from the current one reports that code to the DefinitionChangeListener and then
 * closes the owning popup through gone(). setVideoInfo swaps the data and redraws every row.
 */
package com.renrofen.plugin.player.player.tencent;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cboxtv.dancer.R;
import com.renrofen.pub.utils.ScaleUtils;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;

public
class DefinitionAdapter extends RecyclerView.Adapter<DefinitionAdapter.MyHolder> {

    private KTTV_NetVideoInfo videoInfo;
    private DefinitionChangeListener definitionChangeListener;
    private AutoDismissPopupWindow popupWindow;

    public DefinitionAdapter(KTTV_NetVideoInfo info, AutoDismissPopupWindow popupWindow) {
        this.videoInfo = info;
        this.popupWindow = popupWindow;
        // Stable ids let the RecyclerView match views across notifyDataSetChanged; getItemId
        // supplies the position as the id.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_definition, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, int position) {
        // Called only for positions below getItemCount, which is 0 when the info or its list is
        // null.
        final KTTV_NetVideoInfo.DefnInfo item = videoInfo.getDefinitionList().get(position);
        holder.title.setText(item.getDefnName());
        if (item.isVip() == 1) {
            holder.corner.setVisibility(View.VISIBLE);
        } else {
            holder.corner.setVisibility(View.GONE);
        }
        // The select mark compares display names, while clicks compare defn codes in
        // checkCurrentDefinition.
        if (TextUtils.equals(videoInfo.getCurDefinition().getDefnName(), item.getDefnName())) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind, so a recycled holder acts on the item it now
        // shows.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Gaining focus scales the row up and swaps in the focus background; losing
                    // focus reverses both.
                    ScaleUtils.getInstance().onItemGetFocus(holder.itemView, false);
                    v.setBackgroundResource(R.drawable.set_focus);
                } else{
                    ScaleUtils.getInstance().onItemLoseFocus(holder.itemView, false);
                    v.setBackgroundResource(R.drawable.set_normal);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentDefinition = item.getDefn();
                // An empty code is ignored. Clicking the current definition does nothing and keeps
                // the popup open. A change also needs a listener, otherwise the popup stays open
                // too.
                if (!TextUtils.isEmpty(currentDefinition)) {
                    if (!checkCurrentDefinition(currentDefinition) && definitionChangeListener != null) {
                        definitionChangeListener.changeDefinition(currentDefinition);

                        if (popupWindow != null) {
                            // gone() also cancels the pending auto-close message before the window
                            // is dismissed.
                            popupWindow.gone();
                        }
                    }
                }
            }
        });
    }


    private boolean checkCurrentDefinition(String definition) {
        // Without info, nothing counts as current, so any click is treated as a change.
        if (videoInfo == null) {
            return false;
        }
        KTTV_NetVideoInfo.DefnInfo curDefinition = videoInfo.getCurDefinition();
        return TextUtils.equals(curDefinition.getDefn(), definition);
    }

    /**
     * 获取当前选中的index
     * @return index
     */
    public int getCurrentSelect() {
        // Falls back to 0 when there is no info, no list, or no entry whose defn matches the
        // current one. For example, codes A, B, C with current B returns 1.
        if (videoInfo == null || videoInfo.getDefinitionList() == null) {
            return 0;
        }
        KTTV_NetVideoInfo.DefnInfo curDefinition = videoInfo.getCurDefinition();
        for (int i = 0; i < videoInfo.getDefinitionList().size(); i++) {
            if (TextUtils.equals(curDefinition.getDefn(),
                    videoInfo.getDefinitionList().get(i).getDefn())) {
                return i;
            }
        }
        return 0;
    }

    public void setVideoInfo(KTTV_NetVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (videoInfo == null || videoInfo.getDefinitionList() == null) {
            return 0;
        }
        return videoInfo.getDefinitionList().size();
    }

    public void setDefinitionChangeListener(DefinitionChangeListener definitionChangeListener) {
        this.definitionChangeListener = definitionChangeListener;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView select;
        ImageView corner;

        public MyHolder(View itemView) {
            super(itemView);
            // The title id comes from the cms module's R; the other two come from this module's R.
            title = itemView.findViewById(com.renrofen.cms.R.id.title);
            select = itemView.findViewById(R.id.select);
            corner = itemView.findViewById(R.id.corner);
        }
    }
}
