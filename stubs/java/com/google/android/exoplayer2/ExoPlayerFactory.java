// Stands in for ExoPlayer 2.8's ExoPlayerFactory, which the served ExoPlayer 2.14.2 no longer has:
// builds the player through 2.14.2's SimpleExoPlayer.Builder. Like 2.8's players, it may be read
// from other threads (the ad countdown polls the position from its own thread), so 2.14's
// wrong-thread check only warns (the ad countdown and the cast engine poll the position).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
                                                    TrackSelector trackSelector) {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
        player.setThrowsWhenUsingWrongThread(false);
        return player;
    }
}
