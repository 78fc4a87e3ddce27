/*
 * Syncs launcher preview channels and programs in the Android TV provider with the page tabs
 * fetched from the CMS. doInBackground only issues the request; onCmsResult parses the JSON reply
 * and, on error code "0", hands the tab list to doResult. doResult turns the tabs into one
 * playlist and reads stored channels into mChannelPlaylistIds. It then deletes channels whose
 * playlist is gone, and for each remaining channel reads its published programs, deletes stale
 * ones, updates retitled ones and publishes new ones through TvProvider.
 */
package tv.newtv.cboxtv.launcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.annotation.WorkerThread;
import android.support.media.tv.TvContractCompat;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.LauncherPageTabChannel;
import com.renrofen.cms.bean.PageTabInfo;
import com.renrofen.libs.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SynDataTask extends AsyncTask<Void, Void, Void> implements CmsResultCallback {

    private final static String TAG = "SynDataTask";

    private static final String CHANNEL_NAMES = "CCTV.新视听";
    /**
     * Stored channels keyed by channel id; filled by loadChannels, pruned of deleted channels,
     * then given each channel's published programs by loadProgramsForChannel.
     */
    private final HashMap<Long, ChannelPlaylistId> mChannelPlaylistIds = new HashMap<>();
    private Context mContext;

    public SynDataTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.i(TAG, "doInBackground");
        // Results arrive through onCmsResult or onCmsError, since this task is passed as the
        // callback.
        CmsRequests.getLauncherPageTab(SynDataTask.this);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Log.i(TAG, "onPostExecute");
    }

    private void doResult(List<PageTabInfo> result) {
        List<Playlist> playlists = parsePageTab2PlayList(result);

        // This must run before the pruning below, which works only on what it reads.
        loadChannels();
        List<Playlist> playlistsCopy = new ArrayList<>(playlists);
        // Remove channels that are not displayed.
        Set<String> playlistIds = new LinkedHashSet<>();
        for (Playlist playlist : playlists) {
            playlistIds.add(playlist.getPlaylistId());
        }
        List<Long> channelsToRemove = new ArrayList<>();
        // Ids are gathered first and removed in a separate loop because removing from a HashMap
        // while iterating its entry set throws ConcurrentModificationException.
        for (Entry<Long, ChannelPlaylistId> channelEntry : mChannelPlaylistIds.entrySet()) {
            ChannelPlaylistId channelPlaylistId = channelEntry.getValue();
            if (!playlistIds.contains(channelPlaylistId.mPlaylistId)) {
                channelsToRemove.add(channelPlaylistId.mChannelId);
            }
        }

        for (Long channelId : channelsToRemove) {
            TvProvider.deleteChannel(mContext, channelId);
            mChannelPlaylistIds.remove(channelId);
        }

        // Read all programs for each channel once, so we don't have to query the database every
        // time we want to find if a program already exists.
        Set<Entry<Long, ChannelPlaylistId>> playlistSet = mChannelPlaylistIds.entrySet();
        for (Entry<Long, ChannelPlaylistId> channelEntry : playlistSet) {
            ChannelPlaylistId channelPlaylistId = channelEntry.getValue();
            loadProgramsForChannel(channelPlaylistId);
        }

        // Add channels for playlists that have no stored channel yet.
        Set<String> channelsToAdd = new HashSet<>();
        // A playlist gets a new channel only if no stored channel carries its id; the per-channel
        // loop below walks only channels read by loadChannels, not ones added here.
        for (Entry<Long, ChannelPlaylistId> channelEntry : playlistSet) {
            channelsToAdd.add(channelEntry.getValue().mPlaylistId);
        }
        for (Playlist channel : playlistsCopy) {
            if (!channelsToAdd.contains(channel.getPlaylistId())) {
                TvProvider.addChannel(mContext, channel);
            }
        }
        for (Entry<Long, ChannelPlaylistId> channelEntry : playlistSet) {
            ChannelPlaylistId channelPlaylistId = channelEntry.getValue();
            Playlist playlist = getPlaylistById(channelPlaylistId.mPlaylistId, playlists);
            // Worked case: playlist program ids {1,2,3} and published ids {2,4} leave
            // programsToAdd {1,3} and programsToRemove {4}, while 2 is kept and checked for a
            // title change.
            HashMap<Long, Program> programsToAdd = new HashMap<>();
            if (playlist != null) {
                for (Program program : playlist.getPrograms()) {
                    programsToAdd.put(program.mProgramId, program);
                }
            }

            HashSet<Long> programsToRemove = new HashSet<>();
            // Published program clips whose title has changed.
            List<Program> programsToBeUpdated = new ArrayList<>();
            // For already published program clips, remove them from the programsToAdd map
            // so that we don't insert them twice.
            for (ProgramClip clip : channelPlaylistId.mProgramClipId) {
                // Every published id starts as removable and is dropped from the add set; the next
                // loop clears the ids the playlist still has.
                programsToAdd.remove(clip.programId);
                programsToRemove.add(clip.programId);
            }

            if (playlist != null) {
                for (Program program : playlist.getPrograms()) {
                    programsToRemove.remove(program.mProgramId);
                }
            }

            for (ProgramClip clip : channelPlaylistId.mProgramClipId) {
                if (!programsToRemove.contains(clip.programId)) {
                    // Lookup is by clip id; parsePageTab2PlayList gives each program the clip id
                    // string of its own program id, e.g. "3" for 3.
                    Program program = getProgramByIdBlocking(clip.clipId, playlists);
                    if (program != null && !TextUtils.equals(clip.programTitle, program.mTitle)) {
                        programsToBeUpdated.add(program);
                    }
                }
            }
            // Stale programs are deleted before titles are updated and new ones published.
            unpublishPrograms(programsToRemove);
            updateProgramsClips(programsToBeUpdated);
            // Programs to be published are those meant to be added.
            publishClips(programsToAdd, channelPlaylistId.mChannelId,
                    channelPlaylistId.mProgramClipId.size());
        }
    }

    /**
     * Builds one playlist with id "1" named CHANNEL_NAMES, numbering programs from 1 in tab order,
     * e.g. three tabs become programs 1, 2, 3 with clip ids "1", "2", "3"; an empty list yields a
     * playlist with no programs.
     */
    private static List<Playlist> parsePageTab2PlayList(List<PageTabInfo> result) {

        List<Playlist> playlists = new ArrayList<>();
        List<Program> programs = new ArrayList<>();
        int i = 0;
        int number = 1;
        while (i < result.size()) {
            PageTabInfo pageTabInfo = result.get(i);
            programs.add(new Program(pageTabInfo.getTitle(), pageTabInfo.getSubTitle(),
                    pageTabInfo.getImg(), pageTabInfo.getApkParam(), Integer.toString(number), number, pageTabInfo.getAspectRatio()));
            i++;
            number++;
        }

        playlists.add(new Playlist(CHANNEL_NAMES, programs, Integer.toString(1)));
        return playlists;
    }

    @WorkerThread
    private Program getProgramByIdBlocking(String clipId, List<Playlist> playlists) {

        // Returns the first match across all playlists, or null when no clip id matches.
        for (Playlist playlist : playlists) {
            for (Program program : playlist.getPrograms()) {
                if (TextUtils.equals(program.mClipId, clipId)) {
                    return program;
                }
            }
        }
        return null;
    }

    private Playlist getPlaylistById(String id, List<Playlist> playlists) {
        for (Playlist playlist : playlists) {
            if (TextUtils.equals(playlist.getPlaylistId(), id)) {
                return playlist;
            }
        }
        return null;
    }

    private void loadChannels() {
        // try-with-resources closes the cursor; any query failure is only logged, leaving the map
        // with whatever rows were read so far.
        try (Cursor cursor = mContext.getContentResolver()
                .query(TvContractCompat.Channels.CONTENT_URI,
                        TvProvider.CHANNELS_MAP_PROJECTION, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 1 of the channel projection is read as the playlist id and column 0
                    // as the channel id.
                    String playlistId = cursor.getString(1);
                    long channelId = cursor.getLong(0);
                    mChannelPlaylistIds.put(channelId, new ChannelPlaylistId(playlistId, channelId));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void loadProgramsForChannel(ChannelPlaylistId channelPlaylistId) {
        Uri programsUri = TvContractCompat.buildPreviewProgramsUriForChannel(
                channelPlaylistId.mChannelId);
        try (Cursor cursor = mContext.getContentResolver()
                .query(programsUri, TvProvider.PROGRAMS_MAP_PROJECTION, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows with a null column 1 have no clip id and are skipped; unlike
                    // loadChannels there is no catch here, so a query failure propagates to
                    // onCmsResult, which logs it and ends the sync.
                    if (!cursor.isNull(1)) {
                        channelPlaylistId.addProgram(cursor.getString(1),
                                cursor.getLong(0), cursor.getString(2));
                    }
                }
            }
        }
    }

    private void updateProgramsClips(List<Program> programs) {
        for (Program program : programs) {
            TvProvider.updateProgramClip(mContext, program);
        }
    }

    private void unpublishPrograms(HashSet<Long> programIds) {
        for (Long id : programIds) {
            TvProvider.deleteProgram(mContext, id);
        }
    }

    private void publishClips(HashMap<Long, Program> programs, long channelId, int displayNumber) {
        // Order numbers count down from the new plus existing count, e.g. 2 published clips and 3
        // new give 5, 4, 3; HashMap iteration order decides which program gets which number.
        int orderNumber = programs.size() + displayNumber;
        for (Program program : programs.values()) {
            TvProvider.publishProgram(mContext, program, channelId, orderNumber--);
        }
    }

    @Override
    public void onCmsResult(@Nullable String result, long timeConsumed) {
        Log.i(TAG, String.valueOf(result));
        try {
            LauncherPageTabChannel response = GsonUtil
                    .fromjson(result, LauncherPageTabChannel.class);
            // Only error code "0" is processed; a null response or null data raises a
            // NullPointerException that the catch below logs.
            if ("0".equals(response.getErrorCode())) {
                doResult(response.getData());
            } else {
                Log.e(TAG, response.getErrorMessage());
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onCmsError(long e, @Nullable String s, @Nullable String s1) {
        // Errors are only logged; no retry is made.
        Log.i(TAG, "onError" + s + ":s1=" + s1);
    }

}
