/*
 * Feeds a list of Page blocks to a RecyclerView and hands view-type choice, holder creation and
 * binding to a BlockBuilderV2 created in each constructor. The adapter registers itself as the
 * builder's data listener, and removeData then drops a page and notifies the RecyclerView of its
 * removal. Holders are tracked in holderList from creation and attach until detach. destroy
 * recycles the tracked holders, clears the pages and drops the builder, so it must be the
 * adapter's last call. An optional PositionVisibleChange is told the position of each holder that
 * attaches.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.bean.Page;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.logger.LoggerMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UniversalAdapterV2 extends RecyclerView.Adapter<UniversalViewHolderV2>
        implements IUniversal, AutoPage.Callback, IBlockDataListener {
    private static final String TAG = UniversalAdapterV2.class.getName();
    private static final String SEARCH_TAG = "search";
    private String mFrom = "index";
    /**
     * Pages in display order. The list constructors keep the caller's list itself, so removeData
     * also removes from that list.
     */
    private List<Page> mDatas;

    /**
     * Optional. It is told the adapter position of each holder that attaches to the window.
     */
    private PositionVisibleChange mVisibleChange;

    private IBlockBuilder<UniversalViewHolderV2> blockBuilder;
    /**
     * Passed to build as the column id. Only the three-argument constructor sets it; the others
     * leave it at 0.
     */
    private int mMenuStyle;
    private Context mContext;

    public UniversalAdapterV2(Context cxt, String json) {
        // Parses a JSON array of pages into the list that getItemCount and binding read.
        mDatas = GsonUtil.fromjson(json, new TypeToken<List<Page>>() {
        }.getType());
        blockBuilder = new BlockBuilderV2(cxt);
        blockBuilder.setDataListener(this);
        setHasStableIds(false);
        mContext = cxt;
    }

    public UniversalAdapterV2(Context cxt, List<Page> page) {
        mDatas = page;
        blockBuilder = new BlockBuilderV2(cxt);
        blockBuilder.setDataListener(this);
        setHasStableIds(false);
        mContext = cxt;
    }

    UniversalAdapterV2(Context cxt, List<Page> page, int columnID) {
        mDatas = page;
        blockBuilder = new BlockBuilderV2(cxt);
        blockBuilder.setDataListener(this);
        setHasStableIds(false);
        mMenuStyle = columnID;
        mContext = cxt;
    }

    private boolean isAutoType(Page page) {
        return ("8".equals(page.getBlockType()) || "6".equals(page.getBlockType()));
    }

    private List<Page> filterPage(List<Page> page) {
        Iterator<Page> pageIterator = page.iterator();
        while (pageIterator.hasNext()) {
            Page t = pageIterator.next();
            if (isAutoType(t)) {
                new AutoPage(t, mContext, this);
                pageIterator.remove();
            }
        }

        return page;
    }

    public void setPositionVisible(PositionVisibleChange positionVisible) {
        mVisibleChange = positionVisible;
    }


    /**
     * Afterwards the page list, builder and holder list are all null. getItemCount still returns
     * 0, but any call that reaches the builder or the holder list would throw, so nothing may
     * follow this.
     */
    @Override
    public void destroy() {
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
        if (blockBuilder != null) {
            blockBuilder.destroy();
            blockBuilder = null;
        }

        if (holderList != null) {
            for (UniversalViewHolderV2 holder : holderList) {
                // holderList can hold one holder twice (added on create and again on attach), and
                // each entry is recycled here.
                holder.onViewRecycled();
            }
            holderList.clear();
            holderList = null;
        }

    }

    @Override
    public void update(List<Page> list) {
        // Only swaps the reference and sends no notify, so callers refresh the RecyclerView
        // themselves.
        mDatas = list;
    }

    @Override
    public String getFirstViewId() {
        // Assumes at least one page; a null or empty list throws here.
        Page page = mDatas.get(0);
        // If the first page is an AI page with layout_004, the second page is used instead, when
        // there is one.
        if (TextUtils.equals(page.isAI(), "1") && TextUtils.equals(page.getLayoutCode(), "layout_004")
                && mDatas.size() > 1) {
            page = mDatas.get(1);
        }
        String id = page.getLayoutCode();
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        if (TextUtils.equals(SEARCH_TAG, id)) {
            return id;
        }

        // Keeps the id text as it is, e.g. "layout_012" gives "cell_012_1". With no underscore,
        // the whole code is used.
        String layoutId = id.substring(id.indexOf("_") + 1);
        return String.format(Locale.getDefault(), "cell_%s_1", layoutId);
    }

    @Override
    public void setPlayerUUID(String uuid) {
        // setPlayerUUID, setPicassoTag and setUUID all forward to the same builder setter.
        blockBuilder.setUUID(uuid);
    }

    @Override
    public void setPicassoTag(String tag) {
        blockBuilder.setUUID(tag);
    }

    @Override
    public void setUUID(String uuid) {
        blockBuilder.setUUID(uuid);
    }

    /**
     * Holders are added on creation and on each attach, and detach removes one occurrence. destroy
     * walks this list.
     */
    private List<UniversalViewHolderV2> holderList = new ArrayList<>();

    @Override
    @NonNull
    public UniversalViewHolderV2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        UniversalViewHolderV2 holder = blockBuilder.onCreateViewHolder(parent, viewType);

        holderList.add(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull UniversalViewHolderV2 holder, int position) {
        long startTime = System.currentTimeMillis();
        try {
            // The bind argument is used as the position. A failed lookup is caught and logged.
            int adapterPosition = position;
            System.out.println("start bindView time=" + startTime);
            // An out-of-range position or a wrong holder kind for build's cast throws, is caught
            // below, and leaves the holder unbound.
            Page data = mDatas.get(adapterPosition);
            //profile
            LoggerMap.get().put("recommendPosition", String.valueOf(adapterPosition));
            Log.d("zsySensor", "onBindViewHolder: position == "+adapterPosition);
            blockBuilder.build(data, holder, adapterPosition, mMenuStyle);
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            // Elapsed milliseconds for the bind, printed even when binding failed.
            long endTime = System.currentTimeMillis() - startTime;
            System.out.println("end bindView time=" + endTime);
        }
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        LogUtils.d(TAG, "onAttachedToRecyclerView");
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        LogUtils.d(TAG, "onDetachedFromRecyclerView");
    }

    @Override
    public void showFirstLineTitle(boolean show) {
        blockBuilder.showFirstLineTitle(show);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull UniversalViewHolderV2 holder) {
        super.onViewAttachedToWindow(holder);
        LogUtils.d(TAG, "onViewAttachedToWindow");
        holderList.add(holder);
        if (mVisibleChange != null) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1), which matches a
            // listener only if it was built with -1.
            mVisibleChange.setOnVisible(holder.getAdapterPosition());
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull UniversalViewHolderV2 holder) {
        super.onViewDetachedFromWindow(holder);
        LogUtils.d(TAG, "onViewDetachedFromWindow");
        holderList.remove(holder);
    }

    @Override
    public void onViewRecycled(@NonNull UniversalViewHolderV2 holder) {
        super.onViewRecycled(holder);
        // Lets the holder release its images when RecyclerView recycles it.
        holder.recycleImage();
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Page page = mDatas.get(position);
        int itemViewType = blockBuilder.getItemViewType(position, page);
        // When the builder returns -1, the base adapter returns 0, and the builder turns that into
        // an empty holder.
        if (itemViewType != -1) {
            return itemViewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void removeData(Page data) {
        try {
            if (mDatas != null && data != null) {
                // The index is read before removal because notifyItemRemoved needs the page's old
                // position. The lookup uses Page.equals.
                int indexOf = mDatas.indexOf(data);
                mDatas.remove(data);
                notifyItemRemoved(indexOf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dataReady(Page data) {
    }

    @Override
    public void setLastItemBottomMargin(int paddingBottom) {

    }

    /**
     * Callback that fires when the holder at one chosen adapter position attaches to the window;
     * that position defaults to 0.
     */
    public abstract static class PositionVisibleChange {

        private int mPosition = 0;

        public PositionVisibleChange() {
        }

        public PositionVisibleChange(int position) {
            mPosition = position;
        }

        /**
         * Fires on every attach at that position, not just the first, e.g. again when the item
         * scrolls back into view.
         */
        protected void setOnVisible(int position) {
            if (mPosition == position) {
                onVisible();
            }
        }

        protected abstract void onVisible();
    }
}
