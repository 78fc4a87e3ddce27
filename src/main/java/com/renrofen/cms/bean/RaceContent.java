/*
 * Holds one race or match entry as public mutable fields and exposes it through two interfaces.
 * The DbTarget getters map contentId, videoType, videoClass and the subData list, while most
 * ISensorPlayer getters return fixed empty strings, false or null. clone builds a new object field
 * by field and rebuilds the team list from fresh Team objects, so editing a copied team leaves the
 * source's teams untouched. toString prints a fixed subset of the fields for logging.
 */
package com.renrofen.cms.bean;

import com.renrofen.libs.target.DbTarget;

import java.util.ArrayList;
import java.util.List;

public class RaceContent implements Cloneable, DbTarget, ISensorPlayer {

    public String score;
    public String playStartTime;
    public String gameStartTime;
    public String playEndTime;
    public String contentId;
    public String liveUrl;
    public String contentUUID;
    public String competition;
    public String title;
    public String hImage;
    public String vImage;
    public String bgImg;
    public String tags;
    public String contentType;
    public String videoType;
    public String videoClass;
    /**
     * Copied element by element in clone, which calls teams.size() without a null check, so this
     * list must be non-null before clone is called or it throws NullPointerException.
     */
    public List<Team> teams;
    /**
     * Returned as-is by getDbTargetSubList; its element type implements
     * DbTarget.DbSubContentTarget, which is what lets this list satisfy that method's wildcard
     * return type.
     */
    public List<RaceSubContent> subData;
    public boolean first;
    public String date;
    public String vipFlag;
    public String vipProductId;
    /** Category ids joined by "|". */
    public String categoryIDs;

    @Override
    public String getProgramId() {
        return "";
    }

    @Override
    public String getDrm() {
        return "";
    }

    /**
     * No nested players are exposed through this interface; callers get null rather than an empty
     * list and must check for it.
     */
    @Override
    public List<? extends ISensorPlayer> getSubContent() {
        return null;
    }

    @Override
    public String getProgramName() {
        return "";
    }

    /**
     * Returns an empty string whatever the vipFlag field holds, so ISensorPlayer callers never see
     * the value stored there.
     */
    @Override
    public String getVipFlag() {
        return "";
    }

    @Override
    public boolean isTrial() {
        return false;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public String getTvShowId() {
        return "";
    }

    @Override
    public String getTvShowName() {
        return "";
    }

    @Override
    public String getLbId() {
        return "";
    }

    @Override
    public String getLbName() {
        return "";
    }

    @Override
    public String getCpId() {
        return "";
    }

    @Override
    public String getCpName() {
        return "";
    }

    @Override
    public String getProgramSetName() {
        return "";
    }

    @Override
    public String getProgramSetId() {
        return "";
    }

    @Override
    public String getProgramGroupName() {
        return "";
    }

    @Override
    public String getProgramGroupId() {
        return "";
    }

    @Override
    public String getProgramThemeName() {
        return "";
    }

    @Override
    public String getProgramThemeId() {
        return "";
    }

    /**
     * contentId is the key this object presents as a DbTarget; it is null when the field was never
     * set.
     */
    @Override
    public String getDbTargetContentId() {
        return contentId;
    }

    @Override
    public String getFirstLevelProgramType() {
        return videoType;
    }

    @Override
    public String getSecondLevelProgramType() {
        return videoClass;
    }

    @Override
    public List<? extends DbTarget.DbSubContentTarget> getDbTargetSubList() {
        return subData;
    }


    /**
     * Non-static inner class, so every Team instance is bound to an enclosing RaceContent; each
     * holds only a display title and a horizontal image.
     */
    public class Team{

        public String title;
        public String hImage;

    }

    /**
     * Does not call super.clone, so the declared CloneNotSupportedException is never thrown here.
     * Strings are shared, which is harmless because they are immutable; the copy gets its own
     * ArrayList of new Team objects, so with two teams the copy's list holds two distinct Team
     * instances carrying the same title and hImage strings.
     */
    @Override
    public RaceContent clone() throws CloneNotSupportedException {
        RaceContent raceData = new RaceContent();
        raceData.score = score;
        raceData.playStartTime = playStartTime;
        raceData.gameStartTime = gameStartTime;
        raceData.contentId = contentId;
        raceData.liveUrl = liveUrl;
        raceData.playEndTime = playEndTime;
        raceData.contentUUID = contentUUID;
        raceData.competition = competition;
        raceData.hImage = hImage;
        raceData.vImage = vImage;
        raceData.bgImg = bgImg;
        raceData.tags = tags;
        raceData.contentType = contentType;
        raceData.title = title;
        raceData.videoType = videoType;
        raceData.videoClass = videoClass;
        raceData.date = date;
        raceData.vipFlag = vipFlag;
        raceData.vipProductId = vipProductId;
        raceData.categoryIDs = categoryIDs;
        raceData.first = first;
        // subData is shared by reference with this object.
        raceData.subData = subData;
        List<Team> teamList = new ArrayList<>();
        for (int i=0;i<teams.size();i++){
            // new Team() here creates an inner instance whose enclosing object is this, not
            // raceData; only its two fields are carried over.
            Team team = new Team();
            Team team1 = teams.get(i);
            team.title = team1.title;
            team.hImage = team1.hImage;
            teamList.add(team);
        }
        raceData.teams = teamList;
        return raceData;
    }

    /**
     * Leaves out bgImg, tags, vipFlag, vipProductId and categoryIDs; unset fields print as the
     * text null, and teams prints through List.toString, where Team has no toString override and
     * each team appears as a class name and hash.
     */
    @Override
    public String toString() {
        return "RaceContent{" +
                "score='" + score + '\'' +
                ", playStartTime='" + playStartTime + '\'' +
                ", gameStartTime='" + gameStartTime + '\'' +
                ", playEndTime='" + playEndTime + '\'' +
                ", contentId='" + contentId + '\'' +
                ", liveUrl='" + liveUrl + '\'' +
                ", contentUUID='" + contentUUID + '\'' +
                ", competition='" + competition + '\'' +
                ", title='" + title + '\'' +
                ", hImage='" + hImage + '\'' +
                ", vImage='" + vImage + '\'' +
                ", contentType='" + contentType + '\'' +
                ", videoType='" + videoType + '\'' +
                ", videoClass='" + videoClass + '\'' +
                ", teams=" + teams +
                ", subData=" + subData +
                ", first=" + first +
                ", date='" + date + '\'' +
                '}';
    }

}
