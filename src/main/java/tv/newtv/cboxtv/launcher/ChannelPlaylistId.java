/*
 * Pairs a stored TV channel's row id with its playlist id and collects the preview programs
 * already published on that channel as ProgramClip entries.
 */
package tv.newtv.cboxtv.launcher;

import java.util.ArrayList;

class ChannelPlaylistId {

    String mPlaylistId;
    long mChannelId;
    final ArrayList<ProgramClip> mProgramClipId = new ArrayList<>();

    ChannelPlaylistId(String playlistId, long channelId) {
        this.mPlaylistId = playlistId;
        this.mChannelId = channelId;
    }

    void addProgram(String clipId, long programId, String programTitle) {
        mProgramClipId.add(new ProgramClip(clipId, programId, programTitle));
    }
}
