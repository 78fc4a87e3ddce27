package tv.newtv.cboxtv.cms.mainPage.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.renrofen.cms.bean.Nav;
import com.renrofen.cms.contract.NavContract;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.PushManagerUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.pub.ad.AdProxy;

import java.util.List;
import java.util.Map;

import tv.newtv.cboxtv.MenuJumper;
import tv.newtv.cboxtv.Navigation;
import tv.newtv.cboxtv.cms.mainPage.view.ContentFragment;
import tv.newtv.cboxtv.v2.widget.menu.MenuBar;
import tv.newtv.cboxtv.v2.widget.menu.MenuBarViewHolder;
import tv.newtv.plugin.mainpage.R;

/**
 * The first-level navigation of the home page: loads the navigation from the CMS into the menu
 * bar ("firmenu"), selects the default tab (isFocus "1", or the nav id of an outside "panel"
 * action) and, for every newly selected tab, puts that tab's fragment into main_page_content and
 * tells the rest of the app which panel is shown.
 */
public class MainNavManager extends NavMenuBuilder implements NavContract.View {

    private static final String TAG = "MainNavManager";

    private static final String USER_CENTER_TITLE = "我的";
    private static final String SEARCH_TITLE = "搜索";
    private static final String AI_TITLE = "AI";
    /**
     * Tabs of other parts, created by name with their static newInstance(Bundle).
     */
    private static final String USER_CENTER_FRAGMENT = "com.renrofen.plugin.usercenter.NewUserCenterFragment";
    private static final String SEARCH_FRAGMENT = "com.renrofen.cboxtv.plugin.search.SearchFragment";
    private static final String AI_FRAGMENT = "com.renrofen.plugin.aitv.panel.AiPanelFragment";

    private static volatile MainNavManager instance;

    private FragmentActivity mActivity;
    private FragmentManager mFragmentManager;
    private MenuBar<Nav, MenuBarViewHolder> mMenuBar;
    private NavContract.Presenter mPresenter;
    private OnMenuLoadingListener mLoadingListener;
    private boolean isMenuFinish = false;

    private int mDefaultIndex = 0;

    private String mActionType;
    private String mActionParams;

    public interface OnMenuLoadingListener {
        void onMenuFinish();
    }

    private MainNavManager() {
    }

    public static MainNavManager getInstance() {
        if (instance == null) {
            synchronized (MainNavManager.class) {
                if (instance == null) {
                    instance = new MainNavManager();
                }
            }
        }
        return instance;
    }

    /**
     * An outside start with action "panel" opens the tab whose nav id is params; once the menu
     * has loaded (a new intent to the running screen), it switches to that tab at once.
     */
    public void setActionIntent(String action, String params) {
        mActionType = action;
        mActionParams = params;
        int index = indexOfPanelNav();
        if (mNavs != null && index >= 0) {
            selectIndex(index);
        }
    }

