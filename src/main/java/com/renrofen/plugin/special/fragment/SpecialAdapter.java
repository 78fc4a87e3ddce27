/*
 * Binds Program entries to SpecialHolder rows, tracks one selected position, and reports clicks as
 * selection changes to the SpecialAction given at construction. update replaces the list and picks
 * the selected position from defaultFocus. It then refreshes through a main-looper Handler, so
 * notifyDataSetChanged runs on the main thread.
 */
package com.renrofen.plugin.special.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.special.util.CornerUtils;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

class SpecialAdapter extends RecyclerView.Adapter<SpecialHolder> {
    private List<Program> programList = null;
    private int selectPosition = 0;
    private SpecialAction<Program, SpecialHolder> holderSpecialAction;
    private static final int REFRESH = 145;

    SpecialAdapter(SpecialAction<Program, SpecialHolder> action) {
        holderSpecialAction = action;
    }

    /**
     * After this, getItemCount returns 0 and getItem returns null for every position.
     */
    void destroy() {
        programList = null;
    }

    private SpecialHolder.HolderCallback holderCallback = new SpecialHolder.HolderCallback() {
        @Override
        public void onClick(SpecialHolder holder) {
            // Keeps the previous selection so the listener receives both the new and the old
            // position.
            int org = selectPosition;
            selectPosition = holder.getAdapterPosition();
            holderSpecialAction.onChange(selectPosition, org);
        }

        @Override
        public void onFocusChange(SpecialHolder holder, boolean hasFocus) {
            holderSpecialAction.onFocusChange(holder, hasFocus);
        }
    };


    void update(List<Program> programs) {
        this.programList = programs;
        // A later program with defaultFocus 1 overrides an earlier one. If none has it, the
        // previous selectPosition stays.
        for (Program program : programList) {
            if (program.getDefaultFocus() == 1) {
                // indexOf returns the first equal element, which differs from the loop's element
                // only when the list holds equal duplicates.
                selectPosition = programList.indexOf(program);
            }
        }
        mHandler.sendEmptyMessage(REFRESH);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == REFRESH) {
                notifyDataSetChanged();
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @NonNull
    @Override
    public SpecialHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_layout, parent, false);
        return new SpecialHolder(view, holderCallback);
    }

    private Program getItem(int position) {
        if (programList == null || position < 0 || position >= programList.size()) {
            return null;
        }
        return programList.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecialHolder holder, int setPosition) {
        // The position comes from the holder rather than the setPosition argument. getItem's range
        // check turns an out-of-range value into a skipped bind.
        int position = holder.getAdapterPosition();
        Program program = getItem(holder.getAdapterPosition());

        if (program == null) {
            return;
        }

        CornerUtils.setXCorner(holder.corner, program.getVipFlag());
        holder.setText(program.getSubTitle());

        // Only the row at selectPosition gets dispatchClick during binding.
        if (selectPosition == position) {
            holder.dispatchClick();
        }
    }

    @Override
    public int getItemCount() {
        return programList != null ? programList.size() : 0;
    }
}
