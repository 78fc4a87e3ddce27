// Stand-in for android.support.media.tv.TvContractCompat (com.android.support:support-tv-provider,
// not served here): only the members SynDataTask calls, passed on to the framework's TvContract.
package android.support.media.tv;

import android.media.tv.TvContract;
import android.net.Uri;

public final class TvContractCompat {

    private TvContractCompat() {
    }

    public static Uri buildPreviewProgramsUriForChannel(long channelId) {
        return TvContract.buildPreviewProgramsUriForChannel(channelId);
    }

    public static final class Channels {
        public static final Uri CONTENT_URI = TvContract.Channels.CONTENT_URI;

        private Channels() {
        }
    }
}
