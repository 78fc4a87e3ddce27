/*
 * Shows a page block's programs as a centered horizontal row of 240x360 poster cells, each with a
 * title, an image and corner badges. setData stores the block and creates the nested adapter on
 * its first call, then refreshes the adapter with a copy of the block's program list. The adapter
 * inflates and binds the cells and reports focus and clicks back to this view. On focus the view
 * scales the cell and marks its title selected. On a click it logs the event and hands the program
 * to the block builder, so setData and setBlockBuilder must both have run before any click.
 */
package tv.newtv.cboxtv.cms.mainPage.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.ICorner;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.logger.LoggerMap;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainPageSetting;
import tv.newtv.cboxtv.cms.mainPage.ICustomBlock;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.plugin.mainpage.R;

/**
 * 8 号模块
 */
public class BlockEight extends NewTvRecycleView implements ICustomBlock, AdapterListen<Program> {

    /**
     * Block from the last setData call; onItemClick reads its id, title and image, so this stays
     * null until setData runs.
     */
    private Page mPageData;
    private IBlockBuilder mBlockBuilder;

    public BlockEight(Context context) {
        this(context, null);
    }

    public BlockEight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockEight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    private void initialized(Context context, AttributeSet attrs) {
        setAlign(ALIGN_CENTER);
        setDirection(DIRECTION_HORIZONTAL, MainPageSetting.getSpacePosterHorizontal(context)
                , MainPageSetting.getSpacePosterVertical(context));
    }

    @Override
    public void setData(Page page) {
        mPageData = page;
        // The cast assumes no other adapter type was installed. On the first call the adapter is
        // null and one is built with this view as both list and listener, with automatic focus and
        // selection turned off; later calls only replace its data.
        EightBlockAdapter adapter = (EightBlockAdapter) getAdapter();
        if (adapter == null) {
            adapter = new EightBlockAdapter(this, this, false);
            adapter.setAutoRequestFocus(false);
            adapter.setAutoUpdateSelect(false);
            setNewTvAdapter(adapter);
        }
        // The adapter copies the list, so later changes to the page's list stay hidden until
        // setData runs again; a null program list fails in that copy.
        adapter.updateDatas(page.getPrograms()).notifyDataSetChanged();
    }

    @Override
    public void setBlockBuilder(IBlockBuilder builder) {
        this.mBlockBuilder = builder;
    }

    @Override
    public void onFocusChange(View view, int index, boolean state, boolean selected,
                              Program program, List<Program> list) {
        // The holder is null when the cell at this index is not laid out, but the scale effect
        // still applies to the view passed in.
        EightBlockViewHolder holder = (EightBlockViewHolder) findViewHolderForAdapterPosition(index);
        if (holder != null) {
            holder.posterTitle.setSelected(state);
        }
        if (state) {
            ScaleUtils.getInstance().onItemGetFocus(view);
        } else {
            ScaleUtils.getInstance().onItemLoseFocus(view);
        }
    }

    @Override
    public void onItemClick(Program program, int position) {
        // The topic name falls back to the block image when the block title is empty, and the cell
        // id is built from the position, so position 2 gives cell_008_2.
        LoggerMap.get().addSensorsTopic(  mPageData.getBlockId(), TextUtils.isEmpty(mPageData.getBlockTitle()) ? mPageData.getBlockImg() : mPageData.getBlockTitle(), "cell_008_" + position, "008", position + "");
        mBlockBuilder.uploadOnPosterClick(program, "cell_008_" + position, "008");
        mBlockBuilder.processOpenCell(mPageData.getBlockTitle(), program);
    }

    @Override
    public void setPageUUID(String pageid, String blockuuid, String pagetitile) {
    }

    @Override
    public View getFirstFocusView() {
        return null;
    }

    private static class EightBlockViewHolder extends NewTvViewHolder {
        ImageView posterImage;
        TextView posterTitle;
        ViewGroup container;

        EightBlockViewHolder(View itemView) {
            super(itemView);
            // The title and image are looked up by tag, not by id, so the inflated layout must
            // carry these exact tags; the badge container is found by id.
            posterImage = itemView.findViewWithTag("cell_poster");
            posterTitle = itemView.findViewWithTag("poster_title");
            container = itemView.findViewById(R.id.corner_container);
        }

        void setData(Program program) {
            posterTitle.setText(program.getTitle());
            ImageLoader.loadImage(new IImageLoader.Builder<>(posterImage, itemView.getContext(), program.getImg())
                    .setPlaceHolder(R.drawable.focus_240_360)
                    .setErrorHolder(R.drawable.focus_240_360)
                    .setHasCorner(true)
            );
        }
    }

    private static class EightBlockAdapter extends NewTvAdapter<Program, EightBlockViewHolder> {

        private LayoutInflater mInflater;
        private List<Program> mPrograms;

        EightBlockAdapter(RecyclerView recycleView,
                          AdapterListen<Program> listen, boolean freeItem) {
            super(recycleView, listen, freeItem);
            mInflater = LayoutInflater.from(recycleView.getContext());
        }

        EightBlockAdapter updateDatas(List<Program> list) {
            // Copying means this adapter owns its list.
            mPrograms = new ArrayList<>(list);
            return this;
        }

        @Override
        protected EightBlockViewHolder createViewHolder(int viewType, ViewGroup parent) {
            View item = mInflater.inflate(R.layout.block_item_240_360, parent, false);
            return new EightBlockViewHolder(item);
        }

        @Override
        @Nullable
        public Program getItemData(int position) {
            // Returns null for any position out of range and before updateDatas has run, rather
            // than throwing.
            if (mPrograms != null && mPrograms.size() > position && position >= 0) {
                return mPrograms.get(position);
            } else {
                return null;
            }
        }

        @Override
        protected int getItemFocusID() {
            return R.id.focus_layout;
        }

        @Override
        protected int getFocusDrawableID() {
            return R.drawable.pos_zui_2019;
        }

        @Override
        protected void onBind(@Nullable Program item, EightBlockViewHolder holder, boolean selected) {
            // A null item leaves the recycled holder showing its old content. Badges are drawn
            // into the holder's container with poster index 0 and the grade shown.
            if (item != null) {
                holder.setData(item);
                SuperScriptManager.getInstance().processSuperScript(  ICorner.Builder.newBuilder(getContext(),  "008", item).setPosterIndex(0).setRecentMsg(item.getRecentMsg())
                        .setGrade(item.getGrade()).setSubTitle(item.getSubTitle()).setContainer(holder.container).setIsShowGrade(true));
            }
        }

        @Override
        public List<Program> getData() {
            // Null until updateDatas is first called.
            return mPrograms;
        }
    }
}
