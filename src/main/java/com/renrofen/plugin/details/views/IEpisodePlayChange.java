/*
 * Lets a caller tell the implementer whether it is now playing.
 */
package com.renrofen.plugin.details.views;

public interface IEpisodePlayChange {

    public void setIsPlay(boolean isPlay);

}
