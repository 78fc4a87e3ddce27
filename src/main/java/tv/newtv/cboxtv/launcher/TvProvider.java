/*
 * Static helpers that write the launcher's preview channel and its programs to the TV provider
 * through the ContentResolver; they need API 26 or later. addChannel inserts a preview channel and
 * returns its row id, or -1 if the insert fails. publishProgram adds a clip-type program to a
 * channel, and updateProgramClip and deleteProgram work on an existing program row by its id.
 * programValues builds the columns shared by insert and update, so an update never changes a
 * program's channel, type, internal provider id or weight.
 */
package tv.newtv.cboxtv.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

/**
 * Writes the launcher channel and its preview programs into the TV provider. A channel carries
 * its playlist id, and a preview program its clip id, as the internal provider id.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
final class TvProvider {

    private static final String TAG = "TvProvider";

    /**
     * Pairs each channel row id with its internal provider id, which is the playlist id, so
     * channels can be matched back to playlists.
     */
    static final String[] CHANNELS_MAP_PROJECTION = {
            TvContract.Channels._ID,
            TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID
    };

    /**
     * Pairs each program row id with its clip id and its title.
     */
    static final String[] PROGRAMS_MAP_PROJECTION = {
            TvContract.PreviewPrograms._ID,
            TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID,
            TvContract.PreviewPrograms.COLUMN_TITLE
    };

    private TvProvider() {
    }

    static void deleteChannel(Context context, long channelId) {
        context.getContentResolver().delete(TvContract.buildChannelUri(channelId), null, null);
    }

    /**
     * Adds a preview channel named after the playlist and asks the launcher to show it.
     */
    static long addChannel(Context context, Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put(TvContract.Channels.COLUMN_INPUT_ID, "");
        values.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW);
        values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, playlist.getName());
        values.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, playlist.getPlaylistId());
        Uri uri = context.getContentResolver().insert(TvContract.Channels.CONTENT_URI, values);
        // A null uri means the insert failed; -1 is returned, and it is never a valid row id.
        if (uri == null) {
            Log.e(TAG, "addChannel failed: " + playlist);
            return -1;
        }
        long channelId = Long.parseLong(uri.getLastPathSegment());
        TvContract.requestChannelBrowsable(context, channelId);
        return channelId;
    }

    static void updateProgramClip(Context context, Program program) {
        // mProgramId must be the row id of an earlier insert; only the shared columns from
        // programValues are rewritten.
        context.getContentResolver().update(TvContract.buildPreviewProgramUri(program.mProgramId),
                programValues(program), null, null);
    }

    static void deleteProgram(Context context, long programId) {
        context.getContentResolver().delete(TvContract.buildPreviewProgramUri(programId), null, null);
    }

    /**
     * Publishes the program on the channel; a higher weight sorts it further to the front.
     */
    static void publishProgram(Context context, Program program, long channelId, int weight) {
        ContentValues values = programValues(program);
        values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
        values.put(TvContract.PreviewPrograms.COLUMN_TYPE, TvContract.PreviewPrograms.TYPE_CLIP);
        // Stores the clip id so the program can be matched back through PROGRAMS_MAP_PROJECTION.
        values.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, program.mClipId);
        values.put(TvContract.PreviewPrograms.COLUMN_WEIGHT, weight);
        context.getContentResolver().insert(TvContract.PreviewPrograms.CONTENT_URI, values);
    }

    private static ContentValues programValues(Program program) {
        ContentValues values = new ContentValues();
        values.put(TvContract.PreviewPrograms.COLUMN_TITLE, program.mTitle);
        values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, program.mDescription);
        values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, program.mCardImageUrl);
        values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, program.mAspectRatio);
        // An empty apkParams leaves the column out, so an update keeps the intent uri already
        // stored.
        if (!TextUtils.isEmpty(program.apkParams)) {
            values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, program.apkParams);
        }
        return values;
    }
}
