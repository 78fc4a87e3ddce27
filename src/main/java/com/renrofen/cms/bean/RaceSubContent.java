/*
 * Holds one clip or episode under a race entry and adapts it to three interfaces: a style target,
 * a database sub-content target and ISensorPlayer. Several getters reuse the same fields:
 * contentId serves as program id, provider id and database play id, and title serves as title,
 * program name and provider name. Other getters return empty strings or false even where a
 * same-named field exists, such as typeName, cFull, columnId and positiveTrailer.
 */
package com.renrofen.cms.bean;

import com.renrofen.libs.target.DbTarget;

import java.util.List;

public class RaceSubContent implements TencentStyle3Target, DbTarget.DbSubContentTarget, ISensorPlayer {

    public String duration;
    public String cInjectId;
    public String contentId;
    public String contentUUID;
    public String title;
    public String hImage;
    public String contentType;
    public String vipFlag;
    public String drm;
    public String columnId;
    public String positiveTrailer;
    public String typeName;
    public String cFull;
    public String seriesContentUUID;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getCInjectId() {
        return cInjectId;
    }

    @Override
    public String getProgramId() {
        return contentId;
    }

    /**
     * Reports contentId as the provider id, so for contentId "123" getProgramId, getCpId and
     * getDbTargetPlayId all return "123".
     */
    @Override
    public String getCpId() {
        return contentId;
    }

    /**
     * Reuses title, so getTitle, getProgramName and getCpName always return the same string.
     */
    @Override
    public String getCpName() {
        return title;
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
    public List<? extends ISensorPlayer> getSubContent() {
        return null;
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
    public String getProgramName() {
        return title;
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
     * Reads the typeName field, while getTypeName below returns an empty string, so the two
     * getters can disagree for the same object.
     */
    @Override
    public String getFirstLevelProgramType() {
        return typeName;
    }

    @Override
    public String getSecondLevelProgramType() {
        return "";
    }

    /**
     * Unlike RaceContent, this returns the stored vipFlag field, and getDrm likewise returns the
     * stored drm field.
     */
    @Override
    public String getVipFlag() {
        return vipFlag;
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
    public String getDrm() {
        return drm;
    }

    @Override
    public String getImageUrl() {
        return hImage;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    /**
     * Returns empty regardless of the typeName field; this getter and the next three ignore the
     * fields that share their names.
     */
    @Override
    public String getTypeName() {
        return "";
    }

    @Override
    public String getCFull() {
        return "";
    }

    @Override
    public String getColumnId() {
        return "";
    }

    @Override
    public String getPositiveTrailer() {
        return "";
    }

    @Override
    public String getDbTargetPlayId() {
        return contentId;
    }

    /**
     * Prints every declared field, including the ones the interface getters ignore; unset fields
     * appear as the text null.
     */
    @Override
    public String toString() {
        return "RaceSubContent{" +
                "duration='" + duration + '\'' +
                ", cInjectId='" + cInjectId + '\'' +
                ", contentId='" + contentId + '\'' +
                ", contentUUID='" + contentUUID + '\'' +
                ", title='" + title + '\'' +
                ", hImage='" + hImage + '\'' +
                ", contentType='" + contentType + '\'' +
                ", vipFlag='" + vipFlag + '\'' +
                ", drm='" + drm + '\'' +
                ", columnId='" + columnId + '\'' +
                ", positiveTrailer='" + positiveTrailer + '\'' +
                ", typeName='" + typeName + '\'' +
                ", cFull='" + cFull + '\'' +
                ", seriesContentUUID='" + seriesContentUUID + '\'' +
                '}';
    }
}
