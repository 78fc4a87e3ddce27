/*
 * Requests for video, live, program-list and playing-EPG data, each keyed by an id.
 */
package com.renrofen.plugin.player.screening;

public interface IScreeningPlayModel {

    void getVideoParam(String videoId);
    void getLiveParam(String dataId);
    void getProgramList(String dataId);

    void getPlayingEpg(String dataId);
}
