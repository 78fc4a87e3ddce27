/*
 * Declares what a race details screen accepts: score, team or single-entry info, play window and
 * title time strings, the sub-episode list and its selection, suggestions, a player hint, playback
 * of a RaceContent into a container at a position, purchase toggling, full screen, corner, live
 * info, ad data and background.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.plugin.details.bean.DetailAdData;

import java.util.List;

public interface RaceView {

    void setScore(String score);

    void setTeam1Info(String url,String name);

    void setTeam2Info(String url,String name);

    void setPlayTime(String startTime,String endTime);

    void setTitleAndGameTime(String title,String gameTime);

    void setRaceSubList(List<RaceSubContent> list);

    void setCurrentSelectEposide(int position);

    void setSingleInfo(String url,String name);

    void setSuggestData(List<SubContent> subContents);

    void setPlayerHint(String hint);

    void playRace(RaceContent raceContent, int containerId, int playPosition);

    void showPurchase();

    void hiddenPurchase();

    void enterFullScreen();

    void showCorner();

    void setLiveInfo(LiveInfo info);

    void onAdDataResult(DetailAdData adData);

    void setBackground(RaceContent content);
}
