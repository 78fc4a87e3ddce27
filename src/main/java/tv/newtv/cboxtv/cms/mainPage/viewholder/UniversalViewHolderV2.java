/*
 * Binds one main-page block inside a RecyclerView row. The constructor scans the inflated layout
 * for cells tagged cell_<layout>_<n> and wraps each one in a PosterItem. The update overloads push
 * a Page's programs, CMS rows, suggestion data or sensor data into those cells, or hand the whole
 * data set to a custom block view when the root tag points at one. Every update first refreshes
 * the block title, which shows either text or a loaded image. Poster clicks record analytics
 * through LoggerMap and open their target through the block builder. onViewRecycled destroys the
 * cell views and empties the cell map, so later updates bind no cells.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.renrofen.ICorner;
import com.renrofen.LivePlayerView;
import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.Row;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.Constant;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.NetworkManager;
import com.renrofen.libs.util.ResourceUtil;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tv.newtv.cboxtv.AbstractMultipleClickListener;
import tv.newtv.cboxtv.ICustomPoster;
import tv.newtv.cboxtv.IPoster;
import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.cboxtv.cms.mainPage.IBlock;
import tv.newtv.cboxtv.cms.mainPage.ICustomBlock;
import tv.newtv.cboxtv.cms.mainPage.model.AutoSuggest;
import tv.newtv.cboxtv.cms.mainPage.model.SensorAutoData;
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock;
import tv.newtv.cboxtv.v2.widget.block.entry.MatchEntryBlock;
import tv.newtv.cboxtv.v2.widget.block.entry.view.CollectionView;
import tv.newtv.cboxtv.views.BlockPosterView;
import tv.newtv.plugin.mainpage.R;

public class UniversalViewHolderV2
        extends RecyclerView.ViewHolder {
    private static final String DO_NOT_SHOW_BLOCK_TITLE = "0";
    /**
     * Value of Page.getHaveBlockTitle that turns the title bar on; any other value, including
     * null, hides it.
     */
    private static final String SHOW_BLOCK_TITLE = "1";
    /**
     * Keyed by cell tag such as cell_008_1. The constructor fills it from index 1 upward with no
     * gaps, and the update methods rebuild the same keys from a zero-based loop index plus one.
     */
    private HashMap<String, PosterItem> posterItems;
    private ViewGroup titleContainer;
    private ImageView moduleTitleIcon;
    private TextView moduleTitleText;
    /**
     * Zero-padded three-digit form of the layout index, for example 8 becomes 008. It builds cell
     * tags and is compared with literal codes such as 159 and 168.
     */
    private String mLayoutCode;
    private String mBlockID;
    /**
     * Holds the last block title, or the block image URL when the block has an image; updateTitle
     * sets it.
     */
    private String mTitleText = "";
    private String masterPlateID;
    /**
     * Handed to every PosterItem and custom block; onViewRecycled sets it to null.
     */
    private BlockBuilderV2 mBlockBuilder;
    /**
     * Forwarded as the page UUID to poster views, custom blocks and live player views.
     */
    private String mPlayerUUID;



    /**
     * Stays an empty string until the first update runs updateTitle.
     */
    public String getTitleText() {
        return mTitleText;
    }

    /**
     * Null until updateTitle has recorded the Page's block id.
     */
    public String getTitleID() {
        return mBlockID;
    }

    /**
     * Holds the Page's layout code as recorded by updateTitle, not the padded mLayoutCode.
     */
    public String getMasterplateid() {
        return masterPlateID;
    }

    /**
     * Leaves every field at its default, so there are no cells, title views, builder or layout
     * code.
     */
    UniversalViewHolderV2(View itemView) {
        super(itemView);
    }

    UniversalViewHolderV2(View itemView, BlockBuilderV2 blockBuilder, int layoutCode, String playUUID) {
        super(itemView);

        // The row root must be a ViewGroup. Turning off clipping lets children draw beyond the
        // row's bounds and padding.
        ViewGroup p = (ViewGroup) itemView;
        p.setClipChildren(false);
        p.setClipToPadding(false);

        mBlockBuilder = blockBuilder;
        mPlayerUUID = playUUID;
        mLayoutCode = createLayoutCode(layoutCode);
        titleContainer = itemView.findViewById(R.id.title_bar);
        // Title views are first looked up by resource name built from the unpadded index, for
        // example id_module_8_title_icon for index 8. A result of zero or less is treated as no
        // such id.
        int moduleTitleIconId = ResourceUtil.getId(generateTitleIconId(layoutCode));
        int moduleTitleId = ResourceUtil.getId(generateTitleId(layoutCode));
        if (moduleTitleIconId > 0) {
            moduleTitleIcon = itemView.findViewById(moduleTitleIconId);
        }

        if (moduleTitleId > 0) {
            moduleTitleText = itemView.findViewById(moduleTitleId);
        }

        // Falls back to a tag lookup when the layout has no id-named title views.
        if (moduleTitleIcon == null) {
            moduleTitleIcon = itemView.findViewWithTag("module_title_icon");
        }

        if (moduleTitleText == null) {
            moduleTitleText = itemView.findViewWithTag("module_title");
        }
        if (moduleTitleText != null) {
            // Fake bold renders bold text without needing a bold typeface.
            moduleTitleText.getPaint().setFakeBoldText(true);
        }
        // Probes cell_<code>_1, cell_<code>_2 and so on, stopping at the first missing tag. For
        // layout 008 with cells 1 to 4, the map ends with four entries and the loop stops at
        // cell_008_5. Any cells after a gap are never registered. The map is created even when no
        // cell exists, so it is non-null once this constructor returns.
        boolean next = true;
        int i = 1;
        while (next) {
            if (posterItems == null) {
                posterItems = new HashMap<>();
            }

            String cellCode = String.format(Locale.US, "cell_%s_%d", mLayoutCode, i);

            View item = itemView.findViewWithTag(cellCode);
            if (item != null) {
                posterItems.put(cellCode, new PosterItem(itemView, i, cellCode, mBlockBuilder));
                i += 1;
            } else {
                next = false;
            }
        }

    }

    /**
     * Releases view resources in three steps: the collection view for layout 159, then block
     * views, then every PosterItem. Afterwards the cell map is empty.
     */
    void onViewRecycled() {
        if ("159".equals(mLayoutCode)) {
            CollectionView view = itemView.findViewWithTag("collect");
            if (view != null) {
                view.destroy();
            }
        }

        // Only the root and its direct children are checked for IBlock; deeper descendants are
        // left to the PosterItem teardown below.
        if (itemView instanceof IBlock)
            ((IBlock) itemView).destroy();
        else if (itemView instanceof ViewGroup) {
            int count = ((ViewGroup) itemView).getChildCount();
            for (int i = 0; i < count; ++i) {
                View view = ((ViewGroup) itemView).getChildAt(i);
                if (view instanceof IBlock)
                    ((IBlock) view).destroy();
            }
        }

        // The holder's reference is dropped here, while each PosterItem drops its own reference in
        // its destroy.
        mBlockBuilder = null;
        if (posterItems != null) {
            for (PosterItem item : posterItems.values()) {
                item.destroy();
            }
            posterItems.clear();
        }
    }

    /**
     * Clears only the poster images through ImageLoader. The cell map, views and listeners are
     * kept.
     */
    void recycleImage() {
        if (posterItems != null) {
            for (PosterItem item : posterItems.values()) {
                item.recycleImage(itemView.getContext());
            }
        }
    }

    /**
     * Pads to three digits: 5 gives 005, 42 gives 042, 159 gives 159. Values of 1000 or more are
     * left unpadded. A negative value falls into the first branch, so -3 gives 00-3.
     */
    private String createLayoutCode(int codeIndex) {
        if (codeIndex < 10) {
            return String.format(Locale.US, "00%d", codeIndex);
        } else if (codeIndex < 100) {
            return String.format(Locale.US, "0%d", codeIndex);
        } else {
            return String.format(Locale.US, "%d", codeIndex);
        }
    }

    /**
     * 更新联想数据
     *
     * @param autoSuggest 数据
     * @param codeIndex   样式
     */
    boolean update(AutoSuggest autoSuggest,Page Pagetitle, final int codeIndex) {
        // The title is refreshed before any early return. This means getTitleID and
        // getMasterplateid reflect this Page even when a custom block takes over below.
        updateTitle(getAdapterPosition(), false,Pagetitle);
        List<AutoSuggest.DataBean> dataBeans = autoSuggest.getData();
        View view = itemView;
        if (view == null) {
            return false;
        }
        // For layout 159 the collection view only receives the menu style; the per-cell binding
        // below still runs.
        if (("159").equals(mLayoutCode)) {
            CollectionView collectionView = view.findViewWithTag("collect");
            if (collectionView != null) {
                collectionView.setMenuStyle(codeIndex);
            }
        }
        // For layout 168 the match entry view receives the whole Page, not individual items.
        if (("168").equals(mLayoutCode)) {
            MatchEntryBlock matchEntryBlock = view.findViewWithTag("match");
            if (matchEntryBlock != null) {
                matchEntryBlock.setData(Pagetitle);
            }
        }

        // Custom-block redirect. A non-empty root tag must be a String containing an underscore,
        // because split("_")[1] takes its second piece. For example, a tag of module_012 targets
        // cell_012_1. When that view is an ICustomBlock, it receives the builder and the whole
        // data set, and the per-cell loop is skipped.
        if (view.getTag() != null && !TextUtils.isEmpty(view.getTag().toString())) {
            String tag = (String) view.getTag();
            if (!TextUtils.isEmpty(tag)) {
                String tagStr = tag.split("_")[1];
                tagStr = String.format("cell_%s_1", tagStr);
                Log.e("CBoxTV", "root view tag : " + tag + ", target : " + tagStr);
                view = view.findViewWithTag(tagStr);
                if (view instanceof ICustomBlock) {
                    // An EightBlock additionally learns the menu style and this row's adapter
                    // position.
                    if (view instanceof EightBlock) {
                        ((EightBlock) view).setMenuStyle(codeIndex);
                        ((EightBlock) view).setTopicPosition(getAdapterPosition());
                    }

                    ((ICustomBlock) view).setBlockBuilder(mBlockBuilder);
                    ((ICustomBlock) view).setData(Pagetitle, autoSuggest);
                    return true;
                }
            }
        }
        // Data item i goes to cell i+1, and the loop runs once per registered cell. When there are
        // fewer items than cells, the whole row is hidden, not just the empty cell. With 4 cells
        // and 3 items, iterations 0 to 2 set the row VISIBLE and iteration 3 sets it GONE, so the
        // row ends GONE.
        if (dataBeans != null && !dataBeans.isEmpty()) {
            int size = posterItems.size();

            for (int i = 0; i < size; i++) {// view 设置数据及逻辑处理
                if (dataBeans.size() <= i) {
                    itemView.setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    AutoSuggest.DataBean data = dataBeans.get(i);
                    String key = String.format(Locale.US, "cell_%s_%d", mLayoutCode, i + 1);
                    if (!TextUtils.isEmpty(key)) {
                        final UniversalViewHolderV2.PosterItem poster = posterItems.get(key);
                        if (poster != null) {
                            // Whether the title bar is visible is passed on so poster views can
                            // adjust to a block that has a heading.
                            poster.update(data, Pagetitle, mLayoutCode, mPlayerUUID, getAdapterPosition(), titleContainer != null && titleContainer.getVisibility() == View.VISIBLE, codeIndex);
                        }
                    }
                }
            }
            // True means cells were bound from non-empty data. False covers null or empty data,
            // even though the title was already updated.
            return true;
        }
        return false;
    }

    /**
     * 更新栏目块数据
     *
     * @param autoBlock 栏目块
     * @param codeIndex 样式
     */
    boolean update(AutoBlock autoBlock,Page Pagetitle, final int codeIndex) {
        // Same flow as the suggestion overload, but with Row items. Here an EightBlock gets only
        // the menu style, not the topic position.
        updateTitle(getAdapterPosition(), false,Pagetitle);
        List<Row> dataBeans = autoBlock.getRows();
        View view = itemView;
        if (view == null) {
            return false;
        }
        if (("159").equals(mLayoutCode)) {
            CollectionView collectionView = view.findViewWithTag("collect");
            if (collectionView != null) {
                collectionView.setMenuStyle(codeIndex);
            }
        }
        if (("168").equals(mLayoutCode)) {
            MatchEntryBlock matchEntryBlock = view.findViewWithTag("match");
            if (matchEntryBlock != null) {
                matchEntryBlock.setData(Pagetitle);
            }
        }

        // Same redirect rule: the root tag's second underscore-separated piece names cell 1 of a
        // custom block, which then takes the whole AutoBlock.
        if (view.getTag() != null && !TextUtils.isEmpty(view.getTag().toString())) {
            String tag = (String) view.getTag();
            if (!TextUtils.isEmpty(tag)) {
                String tagStr = tag.split("_")[1];
                tagStr = String.format("cell_%s_1", tagStr);
                Log.e("CBoxTV", "root view tag : " + tag + ", target : " + tagStr);
                view = view.findViewWithTag(tagStr);
                if (view instanceof ICustomBlock) {
                    if (view instanceof EightBlock)
                        ((EightBlock) view).setMenuStyle(codeIndex);
                    ((ICustomBlock) view).setBlockBuilder(mBlockBuilder);
                    ((ICustomBlock) view).setData(Pagetitle, autoBlock);
                    return true;
                }
            }
        }
        // As in the suggestion overload, a row count smaller than the cell count leaves the whole
        // item view GONE after the last iteration.
        if (dataBeans != null && !dataBeans.isEmpty()) {
            // view 设置数据及逻辑处理
            for (int i = 0; i < posterItems.size(); i++) {
                if (dataBeans.size() <= i) {
                    itemView.setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    Row row = dataBeans.get(i);
                    String key = String.format(Locale.US, "cell_%s_%d", mLayoutCode, i + 1);
                    if (!TextUtils.isEmpty(key)) {
                        final UniversalViewHolderV2.PosterItem poster = posterItems.get(key);
                        if (poster != null) {
                            poster.update(row, Pagetitle, mLayoutCode, mPlayerUUID, getAdapterPosition(),
                                    titleContainer != null && titleContainer.getVisibility() == View.VISIBLE, codeIndex);
                        }
                    }
                }
            }
            // Reached only after a non-empty row list was walked; null or empty rows return false
            // below.
            return true;
        }
        return false;
    }

    /**
     * 更新栏目块图片存数据
     *
     * @param sensorAutoData 栏目块
     * @param codeIndex      样式
     */
    public boolean update(SensorAutoData sensorAutoData,Page Pagetitle, final int codeIndex) {
        // Mirrors the suggestion overload for sensor data, including setting the EightBlock topic
        // position.
        updateTitle(getAdapterPosition(), false,Pagetitle);
        List<SensorAutoData.DataBean> dataBeans = sensorAutoData.getData();
        View view = itemView;
        if (view == null) {
            return false;
        }
        if (("159").equals(mLayoutCode)) {
            CollectionView collectionView = view.findViewWithTag("collect");
            if (collectionView != null) {
                collectionView.setMenuStyle(codeIndex);
            }
        }
        if (("168").equals(mLayoutCode)) {
            MatchEntryBlock matchEntryBlock = view.findViewWithTag("match");
            if (matchEntryBlock != null) {
                matchEntryBlock.setData(Pagetitle);
            }
        }

        // A custom block found through the root tag receives the SensorAutoData as a whole.
        if (view.getTag() != null && !TextUtils.isEmpty(view.getTag().toString())) {
            String tag = (String) view.getTag();
            if (!TextUtils.isEmpty(tag)) {
                String tagStr = tag.split("_")[1];
                tagStr = String.format("cell_%s_1", tagStr);
                Log.e("CBoxTV", "root view tag : " + tag + ", target : " + tagStr);
                view = view.findViewWithTag(tagStr);
                if (view instanceof ICustomBlock) {
                    if (view instanceof EightBlock) {
                        ((EightBlock) view).setMenuStyle(codeIndex);
                        ((EightBlock) view).setTopicPosition(getAdapterPosition());
                    }
                    ((ICustomBlock) view).setBlockBuilder(mBlockBuilder);
                    ((ICustomBlock) view).setData(Pagetitle, sensorAutoData);
                    return true;
                }
            }
        }
        // Sensor data items have no branch in PosterItem.update's text extraction, so cells get
        // the data but no title, subtitle, remark or grade values.
        if (dataBeans != null && !dataBeans.isEmpty()) {
            int size = posterItems.size();

            for (int i = 0; i < size; i++) {// view 设置数据及逻辑处理
                if (dataBeans.size() <= i) {
                    itemView.setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    SensorAutoData.DataBean data = dataBeans.get(i);
                    String key = String.format(Locale.US, "cell_%s_%d", mLayoutCode, i + 1);
                    if (!TextUtils.isEmpty(key)) {
                        final UniversalViewHolderV2.PosterItem poster = posterItems.get(key);
                        if (poster != null) {
                            poster.update(data, Pagetitle, mLayoutCode, mPlayerUUID, getAdapterPosition(), titleContainer != null && titleContainer.getVisibility() == View.VISIBLE, codeIndex);
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Binds a Page's programs. Unlike the other overloads, it has no custom-block redirect and no
     * return value. Cells without a program are hidden individually and keep their layout space,
     * instead of the whole row being hidden.
     */
    void update(Page page, boolean codeIndexHasAdded, boolean rotate, final int codeIndex) {
        // The codeIndexHasAdded flag is only passed through to updateTitle.
        updateTitle(getAdapterPosition(), codeIndexHasAdded,page);
        List<Program> programs = page.getPrograms();
        View view = itemView;

        if (("159").equals(mLayoutCode)) {
            CollectionView collectionView = view.findViewWithTag("collect");
            if (collectionView != null) {
                collectionView.setMenuStyle(codeIndex);
            }
        }

        if (("168").equals(mLayoutCode)) {
            MatchEntryBlock matchEntryBlock = view.findViewWithTag("match");
            if (matchEntryBlock != null) {
                matchEntryBlock.setData(page);
            }
        }
        // With null or empty programs, no cell is touched, so cells keep whatever content and
        // visibility they had before.
        if (programs != null && !programs.isEmpty()) {

            for (int i = 0; i < posterItems.size(); i++) {// view 设置数据及逻辑处理
                String key = null;
                if (programs.size() <= i) {
                    key = String.format(Locale.US, "cell_%s_%d", mLayoutCode, i + 1);
                    // The key always exists here, because the constructor numbers cells 1 to size
                    // without gaps and i is below size. With 5 cells and 3 programs, cells 4 and 5
                    // become INVISIBLE.
                    posterItems.get(key).mItemView.setVisibility(View.INVISIBLE);
                } else {
                    final Program program = programs.get(i);
                    // When rotate is true, program i goes to cell i+1 by position. Otherwise each
                    // program names its own cell through getCellCode. A program whose code matches
                    // no registered cell is skipped, and cells no program names keep their old
                    // content.
                    if (rotate) {
                        key = String.format(Locale.US, "cell_%s_%d", mLayoutCode, i + 1);
                    } else {
                        key = program.getCellCode();
                    }
                    if (!TextUtils.isEmpty(key)) {
                        final PosterItem poster = posterItems.get(key);
                        if (poster != null) {
                            // Restores visibility, which an earlier bind with fewer programs may
                            // have set to INVISIBLE.
                            poster.mItemView.setVisibility(View.VISIBLE);
                            poster.update(program, page, mLayoutCode, mPlayerUUID, getAdapterPosition(), titleContainer != null && titleContainer.getVisibility() == View.VISIBLE, codeIndex);
                        }
                    }
                }
            }
        }
    }


    /**
     * Two outcomes. Hidden: every title view is GONE, but the ids and title text are still
     * recorded, with the image URL preferred. Shown: the image is displayed when both an icon view
     * and an image URL exist; otherwise the text title is shown.
     */
    private void updateTitle(int position, boolean codeIndexHasAdded,Page pageTitle) {
        String blockTitle =pageTitle.getBlockTitle();
        Log.d("zsyTopicName", "upTitle: " +blockTitle);
        // Hidden unless the flag equals 1 and the title is non-empty. For example, a flag of 1
        // with an empty title hides the bar, as does a flag of 0 with a title.
        if (!TextUtils.equals(SHOW_BLOCK_TITLE,pageTitle.getHaveBlockTitle()) || TextUtils.isEmpty(blockTitle)) {
            if (titleContainer != null) {
                titleContainer.setVisibility(View.GONE);
            }
            if (moduleTitleText != null) {
                moduleTitleText.setVisibility(View.GONE);
            }
            if (moduleTitleIcon != null) {
                moduleTitleIcon.setVisibility(View.GONE);
            }
            mBlockID = pageTitle.getBlockId();
            masterPlateID = pageTitle.getLayoutCode();
            if (!TextUtils.isEmpty(pageTitle.getBlockImg())) {
                mTitleText = pageTitle.getBlockImg();
            } else {
                mTitleText = pageTitle.getBlockTitle();
            }
        } else {
            if (titleContainer != null) {
                titleContainer.setVisibility(View.VISIBLE);
            }

            String blockImg =pageTitle.getBlockImg();
            // Set first: the image branch below returns early.
            mBlockID = pageTitle.getBlockId();
            masterPlateID = pageTitle.getLayoutCode();


            if (moduleTitleIcon != null) {
                // With no image URL the icon is cleared and hidden, and control falls through to
                // the text path below.
                if (TextUtils.isEmpty(blockImg)) {
                    moduleTitleIcon.setImageDrawable(null);
                    moduleTitleIcon.setVisibility(View.GONE);
                } else {
                    if (moduleTitleText != null) {
                        // The image replaces the text title, so the text view is hidden.
                        moduleTitleText.setVisibility(View.GONE);
                    }
                    moduleTitleIcon.setVisibility(View.VISIBLE);
                    // The tag remembers the last requested image URL, so rebinding the same title
                    // image skips the reload.
                    mTitleText = blockImg;
                    if (blockImg.equals(moduleTitleIcon.getTag())) {
                        return;
                    }

                    // Clears the old drawable and records the new URL before loading, so the stale
                    // check in the callback can compare against it.
                    moduleTitleIcon.setImageDrawable(null);
                    moduleTitleIcon.setTag(blockImg);
                    // Size limits come from dimension resources and are read once, outside the
                    // callback.
                    final int maxHeight = moduleTitleIcon.getContext().getResources().getDimensionPixelOffset(R.dimen.height_106px);
                    final int maxWidth = moduleTitleIcon.getContext().getResources().getDimensionPixelOffset(R.dimen.width_318px);

                    // The load uses the application context. Its callback only updates the icon
                    // while the icon's tag still matches this URL.
                    ImageLoader.loadBitmap(new IImageLoader.Builder<Bitmap>(null, MainPageApplication.getContext(), blockImg)
                            .setCallback(new LoadCallback<Bitmap>() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    // Drops a result when the holder has since been bound to a
                                    // different image URL.
                                    if (!blockImg.equals(moduleTitleIcon.getTag())) {
                                        return;
                                    }
                                    ViewGroup.LayoutParams layoutParams = moduleTitleIcon.getLayoutParams();
                                    int[] wh = new int[]{0, 0};
                                    // Height and width are each capped at their limit. With a
                                    // 318x106 limit, a 400x150 bitmap gets 318x106 and a 200x80
                                    // bitmap stays 200x80.
                                    if (bitmap.getHeight() >= maxHeight) {
                                        wh[1] = maxHeight;
                                    }

                                    if (bitmap.getWidth() >= maxWidth) {
                                        wh[0] = maxWidth;
                                    }

                                    if (wh[0] == 0) {
                                        wh[0] = bitmap.getWidth();
                                    }

                                    if (wh[1] == 0) {
                                        wh[1] = bitmap.getHeight();
                                    }

                                    // The icon's layout size is set to the capped bitmap size
                                    // before the drawable is attached.
                                    layoutParams.width = wh[0];
                                    layoutParams.height = wh[1];
                                    moduleTitleIcon.setLayoutParams(layoutParams);
                                    moduleTitleIcon.setImageDrawable(new BitmapDrawable(bitmap));
                                }

                                @Override
                                public void onFailed(Bitmap errorDrawable) {

                                }
                            }));
                    // Returns so the text title below is not shown while the image title is
                    // active.
                    return;
                }

            }

            // Reached when there is no icon view or the block has no image URL. The text title
            // then becomes mTitleText.
            if (moduleTitleText != null) {
                mTitleText = pageTitle.getBlockTitle();
                moduleTitleText.setText(pageTitle.getBlockTitle());
                moduleTitleText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the unpadded index, for example 8 gives id_module_8_title_icon, unlike the padded cell
     * tags.
     */
    private String generateTitleIconId(int codeIndex) {
        return String.format(Locale.US, "id_module_%d_title_icon", codeIndex);
    }

    private String generateTitleId(int codeIndex) {
        return String.format(Locale.US, "id_module_%d_title", codeIndex);
    }

    /**
     * Wraps one cell and its optional sibling views, found by tag suffix. It binds one data item
     * to the cell view, sets its texts and superscript, and installs the click handler that
     * records analytics and opens the item.
     */
    public static class PosterItem {

        /**
         * Parent into which createTitleView adds the inflated block title.
         */
        ViewGroup container;
        View item;
        ImageView poster;
        TextView title;
        int mIndex;
        LivePlayerView playerView;
        String mLayoutCode;
        View mTitleView;
        View blockBackground;
        TextView blockTitle;
        TextView blockSubTitle;
        /**
         * Passed to the builder's processOpenCellAd on click; when that call returns true, the
         * regular open is skipped.
         */
        public AdBean adBean;
        private boolean mIsVisible = false;
        View mItemView;
        /**
         * Adapter position from the last update; reported in click analytics.
         */
        int mPosition;
        private BlockBuilderV2 mBlockBuilder;
        private View parentView;

        /**
         * The index is the cell's 1-based number and cell is its full tag, such as cell_008_1.
         */
        PosterItem(View itemView, int index, String cell, BlockBuilderV2 l) {
            parentView = itemView;
            this.mItemView = itemView.findViewWithTag(cell);
            this.mBlockBuilder = l;
            item = itemView.findViewWithTag(cell);
            if (item instanceof BlockPosterView) {
                // A BlockPosterView can declare outer text tags. Each one is combined with the
                // cell index to find a sibling view, for example tag X with index 2 looks for X2.
                // Tags with no matching view are skipped.
                String[] outerTextTags = ((BlockPosterView) item).getOuterTextTags();
                if (outerTextTags != null && outerTextTags.length > 0) {
                    for (String tag : outerTextTags) {
                        View v = parentView.findViewWithTag(String.format(Locale.US, "%s%d", tag, index));
                        if (v != null) {
                            ((BlockPosterView) item).setTagView(v, tag);
                        }
                    }
                }
            }
            // Sibling lookups append suffixes to the cell tag, for example cell_008_1_poster. Any
            // that are missing stay null, and later code checks for null before using them.
            container = itemView.findViewWithTag(cell + "_container");
            mIndex = index;
            playerView = itemView.findViewWithTag(cell + "_player");
            poster = itemView.findViewWithTag(cell + "_poster");
            title = itemView.findViewWithTag(cell + "_title");

            if ("005".equals(cell)) {
            }
            if ("056".equals(cell)) {
            }


        }

        /**
         * Inflates the block title layout at most once, guarded by mTitleView. Its width comes
         * from the poster width or column length, or stays 0 when the cell is neither kind.
         * Inflating with the container as parent, but not attached, gives the view the container's
         * layout params.
         */
        private void createTitleView() {

            if (container != null && mTitleView == null) {
                mTitleView = LayoutInflater.from(mItemView.getContext())
                        .inflate(R.layout.block_title, container, false);
                blockBackground = mTitleView.findViewWithTag("outer_block_title_background");

                int width = 0;
                if (mItemView instanceof BlockPosterView) {
                    width = ((BlockPosterView) mItemView).getPosterWidth();

                } else if (mItemView instanceof IPoster) {
                    width = ((IPoster) mItemView).getColumnLength();
                }
                ViewGroup.LayoutParams layoutParams = mTitleView.getLayoutParams();
                layoutParams.width = width;
                blockTitle = mTitleView.findViewWithTag("outer_block_title");
                blockSubTitle = mTitleView.findViewWithTag("outer_block_sub_title");
                mTitleView.setLayoutParams(layoutParams);
                container.addView(mTitleView, layoutParams);
            }
        }

        Context getContext() {
            return mItemView.getContext();
        }

        /**
         * Destroys block and live player views, then removes the focus and click listeners so the
         * views stop calling back into this item.
         */
        private void destroyView(View val) {
            if (val != null) {
                if (val instanceof IBlock)
                    ((IBlock) val).destroy();

                if (val instanceof LivePlayerView)
                    ((LivePlayerView) val).destroy();

                val.setOnFocusChangeListener(null);
                val.setOnClickListener(null);
            }

        }

        /**
         * Clears the poster image, destroys the cell, player and item views, and drops the
         * builder. After this, processOpenCell cannot be used.
         */
        public void destroy() {
            ImageLoader.clear(mItemView.getContext(), poster);
            destroyView(mItemView);
            destroyView(item);
            destroyView(playerView);
            mBlockBuilder = null;
            item.setOnClickListener(null);

        }

        /**
         * Unlike destroy, only the poster image is released; views, listeners and the builder
         * remain.
         */
        public void recycleImage(Context context) {
            ImageLoader.clear(context, poster);
        }

        /**
         * Returns false for layout 005 and for cells 3 to 6 of layout 031; otherwise true. For
         * example, 031 with 4 gives false, 031 with 2 gives true, and 008 with 4 gives true.
         */
        boolean hasCorner4Cup(String layoutCode, String index) {
            return (!"005".equals(layoutCode) && (!"031".equals(layoutCode) || (!"3".equals(index) && !"4".equals(index) && !"5".equals(index) && !"6".equals(index))));
        }


        /**
         * When the network is offline, it only shows a toast and returns before recording the
         * click. Otherwise it records the click, then takes the first match of: a video-type
         * player handles the click; an ad opens; the builder opens the cell.
         */
        void processOpenCell(PosterItem posterItem, String blockTitle, Object programInfo, String blockId, String layoutCode) {
            if (!NetworkManager.getInstance().isConnected()) {
                Toast.makeText(posterItem.getContext().getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                return;
            }

            mBlockBuilder.uploadOnPosterClick(programInfo, blockId, layoutCode);

            if (posterItem.playerView != null && posterItem.playerView.isVideoType()) {
                posterItem.playerView.dispatchClick(ActivityStacks.get().getCurrentActivity());
            } else if (!mBlockBuilder.processOpenCellAd(posterItem.adBean)) {
                mBlockBuilder.processOpenCell(blockTitle, programInfo);
            }
        }

        /**
         * Binds one item. The cell view receives the data according to the first interface it
         * matches in the order below. Then text values are extracted, the click listener is
         * replaced, the title views are updated and the superscript is drawn.
         */
        void update(Object obj, Page Pagetitle, String code, String uuid, int pos, boolean titleVisible, int codeIndex) {
            mLayoutCode = code;
            mPosition = pos;
            if (this.item instanceof BlockPosterView) {
                ((BlockPosterView) item).setPageUUID(uuid);
                ((BlockPosterView) item).setPosition(mPosition);
                ((BlockPosterView) item).setHasModuleTitle(titleVisible);
                ((BlockPosterView) this.item).setMenuStyle(codeIndex);
                ((BlockPosterView) this.item).setData(obj);
            } else if (this.item instanceof ICustomBlock) {
                ((ICustomBlock) this.item).setPageUUID(uuid, Pagetitle.getBlockId(), code);
                ((ICustomBlock) this.item).setBlockBuilder(mBlockBuilder);
                // An EightBlock cell also gets the menu style and the adapter position, as in the
                // holder's redirect path.
                if (this.item instanceof EightBlock) {
                    ((EightBlock) this.item).setMenuStyle(codeIndex);
                    ((EightBlock) this.item).setTopicPosition(mPosition);
                }
                ((ICustomBlock) this.item).setData(Pagetitle);
            } else if (this.item instanceof IPoster) {
                ((IPoster) this.item).setData(0, obj);
            } else if (this.item instanceof ICustomPoster) {
                ((ICustomPoster) this.item).setData(obj);
                ((ICustomPoster) this.item).setPage(Pagetitle, this);
                ((ICustomPoster) this.item).setMenuStyle(codeIndex);
            }

            // These stay null unless the branch below runs, and they feed the title views, the
            // click handler and the superscript.
            String subTitle = null;
            String blockTitle = null;
            String remark = null;
            String grade = null;
            String recommendCode = null;

            // Text is extracted only when the cell has a poster ImageView and the cell view is a
            // ViewGroup. Data of other types, such as sensor data items, leave all five values
            // null.
            if (this.poster != null && this.item instanceof ViewGroup) {
                if (obj instanceof Program) {
                    mBlockBuilder.loadPosterToImage((ViewGroup) this.item,
                            Pagetitle,
                            (Program) obj,
                            this.poster,
                            hasCorner4Cup(mLayoutCode, Integer.toString(mIndex)),
                            this);
                    blockTitle = ((Program) obj).getTitle();
                    subTitle = ((Program) obj).getSubTitle();
                    remark = ((Program) obj).getRecentMsg();
                    grade = ((Program) obj).getGrade();
                    recommendCode = ((Program) obj).getCellCode();
                    // These fields are static and shared across all holders; the click listener
                    // sets them again from the clicked Program before savePageData reports them.
                    substanceName = ((Program)obj).getSubstancename();
                    substanceId = ((Program)obj).getSubstanceid();
                } else if (obj instanceof Row) {
                    mBlockBuilder.showPosterByCMS((ViewGroup) this.item,
                            this.poster,
                            ((Row) obj).getVImage(),
                            hasCorner4Cup(mLayoutCode, Integer.toString(mIndex)));
                    blockTitle = ((Row) obj).getTitle();
                    subTitle = ((Row) obj).getSubTitle();
                    remark = ((Row) obj).getRecentMsg();
                    grade = ((Row) obj).getGrade();
                } else if (obj instanceof AutoSuggest.DataBean) {
                    mBlockBuilder.showPosterByCMS((ViewGroup) this.item, this.poster,
                            ((AutoSuggest.DataBean) obj).getVImage(),
                            hasCorner4Cup(mLayoutCode, Integer.toString(mIndex)));
                    blockTitle = ((AutoSuggest.DataBean) obj).getTitle();
                    // Suggestions carry no subtitle, so the empty string hides the subtitle view
                    // below.
                    subTitle = "";
                    remark = ((AutoSuggest.DataBean) obj).getRecentMsg();
                    grade = ((AutoSuggest.DataBean) obj).getGrade();
                }
            }

            if (playerView != null) {
                // The item is always serialized with the Program type token, whatever its runtime
                // class.
                playerView.setProgramInfo(GsonUtil.toJson(obj, new TypeToken<Program>() {
                }.getType()));

                playerView.setPageUUID(uuid);
            }

            // Captured for the click handler, and non-null only for a Program that reached the
            // extraction branch above.
            final String cell = recommendCode;
            item.setOnClickListener(new AbstractMultipleClickListener() {
                @Override
                protected void onMultipleClick(View v) {
                    if (obj instanceof Program) {
                        substanceName = ((Program) obj).getSubstancename();
                        substanceId = ((Program) obj).getSubstanceid();
                    }
                    // Without a Page, a click only logs a topic event and opens nothing.
                    if (Pagetitle != null) {
                        //校验cellcode的逻辑
                        if (!TextUtils.isEmpty(cell)&&cell.length()>0){
                            upLoadSensorClick(Pagetitle,cell);
                        }else if(obj instanceof Program && ((Program) obj).getCellCode() != null){
                            String recommendCode = ((Program) obj).getCellCode();
                            upLoadSensorClick(Pagetitle,recommendCode);
                        }else {
                            LoggerMap.get().addSensorsTopic();
                        }
                        processOpenCell(PosterItem.this, Pagetitle.getBlockTitle(), obj, Pagetitle.getBlockId(), code);
                    } else {
                        LoggerMap.get().addSensorsTopic();
                    }

                }
            });

            if (blockSubTitle != null) {
                // The literal string null counts as a missing subtitle.
                if (TextUtils.isEmpty(subTitle) || TextUtils.equals(subTitle, "null")) {
                    blockSubTitle.setVisibility(View.GONE);
                } else {
                    blockSubTitle.setVisibility(View.VISIBLE);
                    blockSubTitle.setText(subTitle);
                }
            }

            // A cell with its own title view always shows the title there, even a null one, and
            // the outer block title below is then hidden.
            if (this.title != null) {
                this.title.setText(blockTitle);
            }

            if (this.title == null && !TextUtils.isEmpty(blockTitle) && !TextUtils.equals(blockTitle, "null")) {
                if (this.blockTitle != null) {
                    this.blockTitle.setVisibility(View.VISIBLE);
                }

                if (this.blockBackground != null) {
                    this.blockBackground.setVisibility(View.VISIBLE);
                }

                if (this.blockTitle != null) {
                    this.blockTitle.setText(blockTitle);
                }
            } else {
                if (this.blockTitle != null) {
                    this.blockTitle.setVisibility(View.GONE);
                }

                if (this.blockBackground != null) {
                    this.blockBackground.setVisibility(View.GONE);
                }
            }


            // Layout 008 overrides the outer title: the background follows whether a remark
            // exists, and the subtitle is shown but cleared.
            if ("008".equals(code) && this.blockBackground != null && this.blockSubTitle != null) {
                if (CBoxTextUtils.isEmptyOrNull(remark)) {
                    this.blockBackground.setVisibility(View.GONE);
                } else {
                    this.blockBackground.setVisibility(View.VISIBLE);
                }

                this.blockSubTitle.setText("");
                this.blockSubTitle.setVisibility(View.VISIBLE);
            }

            if (this.poster != null) {
                // The poster's parent must be a ViewGroup. The superscript gets a 1-based
                // position, so a poster that is the first child gives 1.
                int index = ((ViewGroup) this.poster.getParent()).indexOfChild(this.poster);
                SuperScriptManager.getInstance().processSuperScript(ICorner.Builder.newBuilder(MainPageApplication.getContext(),
                        code,
                        obj)
                        .setPosterIndex(index + 1)
                        .setRecentMsg(remark)
                        .setGrade(grade)
                        .setSubTitle(subTitle)
                        .setMenuStyle(codeIndex)
                        .setContainer((ViewGroup) poster.getParent())
                        .setIsShowGrade(true));
            }
        }

        /**
         * Reports the block image URL as the name when the block has an image, otherwise the block
         * title, matching updateTitle's choice for mTitleText. A null recommendCode is reported as
         * the text null.
         */
        private void upLoadSensorClick(Page Pagetitle,String recommendCode){
            //此处处理CMS中心的推荐位点击数据上报逻辑
            LoggerMap.get().addSensorsTopic(Pagetitle.getBlockId(),
                    TextUtils.isEmpty(Pagetitle.getBlockImg()) ? Pagetitle.getBlockTitle()
                            : Pagetitle.getBlockImg(), recommendCode + "",
                    Pagetitle.getLayoutCode(), mPosition + "");
            LoggerMap.get().put("topicPosition",mPosition);
            LoggerMap.get().put("recommendPosition",recommendCode);
            // Also stored in a static Constant field, so the last clicked recommendation code is
            // visible to code outside this holder.
            Constant.RECOMMEND_POSITION = recommendCode;
            LogUtils.e("zsySensorTopic","UniversalViewHolderV21......");
            // The page type depends on whether the activity currently on the stack is a
            // SpecialActivity.
            if (ActivityStacks.get().getCurrentActivity() instanceof SpecialActivity){
                savePageData("专题");
            }else {
                savePageData("推荐位");
            }
        }
    }

    /**
     * Written by PosterItem.update and its click listener, and read only by savePageData.
     */
    private static String substanceId;
    private static String substanceName;

    /**
     * Copies the shared substance id and name, plus the given page type, into LoggerMap under
     * fixed keys.
     */
    private static void savePageData(String rePageType){
        LoggerMap.get().put("rePageID",substanceId);
        LoggerMap.get().put("rePageName",substanceName);
        LoggerMap.get().put("pageType",rePageType);
    }
}
