/*
 * Wraps an ISensorPlayer so it can be used wherever an ISensor is expected. Every getter forwards
 * straight to the wrapped object and returns its value unchanged, with no defaults, conversion or
 * caching.
 */
package com.renrofen.plugin.player.player.invoker;

import com.renrofen.cms.bean.ISensorPlayer;

import org.jetbrains.annotations.Nullable;

public class SensorAdapter implements ISensor {
    /**
     * The single wrapped source that every method reads from; it is set only in the constructor,
     * so a null passed in makes every later call throw NullPointerException.
     */
    private ISensorPlayer adaptee;

    public SensorAdapter(ISensorPlayer sensorPlayer ){
        adaptee = sensorPlayer ;
    }

    @Override
    public String getCpId() {
        return adaptee.getCpId();
    }

    @Override
    public String getCpName() {
        return adaptee.getCpName();
    }

    @Override
    public String getProgramId() {
        return adaptee.getProgramId();
    }

    @Override
    public String getProgramName() {
        return adaptee.getProgramName();
    }

    @Override
    public String getProgramSetId() {
        return adaptee.getProgramSetId();
    }

    @Override
    public String getProgramSetName() {
        return adaptee.getProgramSetName();
    }

    /**
     * The getters marked Nullable may pass a null from the wrapped object on to callers, who must
     * handle it.
     */
    @Nullable
    @Override
    public String getProgramThemeId() {
        return adaptee.getProgramThemeId();
    }

    @Nullable
    @Override
    public String getProgramThemeName() {
        return adaptee.getProgramThemeName();
    }

    @Nullable
    @Override
    public String getProgramGroupId() {
        return adaptee.getProgramGroupId();
    }

    @Nullable
    @Override
    public String getProgramGroupName() {
        return adaptee.getProgramGroupName();
    }

    @Nullable
    @Override
    public String getLbId() {
        return adaptee.getLbId();
    }

    @Nullable
    @Override
    public String getLbName() {
        return adaptee.getLbName();
    }

    @Nullable
    @Override
    public String getTvShowId() {
        return adaptee.getTvShowId();
    }

    @Nullable
    @Override
    public String getTvShowName() {
        return adaptee.getTvShowName();
    }

    @Nullable
    @Override
    public String getFirstLevelProgramType() {
        return adaptee.getFirstLevelProgramType();
    }

    @Nullable
    @Override
    public String getSecondLevelProgramType() {
        return adaptee.getSecondLevelProgramType();
    }

    /**
     * Boolean flags come directly from the wrapped player, so their meaning and defaults are those
     * of the ISensorPlayer implementation.
     */
    @Override
    public boolean isFree() {
        return adaptee.isFree();
    }

    @Override
    public boolean isTrial() {
        return adaptee.isTrial();
    }

    @Nullable
    @Override
    public String getVipFlag() {
        return adaptee.getVipFlag();
    }

    @Nullable
    @Override
    public String getDrm() {
        return adaptee.getDrm();
    }
}
