// Stands in for the player SDK's own load-error policy for the player SDK's ad and live streams, kept in ExoPlayer's
// package by the SDK's ExoPlayer fork (not to be had): 2.14.2's default retry policy.
package com.google.android.exoplayer2.upstream;

public class NewTvLoadErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {
    public NewTvLoadErrorHandlingPolicy() {
    }
}
