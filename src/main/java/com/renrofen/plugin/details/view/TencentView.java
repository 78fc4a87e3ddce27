/*
 * Declares the contract for a video details screen. Other code uses it to push titles, text lines,
 * posters, lists of seasons, episodes and tidbits, and ad or page data, and to drive the screen's
 * player and focus. Most methods return nothing. Only three report state back: two ellipsis counts
 * and the current position. Nothing here fixes an order of calls.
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

public interface TencentView {
    /**
     * The two playType codes are distinct ints, 0 and 1, so an implementation can tell them apart
     * with a switch or an equality test.
     */
    public static final int PLAY_TYPE_PS_LONG = 0;
    public static final int PLAY_TYPE_PS_SHORT = 1;

    void loadPoster(@Nullable String pic, @Nullable String posterUrl);

    void setMoreVisible(int visible,boolean isPlaySearch);

    void setVip(boolean isVip);

    void setVipVisible(int visible);

    void setPayGone(boolean isVisible,String text,String vipName);

    void setVipSource(String source);

    void setUpdate(String update);

    void setUpdateVisible(int visible);

    void setTencentSelectEpisodeViewVisible(int visible);

    void setVipImg(int vipType,String buyType);

    void set4kVisible(int visible);

    void setTitle(String title);

    void setLine2(String line2);

    void setLine3(String line3);

    void setLine1(String text);

    void setLine2AndLine3(String line2,String line3);

    void setTencentContent(TencentContent tencentContent);

    void showDetails(@Nullable TencentContent tencentContent);

    void setSeasonData(@Nullable List<TencentSeason> data);

    void setLordMaticData( @Nullable List<TencentContent> data);

    void setSelectEpisodeData(@Nullable List<TencentSubContent> data, int style);

    void setTidbitsData( @Nullable List<TencentSubContent> tidbits);

    void changeLordMatic(TencentContent tencentContent);

    /**
     * This form takes a content item, an index and one of the playType codes. It is overloaded by
     * the URL-only form further down.
     */
    void playTencentVideo(@Nullable TencentContent tencentContent,int position,int playType);

    void playTencentTidbits(@Nullable TencentContent tencentContent,int position);

    void setTidbitsAutoAlign(boolean isAutoAlign);

    void playVideoWithFullScreen(TencentContent tencentContent,int playType, int eposidePosition, int tidbitPosition);

    void updateBackGround(String bgUrl,String tags,String videoType,String videoClass);

    void pause();

    void start();

    void seekTo(boolean isSeek,String time);

    void showToast(String msg);

    void onCmsDataResult(String id, @Nullable List<SubContent> data);

    void onTencentDataResult(String id, @Nullable List<TencentSubContent> data);

    void requestDefaultFocus();

    void onPageDataResult(DetailAdData adData);

    int getLine2EllipsisCount();

    int getLine3EllipsisCount();

    void changeTidbitsMarginTop();

    void setCurrentSelectTidbits(int position);

    void setCurrentSelectEposide(int position);

    void setUserInfo(UserInfoK user);

    void setSeasonSelect(int position);

    void setLordMaticSelect(int position);

    void onCmsPageDataResult(String card_id,String page_id, @Nullable List<Program> data);

    void setTitleSelectState();

    void playerViewRequestFocus();

    void setSelect1Title(String title);

    void setSelect3Title(String title);

    void setSelect4Title(String title);

    int getCurrentPosition();

    /**
     * This overload takes only a URL string, with no content item, index or playType, so any
     * play-type choice is left to the implementation.
     */
    void playTencentVideo(String videoUrl);

    void setCollectSelect(boolean isCollect);

    void finishActivity();

    void enterFullScreen();

    void exitFullScreen();

}
