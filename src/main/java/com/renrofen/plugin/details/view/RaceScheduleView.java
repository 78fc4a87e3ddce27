/*
 * Declares what a race schedule screen accepts: race lists to replace, append or prepend, start
 * times, categories and an image URL, plus requests to focus, select or scroll by index.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.CateNode;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.StartTime;

import java.util.List;

public interface RaceScheduleView {
    void setRaceList(List<RaceContent> list);

    void addRaceListEnd(List<RaceContent> list);

    void addRaceListTop(List<RaceContent> list);

    void setStartTime(List<StartTime> time);

    void setRaceCategory(List<CateNode> list);

    void setImageUrl(String url);

    void setRaceRequestFocusPosition(int position);

    void cateRequestFocusByPosition(int position);

    void setStartTimeSelectIndex(int index);

    void raceScrollToPosition(int position);
}
