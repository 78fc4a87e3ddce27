/*
 * Shows a horizontal row of poster cells on a TV page, using an XRecycleView and an inner adapter.
 * The adapter takes a list of Program, Row, AutoSuggest.DataBean or SensorAutoData.DataBean
 * objects and reads image and text fields from each by type. Each setData overload stores the
 * page, picks the 4 or 8 style from the layout code, configures the adapter and turns scrolling on
 * only when there are more items than fit. Focus changes drive float titles, the lightning
 * animation and exposure reports for sensor recommendations, and up or down keys re-arm those
 * reports. Program cells flagged as ads fetch an ad asynchronously and swap in its poster and
 * click target, falling back to the plain poster on failure.
 */
package tv.newtv.cboxtv.v2.widget.block.eight;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.ICorner;
import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.Row;
import com.renrofen.libs.Constant;
import com.renrofen.libs.ad.AD;
import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.ad.ADParser;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.logger.util.SensorDataUtil;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.ad.IAd;
import com.renrofen.pub.ad.IAdCallback;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;
import java.util.Map;

import tv.newtv.cboxtv.IRecommendExitListener;
import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.cboxtv.cms.mainPage.ICustomBlock;
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;
import tv.newtv.cboxtv.cms.mainPage.model.AutoSuggest;
import tv.newtv.cboxtv.cms.mainPage.model.SensorAutoData;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.v2.lib.recycleview.ILayoutManager;
import tv.newtv.cboxtv.v2.lib.recycleview.XRecycleView;
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout;
import tv.newtv.cboxtv.views.custom.FloatTitle;
import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

/**
 * Implements OnItemClick so the adapter can route each cell click back to this block.
 */
public class EightBlock extends FrameLayout implements ICustomBlock, OnItemClick {

    private static final String TAG = "EightBlock";
    private XRecycleView mRecycleView;
    private EightAdapter mAdapter;

    private Page mPageData;
    private String mBlockTitle;
    private IBlockBuilder mBlockBuilder;
    /**
     * Left inset of the first cell and right inset of the last cell; starts at the 120px dimension
     * and is switched to 95px by setSpace.
     */
    private int space;
    /**
     * Gap to the right of every cell except the last.
     */
    private int mLastSpace;
    /**
     * Block-level adapter position of the last focused cell, used by requestDefaultFocus to return
     * focus there; the adapter has its own field of the same name that shadows this one inside
     * adapter code.
     */
    private int selectedIndex = 0;
    /**
     * 4 for layout_004 pages, otherwise 8. It picks the item layout, horizontal versus vertical
     * images and the cell-code prefix. Holders all share RecyclerView's default view type, so
     * holders already inflated are reused even after this value changes.
     */
    private int mViewType = 8;
    private int topicPosition;
    /**
     * When set, it is told about each cell's focus change and click, with the bound object and
     * position.
     */
    private IRecommendExitListener mRecommendExitListener;
    /**
     * Copied into the adapter only inside the setData overloads, so it has to be set before data
     * arrives to reach the cells.
     */
    private int mMenuStyle;
    /**
     * 神策数据
     */
    private String sceneType;
    /**
     * Built by getDataUrlParams from the scene type with a prefix chosen by the current page
     * title, and sent with each exposure report.
     */
    private String sectionId;
    /**
     * 记录是否已上报曝光数据
     */
    private boolean isUpload;

    /**
     * The adapter's list, captured when a sensor item first gains focus, so the key handler can
     * reset each bean's reported flag.
     */
    private List<Object> sensorData;

