/*
 * Forwards every TencentView call to one wrapped delegate and does nothing when that delegate is
 * null. The delegate is set once in the constructor, and the only change afterwards is onDestroy
 * clearing it. After that, void calls are dropped, and the three int getters return 0 instead of
 * asking the view. Code that holds the proxy can keep calling it after the real view has gone,
 * without a null check of its own and without throwing on a null reference.
 */
package com.renrofen.plugin.details.view;

import android.support.annotation.Nullable;

import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSeason;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.plugin.details.bean.DetailAdData;

import java.util.List;

/**
 * Implements TencentView by delegation only. No method changes, reorders or stores the arguments
 * it is given, so the delegate sees exactly what the caller passed.
 */
public class TencentViewProxy implements TencentView {

    /**
     * The only state in the class, and it may be null. Every method reads it again on each call
     * rather than caching it, so a call made after onDestroy sees null and becomes a no-op.
     */
    private TencentView origin;

    /**
     * No null check here, so a proxy built with null is inert from the start, just like one that
     * has been destroyed.
     */
    public TencentViewProxy(TencentView origin) {
        this.origin = origin;
    }

    /**
     * This overload takes only a URL. The three-argument overload further down is a separate
     * interface method and is forwarded separately.
     */
    @Override
    public void playTencentVideo(String videoUrl) {
        if (origin != null) {
            origin.playTencentVideo(videoUrl);
        }
    }

    @Override
    public void onTencentDataResult(String cid, List<TencentSubContent> data) {
        if (origin != null) {
            origin.onTencentDataResult(cid, data);
        }
    }

    @Override
    public void onCmsDataResult(String page, List<SubContent> data) {
        if (origin != null) {
            origin.onCmsDataResult(page, data);
        }
    }

    @Override
    public void onPageDataResult(DetailAdData adData) {
        if (origin != null) {
            origin.onPageDataResult(adData);
        }
    }

    @Override
    public void onCmsPageDataResult(String menu, String menuId, List<Program> data) {
        if (origin != null) {
            origin.onCmsPageDataResult(menu, menuId, data);
        }
    }

    @Override
    public void setTitle(String title) {
        if (origin != null) {
            origin.setTitle(title);
        }
    }

    @Override
    public void setUpdate(String update) {
        if (origin != null) {
            origin.setUpdate(update);
        }
    }

    @Override
    public void setUpdateVisible(int visible) {
        if (origin != null) {
            origin.setUpdateVisible(visible);
        }
    }

    @Override
    public void setLine1(String text) {
        if (origin != null) {
            origin.setLine1(text);
        }
    }

    @Override
    public void setLine2(String line2) {
        if (origin != null) {
            origin.setLine2(line2);
        }
    }

    @Override
    public void setLine3(String line3) {
        if (origin != null) {
            origin.setLine3(line3);
        }
    }

    /**
     * Forwarded as one combined call instead of separate setLine2 and setLine3 calls, so the
     * delegate gets both values together.
     */
    @Override
    public void setLine2AndLine3(String line2, String line3) {
        if (origin != null) {
            origin.setLine2AndLine3(line2, line3);
        }
    }

    @Override
    public void setVipVisible(int visible) {
        if (origin != null) {
            origin.setVipVisible(visible);
        }
    }

    @Override
    public void setVipImg(int vipType, String buyType) {
        if (origin != null) {
            origin.setVipImg(vipType, buyType);
        }
    }

    /**
     * The boolean and both image URLs go through unchecked. Null or empty URLs reach the delegate
     * as they are.
     */
    @Override
    public void setPayGone(boolean b, String imgFreeUrl, String imgPayUrl) {
        if (origin != null) {
            origin.setPayGone(b, imgFreeUrl, imgPayUrl);
        }
    }

    @Override
    public void requestDefaultFocus() {
        if (origin != null) {
            origin.requestDefaultFocus();
        }
    }

    @Override
    public void set4kVisible(int visible) {
        if (origin != null) {
            origin.set4kVisible(visible);
        }
    }

    @Override
    public void setVipSource(String source) {
        if (origin != null) {
            origin.setVipSource(source);
        }
    }

    @Override
    public void setSelectEpisodeData(List<TencentSubContent> data, int style) {
        if (origin != null) {
            origin.setSelectEpisodeData(data, style);
        }
    }

    @Override
    public void setLordMaticData(List<TencentContent> data) {
        if (origin != null) {
            origin.setLordMaticData(data);
        }
    }

    @Override
    public void setSeasonData(List<TencentSeason> data) {
        if (origin != null) {
            origin.setSeasonData(data);
        }
    }

    /**
     * After onDestroy the message is silently lost and no toast appears.
     */
    @Override
    public void showToast(String msg) {
        if (origin != null) {
            origin.showToast(msg);
        }
    }

    @Override
    public void setCollectSelect(boolean isCollect) {
        if (origin != null) {
            origin.setCollectSelect(isCollect);
        }
    }

    /**
     * Returns 0 when there is no delegate. A caller cannot tell a destroyed view from a real count
     * of zero.
     */
    @Override
    public int getLine2EllipsisCount() {
        if (origin != null) {
            return origin.getLine2EllipsisCount();
        }
        return 0;
    }

    @Override
    public int getLine3EllipsisCount() {
        if (origin != null) {
            return origin.getLine3EllipsisCount();
        }
        return 0;
    }

