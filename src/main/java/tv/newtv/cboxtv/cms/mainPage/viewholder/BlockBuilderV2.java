/*
 * Maps each Page to a RecyclerView view type, creates the holder for that type, and binds page
 * data into it. getItemViewType checks the block type first, then falls back to the number after
 * the first underscore of the layout code. onCreateViewHolder turns a type back into a search,
 * user-center, history, auto or inflated layout view. build then fills only blocks of type "0"/"1"
 * and auto blocks ("6"/"8"). The three steps must agree: an auto page's holder must wrap an
 * AutoBlockTypeV2, or the cast in build fails.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cboxtv.plugin.search.view.SearchEditView;
import com.renrofen.cms.bean.Page;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.usercenter.view.UserCenterHeadView;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.cboxtv.views.ModuleLayoutManager;

public class BlockBuilderV2 extends BaseBlockBuilderV2 {

    public static final String TAG = BlockBuilderV2.class.getSimpleName();
    /**
     * Base value for block view types: the search block uses it directly, and each auto block uses
     * a larger multiple of it, so onCreateViewHolder can spot auto blocks with a remainder test.
     */
    private static final int SPECIAL_LAYOUT_BEGIN = 600;
    private static final int SPECIAL_LAYOUT_USER_CENTER_HEAD = 888;
    private static final int SPECIAL_LAYOUT_USER_CENTER_HISTORY = 800;
    private static final int SPECIAL_LAYOUT_USER_CENTER_COLLECT = 900;

    BlockBuilderV2(Context cxt) {
        super(cxt);
    }

    public int postion = 0;
    /**
     * Set by showFirstLineTitle and handed to each "0"/"1" block's holder in build.
     */
    private boolean showFirstTitle = false;

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public UniversalViewHolderV2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtils.e(TAG, "onCreateViewHolder viewType=" + viewType);
        // A type of zero or less, including the adapter's fallback 0, gets an empty holder (a
        // RecyclerView may not be given null).
        if (viewType > 0) {
            // The fixed special types are tested before the multiple-of-600 check, so 600, itself
            // a multiple, always yields the search box and never an auto block.
            if (viewType == SPECIAL_LAYOUT_BEGIN) {
                SearchEditView view = new SearchEditView(MainPageApplication.getContext());
                return new UniversalViewHolderV2(view);
            } else if (viewType == SPECIAL_LAYOUT_USER_CENTER_HEAD) {
                UserCenterHeadView userCenterHeadView = new UserCenterHeadView(parent.getContext());
                return new UniversalViewHolderV2(userCenterHeadView);
            } else if (viewType == SPECIAL_LAYOUT_USER_CENTER_HISTORY) {
                HistoryBlockView historyBlockView = new HistoryBlockView("history", parent.getContext(), this);
                return new UniversalViewHolderV2(historyBlockView);
            } else if (viewType == SPECIAL_LAYOUT_USER_CENTER_COLLECT) {
                HistoryBlockView historyBlockView = new HistoryBlockView("collect", parent.getContext(), this);
                return new UniversalViewHolderV2(historyBlockView);
            } else if ((viewType % SPECIAL_LAYOUT_BEGIN == 0)) {
                // auto blocks use multiples of SPECIAL_LAYOUT_BEGIN as view type
                AutoBlockTypeV2 blockView = new AutoBlockTypeV2(parent.getContext(), this);
                return new UniversalViewHolderV2(blockView);
            } else {
                // A layout id with no registered resource (-1) also gets the empty holder.
                int resId = ModuleLayoutManager.getInstance().getLayoutResFileByViewType(viewType);
                // Types that reach this point are layout ids parsed from the layout code by
                // getItemViewType.
                if (resId != -1) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(resId, parent, false);
                    // let children draw beyond the layout bounds
                    if (view instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) view;
                        group.setClipChildren(false);
                        group.setClipToPadding(false);
                    }
                    // Unlike the other holders above, this one also gets the builder, the view
                    // type and the inherited playerUUID.
                    return new UniversalViewHolderV2(view,
                            this, viewType, playerUUID);
                }
            }
        }
        return new UniversalViewHolderV2(new View(parent.getContext()));
    }

    @Override
    public int getItemViewType(int i, Page page) {
        // A -1 result makes the adapter fall back to its default type 0, which onCreateViewHolder
        // turns into an empty holder.
        if (page == null) {
            return -1;
        }
        try {
            if ("search".equals(page.getBlockType())) {
                return SPECIAL_LAYOUT_BEGIN;
            } else if ("center_head".equals(page.getBlockType())) {
                return SPECIAL_LAYOUT_USER_CENTER_HEAD;
            } else if (TextUtils.equals("9", page.getBlockType())) {
                return SPECIAL_LAYOUT_USER_CENTER_HISTORY;
            } else if (TextUtils.equals("12", page.getBlockType())) {
                return SPECIAL_LAYOUT_USER_CENTER_COLLECT;
            } else if (("6".equals(page.getBlockType()) || ("8".equals(page.getBlockType())))) {
                // The offset of 2 keeps even position 0 at 1200, clear of the search type 600, and
                // position 3 gives (3+2)*600 = 3000. Each auto block thus gets a view type tied to
                // its position.
                return (i + 2) * SPECIAL_LAYOUT_BEGIN;
            }

            String layout_code = page.getLayoutCode();
            if (!TextUtils.isEmpty(layout_code)) {
                // Takes the text after the first underscore, e.g. "layout_004" gives "004", which
                // parses as 4. With no underscore, indexOf is -1, so the whole code is parsed.
                String layoutId = layout_code.substring(layout_code.indexOf("_") + 1);
                return Integer.parseInt(layoutId);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return -1;
    }

    /**
     * Uses the same layout-code parse as getItemViewType, but with no block-type checks, no null
     * check and no catch, so a null page or a non-numeric id throws to the caller.
     */
    int parseItemViewType(Page page) {
        String layout_code = page.getLayoutCode();
        if (!TextUtils.isEmpty(layout_code)) {
            String layoutId = layout_code.substring(layout_code.indexOf("_") + 1);
            return Integer.parseInt(layoutId);
        }
        return -1;
    }

    @Override
    public void showFirstLineTitle(boolean show) {
        showFirstTitle = show;
    }

    @Override
    public void build(Page page, UniversalViewHolderV2 holder, int position, int columnID) {
        if (page == null) {
            return;
        }
        // Types "0" and "1" differ only in the isMulti flag passed to the holder. The "6"/"8"
        // branch casts itemView, which works only because getItemViewType mapped those pages to a
        // multiple of 600. Search, user-center, history and collect holders get no data from this
        // method.
        if (TextUtils.equals("1", page.getBlockType())
                || TextUtils.equals("0", page.getBlockType())) {
            boolean isMulti = "1".
                    equals(page.getBlockType());
            // Reset on every bind, as a reused holder may still carry padding from the page it
            // showed before.
            holder.itemView.setPadding(0, 0, 0, 0);
            holder.update(page, showFirstTitle, isMulti, columnID);
        } else if (TextUtils.equals("6", page.getBlockType())
                || TextUtils.equals("8", page.getBlockType())) {
            ((AutoBlockTypeV2) holder.itemView).build(page, columnID);
        }
    }
}
