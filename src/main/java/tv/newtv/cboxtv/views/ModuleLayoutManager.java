package tv.newtv.cboxtv.views;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import com.renrofen.cms.bean.Page;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tv.newtv.cboxtv.MainPageApplication;

/**
 * Maps a block layout number to its layout resource, named "layout_" plus the number padded to
 * three digits (5 gives layout_005).
 */
public class ModuleLayoutManager {

    private static volatile ModuleLayoutManager instance;

    /**
     * Layout number to resource id; -1 marks a number without a layout.
     */
    private final SparseIntArray mLayoutCache = new SparseIntArray();

    public static ModuleLayoutManager getInstance() {
        if (instance == null) {
            synchronized (ModuleLayoutManager.class) {
                if (instance == null) {
                    instance = new ModuleLayoutManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return the layout resource of the number, or -1 when the app has none
     */
    public int getLayoutResFileByViewType(int viewType) {
        int cached = mLayoutCache.get(viewType, 0);
        if (cached != 0) {
            return cached;
        }
        int resId = ResourceUtil.getLayoutId(String.format(Locale.US, "layout_%03d", viewType));
        if (resId <= 0) {
            resId = -1;
        }
        mLayoutCache.put(viewType, resId);
        return resId;
    }

    /**
     * Drops, in place, every page that no block holder can show: not a special block type and no
     * layout resource for the number after the "_" of its layout code.
     *
     * @return the remaining pages as JSON
     */
    public String filterLayoutDatas(List<Page> pages) {
        if (pages == null) {
            return "";
        }
        Iterator<Page> iterator = pages.iterator();
        while (iterator.hasNext()) {
            if (!hasLayout(iterator.next())) {
                iterator.remove();
            }
        }
        return GsonUtil.toJson(pages);
    }

    private boolean hasLayout(Page page) {
        if (page == null) {
            return false;
        }
        String blockType = page.getBlockType();
        if ("search".equals(blockType) || "center_head".equals(blockType) || "9".equals(blockType)
                || "12".equals(blockType) || "6".equals(blockType) || "8".equals(blockType)) {
            return true;
        }
        int number = getLayoutNumber(page.getLayoutCode());
        return number > 0 && getLayoutResFileByViewType(number) != -1;
    }

    private int getLayoutNumber(String layoutCode) {
        if (TextUtils.isEmpty(layoutCode)) {
            return -1;
        }
        try {
            return Integer.parseInt(layoutCode.substring(layoutCode.indexOf("_") + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * @return the cell tags (cell_NNN_1, cell_NNN_2, ...) of the layout named by widgetId
     */
    public List getWidgetLayoutList(String widgetId) {
        List<String> cells = new ArrayList<>();
        int number = getLayoutNumber(widgetId);
        if (number <= 0 || getLayoutResFileByViewType(number) == -1) {
            return cells;
        }
        View view = LayoutInflater.from(MainPageApplication.getContext())
                .inflate(getLayoutResFileByViewType(number), null, false);
        for (int i = 1; ; i++) {
            String tag = String.format(Locale.US, "cell_%03d_%d", number, i);
            if (view.findViewWithTag(tag) == null) {
                break;
            }
            cells.add(tag);
        }
        return cells;
    }

    public int getSubWidgetSizeById(String widgetId) {
        return getWidgetLayoutList(widgetId).size();
    }

    public boolean isNeedInterceptKeyEvent(String currentWidgetId, String keyCode) {
        return false;
    }

    public boolean isNeedInterceptRightKeyEvent(String widgetId) {
        return false;
    }

    public void unit() {
        mLayoutCache.clear();
    }
}
