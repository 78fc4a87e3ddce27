package tv.newtv.cboxtv.cms.mainPage.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.bean.Nav;
import com.renrofen.libs.XBaseFragment;
import com.renrofen.libs.util.GsonUtil;

import java.util.List;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.cboxtv.v2.widget.menu.MenuBar;
import tv.newtv.cboxtv.v2.widget.menu.MenuBarViewHolder;
import tv.newtv.plugin.mainpage.R;

/**
 * A first-level tab with children: a second-level menu bar over the child navs and, under it, the
 * page of the selected child. UP or BACK on the second-level bar goes back to the first level.
 */
public class NavFragment extends Fragment implements XBaseFragment {

    /**
     * Argument holding the child navs as JSON.
     */
    static final String CHILD_NAV = "nav_child";

    public MainListPageManager mainListPageManager;

    private String contentId;
    private List<Nav> mChild;
    private View mContentView;
    private MenuBar<Nav, MenuBarViewHolder> mMenuBar;
    private BroadcastReceiver mReceiver;

    public static NavFragment newInstance(Bundle bundle) {
        NavFragment fragment = new NavFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            contentId = args.getString("content_id");
            mChild = GsonUtil.fromjson(args.getString(CHILD_NAV), new TypeToken<List<Nav>>() {
            }.getType());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity sends true ("hidden" by the name of its extra) when focus is back at the
        // top of the page with the menus shown, false when it hides the top bar and the first
        // menu for the page.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.renrofen.fragment.nav.change".equals(intent.getAction())) {
                    resetRootView(intent.getBooleanExtra("hidden", true));
                }
            }
        };
        LocalBroadcastManager.getInstance(MainPageApplication.getContext())
                .registerReceiver(mReceiver, new IntentFilter("com.renrofen.fragment.nav.change"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_nav, container, false);
            mMenuBar = mContentView.findViewById(R.id.second_menu);
            mMenuBar.setFirst(false);
        } else if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mainListPageManager == null) {
            mainListPageManager = new MainListPageManager(getChildFragmentManager(), R.id.second_page_content, mChild);
            mMenuBar.setMenuBuilder(mainListPageManager);
        }
    }

    public boolean hasChildMenu() {
        return mChild != null && !mChild.isEmpty();
    }

    /**
     * Shows the second-level bar with the first one (true), or hides it with the top bar while
     * focus is down in the page (false), as MainActivity.ChangeMenuBarLocation calls it.
     */
    public void resetRootView(boolean show) {
        if (mMenuBar != null) {
            mMenuBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void requestMenuFocus() {
        if (mMenuBar != null) {
            mMenuBar.setVisibility(View.VISIBLE);
            mMenuBar.requestDefaultFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(MainPageApplication.getContext()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mainListPageManager = null;
    }

    @Override
    public boolean isNoTopView() {
        return false;
    }

    @Override
    public String getContentUUID() {
        return contentId;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * DOWN from the first-level bar lands on the second-level bar.
     */
    @Override
    public View getFirstFocusView() {
        return mMenuBar != null ? mMenuBar.getDefaultFocusView() : null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
