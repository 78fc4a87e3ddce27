package tv.newtv.cboxtv.cms.mainPage.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.renrofen.cms.bean.Nav;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.libs.XBaseFragment;
import com.renrofen.logger.LoggerMap;
import com.renrofen.pub.ad.AdProxy;

import java.util.List;

import tv.newtv.cboxtv.MenuJumper;
import tv.newtv.cboxtv.Navigation;
import tv.newtv.cboxtv.cms.mainPage.view.ContentFragment;
import tv.newtv.cboxtv.v2.widget.menu.MenuBarViewHolder;
import tv.newtv.cboxtv.v2.widget.menu.MenuBuilder;
import tv.newtv.plugin.mainpage.R;

/**
 * The second-level menu of a NavFragment: its bar shows the child navs, and every newly selected
 * child puts its page into the container and becomes the second-level panel.
 */
public class MainListPageManager implements MenuBuilder<Nav, MenuBarViewHolder> {

    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private final List<Nav> mNavs;
    private int mFocusIndex = 0;
    private int mCurrentIndex = -1;
    private Fragment mCurrentFragment;

    MainListPageManager(FragmentManager fragmentManager, int containerId, List<Nav> navs) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        mNavs = navs;
        if (navs != null) {
            for (int i = 0; i < navs.size(); i++) {
                if ("1".equals(navs.get(i).isFocus())) {
                    mFocusIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getItemLayout(int viewType) {
        if (viewType == 2) {
            return R.layout.main_nav_icon_item;
        }
        return R.layout.main_nav_text_item;
    }

    @Override
    public int getMenuLevel() {
        return 2;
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
        String id = nav.getId();
        Navigation.get().setCurrentUUID(id);
        LoggerMap.get().put("secondLevelPanelID", id);
        LoggerMap.get().put("secondLevelPanelName", nav.getTitle());
        AdProxy.getInstance().setSecondColumnId(id);
        PlayerManager.get().setSecondChannelId(id);
        MenuJumper.notifyId(2, id);

        Bundle bundle = new Bundle();
        bundle.putString("content_id", id);
        bundle.putString("nav_text", nav.getTitle());
        mCurrentFragment = ContentFragment.newInstance(bundle);
        mFragmentManager.beginTransaction()
                .replace(mContainerId, mCurrentFragment)
                .commitAllowingStateLoss();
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

    @Override
    public void bindData(Nav model, MenuBarViewHolder holder, int pos, boolean sel) {
        holder.setText(model.getTitle());
        if (!TextUtils.isEmpty(model.getFocusIcon())) {
            holder.setImage(model.getFocusIcon());
        }
    }

    /**
     * Puts the shown second-level panel back into the logger map.
     */
    public void uploadLog() {
        if (mNavs != null && mCurrentIndex >= 0 && mCurrentIndex < mNavs.size()) {
            LoggerMap.get().put("secondLevelPanelID", mNavs.get(mCurrentIndex).getId());
            LoggerMap.get().put("secondLevelPanelName", mNavs.get(mCurrentIndex).getTitle());
        }
    }
}