    @Override
    public void showDetails(TencentContent tencentContent) {
        if (origin != null) {
            origin.showDetails(tencentContent);
        }
    }

    @Override
    public void setMoreVisible(int visible, boolean hidden) {
        if (origin != null) {
            origin.setMoreVisible(visible, hidden);
        }
    }

    /**
     * Position and lordmatic values are passed straight through. The proxy does no range checking.
     */
    @Override
    public void playTencentVideo(TencentContent playTencentContent, int position, int lordmatic) {
        if (origin != null) {
            origin.playTencentVideo(playTencentContent, position, lordmatic);
        }
    }

    @Override
    public void playVideoWithFullScreen(TencentContent playTencentContent, int episode, int position, int lordmatic) {
        if (origin != null) {
            origin.playVideoWithFullScreen(playTencentContent, episode, position, lordmatic);
        }
    }

    @Override
    public void enterFullScreen() {
        if (origin != null) {
            origin.enterFullScreen();
        }
    }

    @Override
    public void playerViewRequestFocus() {
        if (origin != null) {
            origin.playerViewRequestFocus();
        }
    }

    @Override
    public void setCurrentSelectEposide(int position) {
        if (origin != null) {
            origin.setCurrentSelectEposide(position);
        }
    }

    @Override
    public void setCurrentSelectTidbits(int position) {
        if (origin != null) {
            origin.setCurrentSelectTidbits(position);
        }
    }

    @Override
    public void playTencentTidbits(TencentContent data, int position) {
        if (origin != null) {
            origin.playTencentTidbits(data, position);
        }
    }

    @Override
    public void setTidbitsData(List<TencentSubContent> tidbitsData) {
        if (origin != null) {
            origin.setTidbitsData(tidbitsData);
        }
    }

    /**
     * Dropped once the delegate is cleared, so after onDestroy this call cannot close anything.
     */
    @Override
    public void finishActivity() {
        if (origin != null) {
            origin.finishActivity();
        }
    }

    /**
     * Falls back to 0 without a delegate. A caller that resumes or seeks from this value would
     * start from 0.
     */
    @Override
    public int getCurrentPosition() {
        if (origin != null) {
            return origin.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void updateBackGround(String bgUrl, String tags, String videoType, String videoClass) {
        if (origin != null) {
            origin.updateBackGround(bgUrl, tags, videoType, videoClass);
        }
    }

    @Override
    public void setSelect1Title(String title) {
        if (origin != null) {
            origin.setSelect1Title(title);
        }
    }

    @Override
    public void setSelect4Title(String title) {
        if (origin != null) {
            origin.setSelect4Title(title);
        }
    }

    @Override
    public void setSelect3Title(String title) {
        if (origin != null) {
            origin.setSelect3Title(title);
        }
    }

    @Override
    public void setTencentSelectEpisodeViewVisible(int visible) {
        if (origin != null) {
            origin.setTencentSelectEpisodeViewVisible(visible);
        }
    }

    @Override
    public void changeTidbitsMarginTop() {
        if (origin != null) {
            origin.changeTidbitsMarginTop();
        }
    }

    @Override
    public void setTitleSelectState() {
        if (origin != null) {
            origin.setTitleSelectState();
        }
    }

    @Override
    public void setTidbitsAutoAlign(boolean isAutoAlign) {
        if (origin != null) {
            origin.setTidbitsAutoAlign(isAutoAlign);
        }
    }

    /**
     * Like pause below, this playback call is ignored after onDestroy rather than raising an
     * error.
     */
    @Override
    public void start() {
        if (origin != null) {
            origin.start();
        }
    }

    @Override
    public void pause() {
        if (origin != null) {
            origin.pause();
        }
    }

    @Override
    public void setLordMaticSelect(int lord) {
        if (origin != null) {
            origin.setLordMaticSelect(lord);
        }
    }

    @Override
    public void setSeasonSelect(int select) {
        if (origin != null) {
            origin.setSeasonSelect(select);
        }
    }

    @Override
    public void seekTo(boolean isSeek, String time) {
        if (origin != null) {
            origin.seekTo(isSeek, time);
        }
    }

    @Override
    public void exitFullScreen() {
        if (origin != null) {
            origin.exitFullScreen();
        }
    }

    /**
     * Both arguments are marked nullable and forwarded unchanged. Handling nulls is left to the
     * delegate.
     */
    @Override
    public void loadPoster(@Nullable String pic, @Nullable String posterUrl) {
        if (origin != null) {
            origin.loadPoster(pic, posterUrl);
        }
    }

    /**
     * The user info object is passed by reference. The proxy keeps no copy of it.
     */
    @Override
    public void setUserInfo(UserInfoK data) {
        if (origin != null) {
            origin.setUserInfo(data);
        }
    }

    @Override
    public void setVip(boolean isVip) {
        if (origin != null) {
            origin.setVip(isVip);
        }
    }

    @Override
    public void changeLordMatic(TencentContent data) {
        if (origin != null) {
            origin.changeLordMatic(data);
        }
    }

    @Override
    public void setTencentContent(TencentContent tencentContent) {
        if (origin != null) {
            origin.setTencentContent(tencentContent);
        }
    }

    /**
     * Not an interface method, so only holders of the concrete proxy type can call it. There is no
     * setter to attach a new delegate, so once cleared the proxy stays inert for the rest of its
     * life.
     */
    public void onDestroy(){
        origin=null;
    }
}
