/*
 * Drives a second-level menu. The constructor takes the child navs and starts focus on the nav
 * that indexOfFocusNav picks. Each onNavSelected publishes the child's id to Navigation, the
 * logger map, the ad proxy, the player manager and MenuJumper. After that it puts a
 * ContentFragment for that id into the container.
 */
package tv.newtv.cboxtv.cms.mainPage.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renrofen.cms.bean.Nav;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.pub.ad.AdProxy;

import java.util.List;

import tv.newtv.cboxtv.MenuJumper;
import tv.newtv.cboxtv.Navigation;
import tv.newtv.cboxtv.cms.mainPage.view.ContentFragment;

/**
 * The second-level menu of a NavFragment: its bar shows the child navs, and every newly selected
 * child puts its page into the container and becomes the second-level panel.
 */
public class MainListPageManager extends NavMenuBuilder {

    private final FragmentManager mFragmentManager;
    private final int mContainerId;

    MainListPageManager(FragmentManager fragmentManager, int containerId, List<Nav> navs) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        mNavs = navs;
        mFocusIndex = indexOfFocusNav(navs);
    }

    @Override
    public int getMenuLevel() {
        return 2;
    }

    @Override
    protected void onNavSelected(Nav nav, int pos) {
        String id = nav.getId();
        // Navigation listeners are told only when this id differs from the current UUID.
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
        // commitAllowingStateLoss lets the switch run even after the activity has saved its state;
        // the replacement is then missing from that saved state.
        mFragmentManager.beginTransaction()
                .replace(mContainerId, mCurrentFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Puts the shown second-level panel back into the logger map.
     */
    public void uploadLog() {
        Nav nav = getCurrentNav();
        // With no current nav the map is left as it was, keeping whatever second-level values it
        // last held.
        if (nav != null) {
            LoggerMap.get().put("secondLevelPanelID", nav.getId());
            LoggerMap.get().put("secondLevelPanelName", nav.getTitle());
        }
    }
}