    private int indexOfPanelNav() {
        if (TextUtils.equals("panel", mActionType) && mNavs != null) {
            for (int i = 0; i < mNavs.size(); i++) {
                if (TextUtils.equals(mActionParams, mNavs.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    public void init(FragmentActivity activity, FragmentManager fragmentManager, Map<String, View> views) {
        clear(); // an outside jump starts a new main page before the old one is destroyed
        mActivity = activity;
        mFragmentManager = fragmentManager;
        mMenuBar = (MenuBar<Nav, MenuBarViewHolder>) views.get("firmenu");
        mPresenter = new NavContract.MainNavPresenter(activity.getApplicationContext(), this);
        mPresenter.requestNav();
    }

    public void setOnMenuLoadingListener(OnMenuLoadingListener listener) {
        mLoadingListener = listener;
        if (isMenuFinish && listener != null) {
            listener.onMenuFinish();
        }
    }

    @Override
    public void onNavResult(Context context, @Nullable List<Nav> result) {
        mNavs = result;
        mDefaultIndex = indexOfFocusNav(mNavs);
        int panel = indexOfPanelNav();
        mFocusIndex = panel >= 0 ? panel : mDefaultIndex;
        if (mMenuBar != null) {
            mMenuBar.setMenuBuilder(this);
        }
        notifyMenuFinish();
    }

    /**
     * A failed navigation still unlocks the keys of the activity.
     */
    @Override
    public void onError(Context context, @Nullable String code, @Nullable String desc) {
        Log.e(TAG, "nav error code=" + code + " desc=" + desc);
        notifyMenuFinish();
    }

    private void notifyMenuFinish() {
        isMenuFinish = true;
        if (mLoadingListener != null) {
            mLoadingListener.onMenuFinish();
        }
    }

    @Override
    public int getMenuLevel() {
        return 1;
    }

    @Override
    public void onItemClick(Nav nav, int pos) {
        if (mFragmentManager == null) {
            return;
        }
        super.onItemClick(nav, pos);
    }

    @Override
    protected void onNavSelected(Nav nav, int pos) {
        String id = nav.getId();
        String title = nav.getTitle();

        Navigation.get().setCurrentUUID(id);
        Navigation.get().setCurrentNavTitle(title);
        LoggerMap.get().put("firstLevelPanelID", id);
        LoggerMap.get().put("firstLevelPanelName", title);
        LoggerMap.get().put("secondLevelPanelID", "");
        AdProxy.getInstance().setColumnId(id);
        AdProxy.getInstance().setSecondColumnId("");
        PlayerManager.get().setFirstChannelId(id);
        PlayerManager.get().setSecondChannelId("");
        MenuJumper.notifyId(1, id);
        PushManagerUtils.savePageId(id);
        PushManagerUtils.epgLog(id);

        Bundle bundle = new Bundle();
        bundle.putString("content_id", id);
        bundle.putString("nav_text", title);
        bundle.putString("actionType", mActionType);
        Fragment fragment = createFragment(nav, bundle);
        mCurrentFragment = fragment;
        mFragmentManager.beginTransaction()
                .replace(R.id.main_page_content, fragment)
                .commitAllowingStateLoss();
    }

    private Fragment createFragment(Nav nav, Bundle bundle) {
        if (nav.getChild() != null && !nav.getChild().isEmpty()) {
            bundle.putString(NavFragment.CHILD_NAV, GsonUtil.toJson(nav.getChild()));
            return NavFragment.newInstance(bundle);
        }
        String title = nav.getTitle();
        String name = null;
        if (TextUtils.equals(USER_CENTER_TITLE, title)) {
            name = USER_CENTER_FRAGMENT;
        } else if (TextUtils.equals(SEARCH_TITLE, title)) {
            name = SEARCH_FRAGMENT;
        } else if (title != null && title.startsWith(AI_TITLE)) {
            name = AI_FRAGMENT;
        }
        if (name != null) {
            try {
                return (Fragment) Class.forName(name).getMethod("newInstance", Bundle.class)
                        .invoke(null, bundle);
            } catch (Exception e) {
                // that part is not in this build: the tab shows its CMS page
                Log.e(TAG, "createFragment " + name + ": " + e);
            }
        }
        return ContentFragment.newInstance(bundle);
    }

    @Override
    protected void bindNav(Nav model, MenuBarViewHolder holder) {
        super.bindNav(model, holder);
        holder.setPageType(model.getPageType());
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public boolean isDefaultIndex() {
        return mCurrentIndex == mDefaultIndex;
    }

    /**
     * Selects the default tab again, which switches the page when the bar is bound, then moves
     * the focus onto it (the bar itself moves it only when it has to scroll to the tab).
     */
    public void requestToDefaultPage() {
        selectIndex(mDefaultIndex);
    }

    private void selectIndex(int index) {
        if (mMenuBar == null || mNavs == null) {
            return;
        }
        mFocusIndex = index;
        final MenuBar<Nav, MenuBarViewHolder> menuBar = mMenuBar;
        menuBar.notifyDataSetChanged();
        menuBar.post(new Runnable() {
            @Override
            public void run() {
                menuBar.requestDefaultFocus();
            }
        });
    }

    public String getPageTitle() {
        Nav nav = getCurrentNav();
        return nav != null ? nav.getTitle() : null;
    }

    /**
     * Puts the shown first-level panel back into the logger map (another screen may have
     * changed it).
     */
    public void uploadLog() {
        Nav nav = getCurrentNav();
        if (nav != null) {
            LoggerMap.get().put("firstLevelPanelID", nav.getId());
            LoggerMap.get().put("firstLevelPanelName", nav.getTitle());
        }
    }

    /**
     * Clears the state of the main page being destroyed, unless a newer main page has set it up.
     */
    public void unInit() {
        if (mActivity != null && !mActivity.isDestroyed()) {
            return;
        }
        clear();
    }

    private void clear() {
        if (mPresenter != null) {
            mPresenter.stop();
            mPresenter.destroy();
            mPresenter = null;
        }
        mActivity = null;
        mFragmentManager = null;
        mMenuBar = null;
        mLoadingListener = null;
        mCurrentFragment = null;
        mNavs = null;
        mCurrentIndex = -1;
        mDefaultIndex = 0;
        mFocusIndex = 0;
        isMenuFinish = false;
    }

    @Override
    public String toString() {
        return "MainNavManager{navs=" + (mNavs != null ? mNavs.size() : 0)
                + ", default=" + mDefaultIndex + ", current=" + mCurrentIndex
                + ", fragment=" + mCurrentFragment + '}';
    }
}
