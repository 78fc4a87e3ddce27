/*
 * Read-only view of a playable item's ids, names, program types, vip, free, trial and drm data.
 * getSubContent returns items of the same interface, so children expose the same fields and can be
 * walked recursively.
 */
package com.renrofen.cms.bean;

import java.util.List;

public interface ISensorPlayer {
    String getProgramId();

    String getLbId();

    String getLbName();

    String getProgramName();

    String getProgramSetName();

    String getProgramSetId();

    String getProgramGroupId();

    String getProgramThemeId();

    String getProgramThemeName();

    String getTvShowId();

    String getTvShowName();

    String getProgramGroupName();

    String getCpId();

    String getCpName();

    String getFirstLevelProgramType();

    String getSecondLevelProgramType();

    String getVipFlag();

    boolean isFree();

    boolean isTrial();

    List<? extends ISensorPlayer> getSubContent();

    String getDrm();
}
