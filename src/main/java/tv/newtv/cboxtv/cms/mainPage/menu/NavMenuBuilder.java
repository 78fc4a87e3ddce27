package tv.newtv.cboxtv.cms.mainPage.menu;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.renrofen.cms.bean.Nav;
import com.renrofen.libs.XBaseFragment;

import java.util.List;

import tv.newtv.cboxtv.v2.widget.menu.MenuBarViewHolder;
import tv.newtv.cboxtv.v2.widget.menu.MenuBuilder;
import tv.newtv.plugin.mainpage.R;

/**
 * What the first-level (MainNavManager) and second-level (MainListPageManager) menus share: a bar
 * of navs with text or icon items, DOWN into the shown page, and a selection that switches the page
 * only when it moves to another position.
 */
abstract class NavMenuBuilder implements MenuBuilder<Nav, MenuBarViewHolder> {

    protected List<Nav> mNavs;
    protected int mFocusIndex = 0;
    protected int mCurrentIndex = -1;
    protected Fragment mCurrentFragment;

    /**
     * Shows the page of the newly selected nav.
     */
    protected abstract void onNavSelected(Nav nav, int pos);

    /**
     * The index of the first nav marked isFocus "1", else 0.
     */
    static int indexOfFocusNav(@Nullable List<Nav> navs) {
        if (navs != null) {
            for (int i = 0; i < navs.size(); i++) {
                if ("1".equals(navs.get(i).isFocus())) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemLayout(int viewType) {
        if (viewType == 2) {
            return R.layout.main_nav_icon_item;
        }
        return R.layout.main_nav_text_item;
    }

    @Override
    public MenuBarViewHolder createViewHolder(View v) {
        return new MenuBarViewHolder(v);
    }

    @Override
    public View getNextFocusView() {
        if (mCurrentFragment instanceof XBaseFragment) {
            return ((XBaseFragment) mCurrentFragment).getFirstFocusView();
        }
        return null;
    }

    @Override
    public void onItemClick(Nav nav, int pos) {
        if (nav == null || pos == mCurrentIndex) {
            return;
        }
        mCurrentIndex = pos;
        mFocusIndex = pos;
        onNavSelected(nav, pos);
    }

    @Override
    public void onFocusChange(MenuBarViewHolder holder, boolean has) {
    }

    @Nullable
    @Override
    public List<Nav> getData() {
        return mNavs;
    }

    @Override
    public int getFocusIndex() {
        return mFocusIndex;
    }

    /**
     * XAdapter also binds a holder as it leaves the window, when its position may name no nav.
     */
    @Override
    public void bindData(Nav model, MenuBarViewHolder holder, int pos, boolean sel) {
        if (model != null) {
            bindNav(model, holder);
        }
    }

    protected void bindNav(Nav model, MenuBarViewHolder holder) {
        holder.setText(model.getTitle());
        if (!TextUtils.isEmpty(model.getFocusIcon())) {
            holder.setImage(model.getFocusIcon());
        }
    }

    @Nullable
    Nav getCurrentNav() {
        if (mNavs != null && mCurrentIndex >= 0 && mCurrentIndex < mNavs.size()) {
            return mNavs.get(mCurrentIndex);
        }
        return null;
    }
}
