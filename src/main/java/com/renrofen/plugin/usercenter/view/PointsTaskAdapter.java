/*
 * Groups Program items into rows of three for a RecyclerView, as with the exchange list, and pairs
 * each item with a point task record loaded from shared preferences. updateData stores the rows
 * and then rebuilds mPointsMap from the stored "point_task" JSON, keying each element of its
 * "data" array by "typeKey". onBind hands the row and the map to the holder. Each slot shows the
 * matching stored record when the Program's point action type has one, and otherwise shows the
 * Program itself. Clicks report the Program and its flat index, row times three plus slot.
 */
package com.renrofen.plugin.usercenter.view;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.cms.CmsLibary;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.utils.SPrefUtils;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class PointsTaskAdapter extends NewTvAdapter<List<Program>, PointsTaskAdapter.PointsTaskHolder> {
    String pointTask;
    private AdapterListen<Program> mListen;

    private List<List<Program>> mData;

    /**
     * Point task records keyed by typeKey, rebuilt on each updateData call. The map is null until
     * then, so rows must not bind before the first update.
     */
    public HashMap<String, JSONObject> mPointsMap;

    public PointsTaskAdapter(RecyclerView recyclerView, AdapterListen<Program> mListen, boolean needLoop) {
        super(recyclerView, null, needLoop);
        this.mListen = mListen;
    }

    /**
     * Uses the same grouping into rows of three: eight programs give [0,1,2], [3,4,5] and [6,7].
     * The map is reloaded only after the rows are stored.
     */
    public void updateData(List<Program> data) {
        java.util.List<java.util.List<Program>> tmp = new ArrayList<>();
        java.util.List<Program> team = null;
        int count = 0;
        for (Program program :
                data) {
            if (count % 3 == 0) {
                if (team != null) {
                    tmp.add(team);
                }
                team = (null);
            }

            if (team == null) {
                team = new ArrayList<>();
            }
            team.add(program);
            count++;
        }
        if (team != null) {
            tmp.add(team);
        }
        mData = tmp;

        getPointTask();
    }

    /**
     * Reads the stored point_task text and parses it as an object whose data field holds an array.
     * Each array element that has a typeKey is kept.
     */
    private void getPointTask() {
        mPointsMap = new HashMap<>();
        pointTask = (String) SPrefUtils.getValue(CmsLibary.getContext(), "point_task", "");
        // Any parse or type failure is caught and printed. Elements put before the failure stay in
        // the map and the rest are absent, so their slots fall back to showing the Program.
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(pointTask);
            String data = jsonObject.optString("data");
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj.has("typeKey")) {
                    // A repeated typeKey replaces the earlier record, because HashMap.put keeps
                    // the last value.
                    mPointsMap.put(obj.optString("typeKey"), obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected PointsTaskHolder createViewHolder(int viewType, ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_point_task_item_layout, parent, false);

        return new PointsTaskHolder(itemView, mListen);
    }

    @Nullable
    @Override
    public List<Program> getItemData(int position) {
        if (mData != null && mData.size() > position && position >= 0) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    protected void onBind(@Nullable List<Program> data, PointsTaskHolder holder, boolean isSelected) {
        if (holder != null) {
            holder.bindData(data, mPointsMap);
        }
    }


    @Override
    protected int getItemFocusID() {
        return 0;
    }

    @Override
    protected int getFocusDrawableID() {
        return 0;
    }

    @Override
    public List<List<Program>> getData() {
        return mData;
    }

    static class PointsTaskHolder extends NewTvViewHolder {

        String tagList[] = {"point_item_001", "point_item_002", "point_item_003"};

        List<ItemHolder> holderList;

        public PointsTaskHolder(View itemView, AdapterListen<Program> listen) {
            super(itemView);
            holderList = new ArrayList<>();
            int count = 0;
            for (String tag :
                    tagList) {
                View child = itemView.findViewWithTag(tag);
                if (child != null) {
                    // count keeps the slot tied to the tag index even when a slot view is
                    // absent. The row part of the position is added on bind.
                    holderList.add(new ItemHolder(child, count, listen));
                }
                count++;
            }
        }

        public void bindData(List<Program> data, HashMap<String, JSONObject> mPointsMap) {
            if (data != null) {
                int index = 0;
                for (ItemHolder holder :
                        holderList) {
                    // Flat index as row times three plus slot: row 1, slot 2 gives 3 + 2 = 5.
                    holder.mPosition = getAdapterPosition() * tagList.length + holder.mSlot;
                    // Slots beyond a short last row become invisible and unfocusable. The index
                    // still advances, so every later slot also stays past the end.
                    if (data.size() <= index) {
                        holder.empty();
                        index++;
                        continue;
                    }
                    holder.bindData(data.get(index), mPointsMap);
                    index++;
                }
            }
        }

        static class ItemHolder {

            View mItemView;

            PointsTaskItemLayout mPoster;

            private AdapterListen<Program> mListen;

            private Program mDataBean;

            private int mPosition;

            private final int mSlot;

            ItemHolder(View itemView, int position, AdapterListen<Program> mListen) {
                this.mListen = mListen;
                // mPosition begins as the slot number and is overwritten with the flat index on
                // each bind, while mSlot stays fixed for that calculation.
                this.mPosition = position;
                this.mSlot = position;
                this.mItemView = itemView;
                mPoster = itemView.findViewWithTag("poster");
                mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        // Reports the Program and flat index that are current at click time, not
                        // those from construction.
                        ItemHolder.this.mListen.onItemClick(ItemHolder.this.mDataBean, ItemHolder.this.mPosition);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

            }

            /**
             * With no point action type, or a type that has no stored record, the poster gets the
             * Program. With a matching record, it gets that JSON object and a null Program.
             */
            public void bindData(Program data, HashMap<String, JSONObject> mPointsMap) {
                mDataBean = data;
                show();
                if (data.getPointActionType() == null) {
                    mPoster.setData(null, data);
                } else {
                    if (mPointsMap.get(data.getPointActionType()) != null) {
                        JSONObject jsonObject = mPointsMap.get(data.getPointActionType());
                        mPoster.setData(jsonObject, null);
                    } else {
                        mPoster.setData(null, data);
                    }
                }

            }

            /**
             * Loads url into image stretched to fill the view, showing the focus_528_220 drawable
             * while loading and on failure; a null image is ignored.
             */
            public void loadImage(ImageView image, String url) {
                if (image != null) {
                    IImageLoader.Builder<ImageView> builder = new IImageLoader.Builder<ImageView>(image, image.getContext(), url)
                            .setScaleType(ImageView.ScaleType.FIT_XY)
                            .setPlaceHolder(R.drawable.focus_528_220)
                            .setErrorHolder(R.drawable.focus_528_220);
                    ImageLoader.loadImage(builder);
                }
            }

            public void setText(TextView textView, String text) {
                if (textView != null) {
                    textView.setText(text);
                }
            }

            private void show() {
                mItemView.setFocusable(true);
                mItemView.setVisibility(View.VISIBLE);
            }

            public void empty() {
                mItemView.setFocusable(false);
                mItemView.setVisibility(View.INVISIBLE);
            }

        }
    }
}