    /**
     * After the normal focus handling, reads the adapter position of the list child that now holds
     * focus. During a layout pass this can be NO_POSITION (-1); requestDefaultFocus then finds no
     * holder for it and falls back to the first child.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        View focusedChild = mRecycleView.getFocusedChild();
        if (focusedChild != null) {
            RecyclerView.ViewHolder viewHolder = mRecycleView.getChildViewHolder(focusedChild);
            if (viewHolder != null) {
                selectedIndex = viewHolder.getAdapterPosition();
            }
        }
    }

    public EightBlock(Context context) {
        this(context, null);
    }

    public EightBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the list is built exactly once per block.
     */
    public EightBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialized(context, attrs);
    }

    /**
     * Builds the list, its spacing and its adapter. Clipping is turned off for children and
     * padding, so content drawn past the list bounds or into the 4px top padding stays visible.
     */
    private void initialized(Context context, AttributeSet attrs) {
        mRecycleView = new XRecycleView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.height_4px);
        mRecycleView.setPadding(0, paddingTop, 0, 0);
        mRecycleView.setLayoutParams(params);
        mRecycleView.setClipChildren(false);
        mRecycleView.setClipToPadding(false);
        space = context.getResources().getDimensionPixelSize(R.dimen.width_120px);
        mLastSpace = context.getResources().getDimensionPixelSize(R.dimen.width_48px);
        // Offsets are recomputed on every layout, so a later change to space or mLastSpace applies
        // from the next layout pass.
        mRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Example with three items: position 0 gets left=space and right=mLastSpace,
                // position 1 gets right=mLastSpace, and position 2 gets right=space. With a single
                // item, position 0 is also the last one, but the first branch wins and its right
                // gap is mLastSpace.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
                int position = parent.getChildAdapterPosition(view);
                int count = linearLayoutManager.getItemCount();
                if (position == 0) {
                    outRect.left = space;
                    outRect.right = mLastSpace;
                } else if (position == count - 1) {
                    outRect.right = 0;
                    outRect.right = space;
                } else {
                    outRect.right = mLastSpace;
                }
            }
        });
        addView(mRecycleView, params);

        // Centered, horizontal layout manager. It is set after the decoration and before the
        // adapter.
        mRecycleView.setLayoutManager(XRecycleView.ALIGN_MODE_CENTER, XRecycleView.DIRECTION_HORIZONTAL);
        // The adapter sends clicks back to this block through onItemClick.
        mAdapter = new EightAdapter(this);
        mRecycleView.setAdapter(mAdapter);
    }

    /**
     * Accepts the page, block and type ids but keeps none of them.
     */
    @Override
    public void setPageUUID(String pageUUID, String blockUUID, String blockType) {
    }

    /**
     * Only a layout manager that implements ILayoutManager is switched; any other manager keeps
     * its own scrolling.
     */
    private void setCanScroll(boolean canScroll) {
        RecyclerView.LayoutManager layoutManager = mRecycleView.getLayoutManager();
        if (layoutManager instanceof ILayoutManager) {
            ((ILayoutManager) layoutManager).setCanScrollHorizontal(canScroll);
        }
    }

    /**
     * Order matters: the view type must be known before the cell code is derived. Scrolling stays
     * on when the list is null. Example: a layout_004 page with 4 programs gives 4 > 4, which is
     * false, so scrolling is off; with 5 programs it is on. A null list passed to update keeps the
     * previous list.
     */
    @Override
    public void setData(Page data) {
        mPageData = data;
        mBlockTitle = data.getBlockTitle();
        mViewType = getViewType(mPageData);
        mAdapter.setShowRecentMsg("1".equals(data.getHasRecentMsg()));
        mAdapter.setCellCode(getCellCode(mViewType));
        mAdapter.setMenuStyle(mMenuStyle);
        setCanScroll(data.getPrograms() == null || data.getPrograms().size() > getMaxViewCount());
        mAdapter.update(data.getPrograms());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Changes only the edge inset for the first and last cells, and only from the next layout
     * pass.
     */
    public void setSpace() {
        space = getContext().getResources().getDimensionPixelSize(R.dimen.width_95px);
    }

    /**
     * Returns 4 for layout_004 pages and 6 otherwise, including when no page is stored (the
     * setData overload that takes only SensorAutoData).
     */
    private int getMaxViewCount() {
        return mPageData != null && TextUtils.equals(mPageData.getLayoutCode(), "layout_004") ? 4 : 6;
    }

    /**
     * Needs a non-null page, since it reads the layout code directly.
     */
    private int getViewType(Page page) {
        return TextUtils.equals(page.getLayoutCode(), "layout_004") ? 4 : 8;
    }

    public void setMenuStyle(int menuStyle) {
        mMenuStyle = menuStyle;
    }
    /**
     * Only ACTION_DOWN events with a non-empty adapter get special handling. Up and down keys
     * clear both the block flag and each sensor bean's flag, so the row reports exposure again
     * when focus comes back. If the block does not yet hold focus, it takes its default focus and
     * consumes the key without passing it to the list.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        if (mAdapter != null && mAdapter.getItemCount() > 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN||event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                Log.e(TAG, "interruptKeyEvent: =============" );
                isUpload=false;
                //当上下焦点切换的时候允许再次上传
                if(sensorData!=null){
                    for (int i = 0; i < sensorData.size(); i++) {
                        Object object = sensorData.get(i);
                        if (object instanceof SensorAutoData.DataBean) {
                            ((SensorAutoData.DataBean) object).isUpload = 0;

                        }
                    }
                }
            }

            if (!this.hasFocus()) {
                this.requestDefaultFocus();
                return true;
            }

        }
        return mRecycleView.dispatchKeyEvent(event);
    }

    /**
     * Also puts the page into LoggerMap under "page". Cells come from the suggestion bean's data
     * rather than the page's programs.
     */
    @Override
    public void setData(Page data, AutoSuggest bean) {
        mPageData = data;
        LoggerMap.get().put("page", data);
        mBlockTitle = data.getBlockTitle();
        mViewType = getViewType(mPageData);
        mAdapter.setCellCode(getCellCode(mViewType));
        mAdapter.setShowRecentMsg("1".equals(data.getHasRecentMsg()));
        mAdapter.setMenuStyle(mMenuStyle);
        setCanScroll(bean.getData() == null || bean.getData().size() > getMaxViewCount());
        mAdapter.update(bean.getData());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 神策推荐数据适配
     */
    @Override
    public void setData(Page data, SensorAutoData bean) {
        if(bean==null)
            return;
        mPageData = data;

        mViewType = getViewType(mPageData);
        Log.d("zsyEightBlock", "setData: = "+bean.toString());
        mBlockTitle = data.getBlockTitle();
        mAdapter.setCellCode(getCellCode(mViewType));
        mAdapter.setShowRecentMsg("1".equals(data.getHasRecentMsg()));
        mAdapter.setMenuStyle(mMenuStyle);
        setCanScroll(bean.getData() == null || bean.getData().size() > getMaxViewCount());
        mAdapter.update(bean.getData());
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void setData( SensorAutoData bean) {
        if(bean==null)
            return;
        mViewType = 8;
        mPageData=null;
        Log.d("zsyEightBlock", "setData: = "+bean.toString());
        mAdapter.setCellCode(getCellCode(mViewType));
        mAdapter.setShowRecentMsg(false);
        mAdapter.setMenuStyle(mMenuStyle);
        setCanScroll(bean.getData() == null || bean.getData().size() > getMaxViewCount());
        mAdapter.update(bean.getData());
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void setData(Page data, AutoBlock bean) {
        if (bean == null) {
            return;
        }
        mPageData = data;
        mViewType = getViewType(mPageData);

        mBlockTitle = data.getBlockTitle();
        mAdapter.setCellCode(getCellCode(mViewType));
        mAdapter.setShowRecentMsg("1".equals(data.getHasRecentMsg()));
        mAdapter.setMenuStyle(mMenuStyle);
        setCanScroll(bean.getRows() == null || bean.getRows().size() > getMaxViewCount());
        mAdapter.update(bean.getRows());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setBlockBuilder(IBlockBuilder builder) {
        mBlockBuilder = builder;
    }

    /**
     * Does nothing without a block builder. With a page, it logs the topic with a 1-based slot, so
     * position 2 is sent as "3", using the title or the block image when the title is empty.
     * AdBean objects, which only ad cells send, open as ads; everything else opens as a normal
     * cell. Exceptions are printed and swallowed.
     */
    @Override
    public void onItemClick(Object object, int position) {
        try {
            if (mBlockBuilder != null) {
                mBlockBuilder.setCurrentClickPosition(position);
                if (mPageData != null) {
                    LoggerMap.get().addSensorsTopic(mPageData.getBlockId(), TextUtils.isEmpty(mPageData.getBlockTitle()) ? mPageData.getBlockImg() : mPageData.getBlockTitle(), ((position + 1) + ""), "layout_008", Constant.TOPIC_POSITION);
                    mBlockBuilder.uploadOnPosterClick(object, mPageData.getBlockId(), "008");
                    LogUtils.e("zsySensorTopic", "EightBlock......");
                }
                if (object instanceof AdBean) {
                    mBlockBuilder.processOpenCellAd(((AdBean) object));
                } else {
                    mBlockBuilder.processOpenCell(mBlockTitle, object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static, so it reads and writes the block's mViewType, mPageData, isUpload and sensorData
     * directly.
     */
    private class EightAdapter extends RecyclerView.Adapter<EightViewHolder> {

        private OnItemClick mOnItemClick;

        /**
         * Holds the list passed to update by reference; later changes to that list show up here.
         */
        private List<Object> mObjects;

        private boolean showRecentMsg = true;
        /**
         * Set when a cell gains focus, and read by the exposure logic to choose between a batch
         * report and a single-item report.
         */
        private int selectedIndex = 0;
        private int menuStyle = 0;
        /**
         * Prefix for each cell's tag. For example "cell_008_" plus position 2 + 1 gives the tag
         * "cell_008_3".
         */
        private String mCellCode = "";

        public void setCellCode(String cellCode) {
            mCellCode = cellCode;
        }

        /**
         * Anything that is not a List, null included, leaves the current list in place. Elements
         * are not type-checked here.
         */
        void update(Object obj) {
            if (obj instanceof List) {
                mObjects = (List) obj;
            }
        }

        void setMenuStyle(int style) {
            menuStyle = style;
        }

        EightAdapter(OnItemClick onItemClick) {
            mOnItemClick = onItemClick;
        }

        void setShowRecentMsg(boolean showRecentMsg) {
            this.showRecentMsg = showRecentMsg;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @NonNull
        @Override
        public EightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(getViewItemLayout(), parent, false);
            return new EightViewHolder(v, mOnItemClick);
        }

        /**
         * Row and suggestion beans use the horizontal image in the 4 style and the vertical one in
         * the 8 style; Program always uses its single image. Unknown types get an empty URL.
         */
        private String getImg(Object object) {
            if (object instanceof Program) {
                return ((Program) object).getImg();
            } else if (object instanceof Row) {
                if (mViewType == 4) {
                    return ((Row) object).getHImage();
                } else {
                    return ((Row) object).getVImage();
                }
            } else if (object instanceof AutoSuggest.DataBean) {
                if (mViewType == 4) {
                    return ((AutoSuggest.DataBean) object).getHImage();
                } else {
                    return ((AutoSuggest.DataBean) object).getVImage();
                }
            } else if (object instanceof SensorAutoData.DataBean) {
                if (mViewType == 4) {
                    return ((SensorAutoData.DataBean) object).hImage;
                } else {
                    return ((SensorAutoData.DataBean) object).vImage;
                }
            }
            return "";
        }

        private String getTitle(Object object) {
            if (object instanceof Program) {
                return ((Program) object).getTitle();
            } else if (object instanceof Row) {
                return ((Row) object).getTitle();
            } else if (object instanceof AutoSuggest.DataBean) {
                return ((AutoSuggest.DataBean) object).getTitle();
            } else if (object instanceof SensorAutoData.DataBean) {
                return ((SensorAutoData.DataBean) object).title;
            }
            return "";
        }

        /**
         * Suggestion beans have no subtitle, so they and unknown types get an empty string.
         */
        private String getSubTitle(Object object) {
            if (object instanceof Program) {
                return ((Program) object).getSubTitle();
            } else if (object instanceof Row) {
                return ((Row) object).getSubTitle();
            } else if (object instanceof AutoSuggest.DataBean) {
                return "";
            } else if (object instanceof SensorAutoData.DataBean) {
                return ((SensorAutoData.DataBean) object).subTitle;
            }
            return "";
        }

        private String getGrade(Object object) {
            if (object instanceof Program) {
                return ((Program) object).getGrade();
            } else if (object instanceof Row) {
                return ((Row) object).getGrade();
            } else if (object instanceof AutoSuggest.DataBean) {
                return ((AutoSuggest.DataBean) object).getGrade();
            } else if (object instanceof SensorAutoData.DataBean) {
                return ((SensorAutoData.DataBean) object).grade;
            }
            return "";
        }

        private String getRecentMsg(Object object) {
            if (object instanceof Program) {
                return ((Program) object).getRecentMsg();
            } else if (object instanceof Row) {
                return ((Row) object).getRecentMsg();
            } else if (object instanceof AutoSuggest.DataBean) {
                return ((AutoSuggest.DataBean) object).getRecentMsg();
            } else if (object instanceof SensorAutoData.DataBean) {
                return ((SensorAutoData.DataBean) object).recentMsg;
            }
            return "";
        }

        @Override
        public void onBindViewHolder(@NonNull EightViewHolder holder, int bindPosition) {
            int position = holder.getAdapterPosition();
            holder.itemView.setTag(mCellCode + (position + 1));

            // Only reached when getItemCount was non-zero, so mObjects is non-null here.
            Object object = mObjects.get(position);
            if (object == null) {
                return;
            }
            // The listener captures the bound object and position, so any report it makes refers
            // to the item bound at that time.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d(TAG, "onFocusChange: " + holder.getAdapterPosition());
                    // Without a page, empty strings are stored as the current page title and id.
                    String pageTitle = mPageData != null ? mPageData.getBlockTitle() : "";
                    String pageId = mPageData != null ? mPageData.getBlockId() : "";
                    LoggerMap.get().put("pageTitle", pageTitle);
                    LoggerMap.get().put("pageId", pageId);

                    FloatTitle floatTitle = holder.floatTitle;

                    if (floatTitle != null) {


                        // show returns whether the float title is displayed. When it is, the
                        // tagged recent-message view is hidden. It comes back only on focus loss,
                        // while the float title is no longer visible.
                        View recentMsgView = holder.container.findViewWithTag("TEXT_RECENT_MSG");
                        boolean isShow = holder.floatTitle.show(hasFocus);
                        if (isShow) {
                            if (recentMsgView != null) {
                                recentMsgView.setVisibility(View.GONE);
                            }
                        } else if (!hasFocus && recentMsgView != null &&
                                holder.floatTitle.getVisibility() != View.VISIBLE) {
                            recentMsgView.setVisibility(View.VISIBLE);
                        }

                        // This listener call sits inside the float-title check, so cells without a
                        // float title never report focus to it.
                        if (mRecommendExitListener != null) {
                            mRecommendExitListener.onRecommendItemFocus(object, position, hasFocus);
                        }
                    }
                    holder.mFocusContainer.setFocusChange(hasFocus);
                    // INVISIBLE rather than GONE keeps the title's space, so the layout does not
                    // shift while the float title covers it.
                    holder.blockTitle.setVisibility(hasFocus && holder.floatTitle.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    if (hasFocus) {
                        holder.lightningView.startAnimation();
                        // The adapter's selectedIndex has to be updated before the exposure
                        // upload, which reads it.
                        selectedIndex = holder.getAdapterPosition();
                        upLoadSensorSuggest(object,mObjects);

                    } else {
                        holder.lightningView.stopAnimation();
                    }
                }
            });

            // Passing false lets ad-flagged programs try the ad path first.
            updateData(object, holder, false);
            holder.mFocusContainer.setMenuStyle(menuStyle);

           holder.blockTitle.setText(getTitle(object));
            // An ad that arrives later replaces this listener with one that opens the ad.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRecommendExitListener != null) {
                        mRecommendExitListener.onRecommendItemClick(object, holder.getAdapterPosition());
                    }
                    mOnItemClick.onItemClick(object, holder.getAdapterPosition());
                }
            });

            // Corner badges use poster index 0 and show the grade. They are built from the same
            // recent message, grade and subtitle values as the float title.
            SuperScriptManager.getInstance().processSuperScript(
                    ICorner.Builder.newBuilder(getContext(), "008", object)
                    .setPosterIndex(0)
                    .setRecentMsg(getRecentMsg(object))
                    .setGrade(getGrade(object))
                    .setSubTitle(getSubTitle(object))
                    .setContainer(holder.container)
                    .setMenuStyle(menuStyle)
                    .setIsShowGrade(true)
            );
        }

        /**
         * For ad programs on the first attempt, the float title texts are cleared and the method
         * returns before any poster load, so the poster waits for the ad. Retrying with
         * isOnGetAdError true takes the normal path, which loads the regular image and hides the
         * ad corner.
         */
        private void updateData(Object object, EightViewHolder holder, boolean isOnGetAdError) {
            if (object != null) {
                if (object instanceof Program) {
                    if (((Program) object).isAd() == 1 && !isOnGetAdError) {
                        showPosterByAD(mPageData, (Program) object, holder);
                        holder.floatTitle.setRecentText("");
                        holder.floatTitle.setRecentText("");

                        holder.floatTitle.setTitle("");
                        holder.floatTitle.setSubTitle("");

                        return;
                    }
                }
                holder.floatTitle.setRecentText(getRecentMsg(object));
                holder.floatTitle.setTitle(getTitle(object));
                holder.floatTitle.setSubTitle(getSubTitle(object));
                holder.floatTitle.setMenuStyle(menuStyle);


                ImageLoader.loadImage(new IImageLoader
                        .Builder<ImageView>(holder.posterView
                        , holder.itemView.getContext()
                        , getImg(object))
                        .setPlaceHolder(R.drawable.focus_240_360)
                        .setErrorHolder(R.drawable.focus_240_360)
                        .setHasCorner(true));
                if (holder.adCorner != null) {
                    holder.adCorner.setVisibility(View.INVISIBLE);
                }
            }
        }


        /**
         * 添加神策数据上报
         */
        private void upLoadSensorSuggest(Object object, List<Object> mObjects) {
            if (object instanceof SensorAutoData.DataBean) {
                sensorData=mObjects;
                SensorAutoData.DataBean dataBean = (SensorAutoData.DataBean) object;
                Log.d(TAG, "upLoadSensorSuggest: cellCode = "+ mCellCode+" ,isUpload ="+isUpload+" ,useProgram"+object.toString());
                if (!TextUtils.isEmpty(mCellCode) && mCellCode.contains("004")) {
                    upLoadItemShowForCellCode(dataBean, SUGGEST_SHOW_ITEM_COUNT_4);
                } else {
                    upLoadItemShowForCellCode(dataBean, SUGGEST_SHOW_ITEM_COUNT_8);
                }
            }
        }

        /**
         * The extend string carries the app version, the panel ids from LoggerMap (empty when
         * absent or not strings) and the ad proxy's column ids. The ad slot is the block id plus
         * "_" plus the program's cell code. Any exception during setup is printed and swallowed.
         */
        private void showPosterByAD(Page mBlockData, Program program, EightViewHolder holder) {
            try {
                IAd adRemote = AdProxy.getInstance();
                StringBuilder stringBuilder = new StringBuilder();
                StringUtils.addExtend(stringBuilder, "appversion", SystemUtils.getVersionName(MainPageApplication.getContext()));
                StringUtils.addExtend(stringBuilder, "panel", getValueWithDef("firstLevelPanelID", ""));
                StringUtils.addExtend(stringBuilder, "secondpanel", getValueWithDef("secondLevelPanelID", ""));
                StringUtils.addExtend(stringBuilder, "column", adRemote.getColumnId());
                StringUtils.addExtend(stringBuilder, "secondcolumn", adRemote.getSecondColumnId());
                StringUtils.addExtend(stringBuilder, "tags", "");

                adRemote.getAd("desk", "", "", mBlockData.getBlockId() + "_" + program.getCellCode(), "", stringBuilder.toString(), new IAdCallback() {
                    @Override
                    public void onAdResult(final String result) {
                        Log.e(TAG, "onAdResult: " + result);
                        // An empty result falls back to the normal poster and titles.
                        if (TextUtils.isEmpty(result)) {
                            updateData(program, holder, true);
                            return;
                        }
                        // A result that cannot be parsed into an AD falls back to the normal
                        // poster, just like an empty result.
                        AD ad = ADParser.parseADString(MainPageApplication.getContext(), result);
                        if (ad != null) {
                            ad.setAdListener(new AD.ADListener() {
                                @Override
                                public void onTimeChange(int current, int total) {
                                    // 不需要更新图片
                                }

                                @Override
                                public void onComplete() {
                                    // 图片播放不会 complete
                                }

                                @Override
                                public void changeAD(ADItem adItem) {
                                    try {
                                        adRemote.report(adItem.mid, adItem.aid, adItem.id
                                                , null, null, null, stringBuilder.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    final AdBean adBean = GsonUtil.fromjson(result, AdBean.class);
                                    int boundPos = holder.getAdapterPosition();
                                    if (boundPos == RecyclerView.NO_POSITION || mObjects == null
                                            || boundPos >= mObjects.size() || mObjects.get(boundPos) != program) {
                                        return;
                                    }
                                    // Clicks now send the parsed AdBean, which onItemClick opens
                                    // as an ad. This listener does not notify the recommend
                                    // listener.
                                    holder.itemView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mOnItemClick.onItemClick(adBean, holder.getAdapterPosition());
                                        }
                                    });
                                    String url = adItem.RequestUrl;
                                    Log.d(TAG, "changeAD: url:" + url);

                                    ImageLoader.loadImage(new IImageLoader
                                            .Builder<ImageView>(holder.posterView
                                            , holder.itemView.getContext()
                                            , url)
                                            .setPlaceHolder(R.drawable.focus_240_360)
                                            .setErrorHolder(R.drawable.focus_240_360)
                                            .setHasCorner(true));

                                    // The ad corner is brought to the front so the new poster does
                                    // not hide it.
                                    if (holder.adCorner != null) {
                                        holder.adCorner.bringToFront();
                                        holder.adCorner.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            ad.start();
                        } else {
                            updateData(program, holder, true);
                        }
                    }

                    @Override
                    public void onAdError(String errorCode, String errorInfo) {
                        // Any ad error falls back to the plain poster and titles.
                        updateData(program, holder, true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * A missing key or a non-String value gives the default.
         */
        public String getValueWithDef(String key, String defVal) {
            Object o = LoggerMap.get().get(key);
            if (o instanceof String) {
                return ((String) o);
            }
            return defVal;
        }

        /**
         * 需要根据类目不同，进行个性化上报
         * cell_004 第四位显示神策数据,第四位上下浮动
         * cell_008 第六位显示神策数据，第五位以下浮动
         */
        private void upLoadItemShowForCellCode(SensorAutoData.DataBean dataBean, int limit) {
            try {
                String url = "";
                Map<String, String> urlValueMap = null;
                if (mPageData != null) {
                    if(mPageData.getPrograms() != null && mPageData.getPrograms().size() > 0){
                        url = mPageData.getPrograms().get(0).getDataUrl();
                        urlValueMap = LoggerMap.urlSplit(url);
                        getDataUrlParams(urlValueMap);
                        Log.e(TAG, "uploadSensorItemShow: url == "+url );
                        Log.e(TAG, "uploadSensorItemShow: type == "+sceneType );
                    }
                }
                if(selectedIndex<=limit&&!isUpload){
                    for (int i = 0; i <= limit; i++) {
                        if(i<mObjects.size()){
                            SensorAutoData.DataBean dataBean01=(SensorAutoData.DataBean) mObjects.get(i);
                             isUpload=true;
                            uploadSensorItemShow(dataBean01,i);
                        }
                    }
                }else if(selectedIndex>limit){
                    uploadSensorItemShow(dataBean,selectedIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Each bean's own flag is checked, so a bean is reported once until the key handler resets
         * it. The position is 1-based. A missing currentPageType is sent as the text "null" by
         * String.valueOf.
         */
        private void uploadSensorItemShow(SensorAutoData.DataBean dataBean, int selectedIndex01) {
            Log.e(TAG, "uploadSensorItemShow: "+selectedIndex01+" ,dataBean = "+dataBean.toString() );
            if (dataBean.isUpload == 0) {
                dataBean.isUpload = 1;//防止刷屏
                SensorDataUtil.uploadItemShow(dataBean.contentId, dataBean.title, dataBean.contentType, ""
                        , ""
                        , String.valueOf(LoggerMap.get().get("currentPageType")), sectionId, sceneType, dataBean.exp_id, dataBean.strategy_id, dataBean.retrieve_id, dataBean.log_id, String.valueOf(selectedIndex01+1), String.valueOf(dataBean.weight));
            }
        }

        @Override
        public int getItemCount() {
            return mObjects != null ? mObjects.size() : 0;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Views are looked up by id once per inflated item. adCorner is null-checked wherever it is
     * used, and the whole item view is registered with the focus container as its scale target.
     */
    private static class EightViewHolder extends RecyclerView.ViewHolder {

        private ImageView posterView;
        private TextView blockTitle;

        private FrameLayout container;

        private FocusRelativeLayout mFocusContainer;
        private FloatTitle floatTitle;
        private LightningView lightningView;
        private View adCorner;

        EightViewHolder(@NonNull View itemView, OnItemClick onItemClick) {
            super(itemView);
            posterView = itemView.findViewById(R.id.poster_image);
            blockTitle = itemView.findViewById(R.id.block_title);
            container = itemView.findViewById(R.id.container);
            mFocusContainer = itemView.findViewById(R.id.focus_container);
            floatTitle = itemView.findViewById(R.id.float_title_view);
            lightningView = itemView.findViewById(R.id.light_view);
            adCorner = itemView.findViewById(R.id.ad_corner);
            mFocusContainer.setFocusScaleView(itemView);
        }
    }

    /**
     * Gives the tag prefix; the adapter appends the 1-based position.
     */
    private String getCellCode(int viewType) {
        return viewType == 4 ? "cell_004_" : "cell_008_";
    }

    public void setTopicPosition(int topicPosition) {
        this.topicPosition = topicPosition;
    }

    /**
     * Used by onCreateViewHolder, so it reflects the style at the time each holder is inflated.
     */
    private int getViewItemLayout() {
        if (mViewType == 4) {
            return R.layout.four_module_item;
        } else {
            return R.layout.eight_module_item;
        }
    }

    /**
     * Delegates to the list's own default-focus choice, not to selectedIndex.
     */
    @Override
    public View getFirstFocusView() {
        return mRecycleView.getDefaultFocusView();
    }

    /**
     * Focuses the stored cell if it is laid out. Otherwise it focuses the first attached child and
     * stores that child's position. Example: with selectedIndex 9 scrolled away and the first
     * attached child at position 6, focus goes to 6 and selectedIndex becomes 6. Returns false
     * when the list has no children.
     */
    @Override
    public boolean requestDefaultFocus() {
        if (mRecycleView != null && mRecycleView.getChildCount() > 0) {
            RecyclerView.ViewHolder viewHolder = mRecycleView.findViewHolderForAdapterPosition(selectedIndex);
            if (viewHolder == null) {
                View childView = mRecycleView.getChildAt(0);
                viewHolder = mRecycleView.getChildViewHolder(childView);
                selectedIndex = viewHolder.getAdapterPosition();
                return viewHolder.itemView.requestFocus();
            } else {

                return viewHolder.itemView.requestFocus();
            }
        }

        return false;
    }

    public void setOnRecommendExitListener(IRecommendExitListener listener) {
        this.mRecommendExitListener = listener;
    }


    /**
     * The limits are inclusive indices: the 4 style reports up to 4 items (0 to 3) at once, and
     * the 8 style up to 6 (0 to 5), matching getMaxViewCount.
     */
    private static final int SUGGEST_SHOW_ITEM_COUNT_4 = 3;
    private static final int SUGGEST_SHOW_ITEM_COUNT_8 = 5;

    /*从数据url中获取场景id*/
    private void getDataUrlParams(Map<String, String> map) {
        for (String key : map.keySet()) {
            if (TextUtils.equals("sceneType", key)) {
                sceneType = map.get(key);
                LoggerMap.get().put("scene_id", sceneType);
                if(TextUtils.equals(MainNavManager.getInstance().getPageTitle(), "搜索")){
                    Log.d(TAG, "build: pageTitle = "+MainNavManager.getInstance().getPageTitle());
                    LoggerMap.get().put("currentPageType", "搜索");
                    LoggerMap.get().put("section_id", "search_" + sceneType);
                    sectionId = "search_" + sceneType;
                }else if (TextUtils.equals(MainNavManager.getInstance().getPageTitle(), "我的")) {
                    LoggerMap.get().put("currentPageType", "我的");
                    LoggerMap.get().put("section_id", "mine_" + sceneType);
                    sectionId = "mine_" + sceneType;
                }

                else {
                    LoggerMap.get().put("currentPageType", "推荐位");
                    LoggerMap.get().put("section_id", "content_" + sceneType);
                    sectionId = "content_" + sceneType;
                }

            }
        }
    }
}
