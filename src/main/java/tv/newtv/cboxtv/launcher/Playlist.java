/*
 * Holds a named playlist's id and its programs; the program list is kept as the reference passed
 * in, so getPrograms returns that same list and no copy.
 */
package tv.newtv.cboxtv.launcher;

import java.util.List;

final class Playlist {

    private final String mName;
    private List<Program> mPrograms;
    private final String mPlaylistId;

    Playlist(String name, List<Program> programs, String id) {
        mName = name;
        mPrograms = programs;
        mPlaylistId = id;
    }

    public String getName() {
        return mName;
    }

    List<Program> getPrograms() {
        return mPrograms;
    }

    String getPlaylistId() {
        return mPlaylistId;
    }

    @Override
    public String toString() {
        return "Playlist { mName = '" + mName + "' mList = '" + mPrograms + "' mId = '" + mPlaylistId + "'";
    }
}
