// Stands in for the player SDK's own load-error policy for the player SDK's on-demand HLS streams, kept in ExoPlayer's
// package by the SDK's ExoPlayer fork (not to be had): 2.14.2's default retry policy.
package com.google.android.exoplayer2.upstream;

public class NewTvVodLoadErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {
    public NewTvVodLoadErrorHandlingPolicy() {
    }
}
