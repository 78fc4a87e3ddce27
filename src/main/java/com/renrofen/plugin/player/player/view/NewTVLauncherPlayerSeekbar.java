/*
 * Overlay bar that the player view shows on seek and pause. It inflates its layout once and keeps
 * references to its child views. update is given the pause state, the position and the duration in
 * milliseconds; it formats both as hours, minutes and seconds and sets the progress to the
 * position in thousandths of the duration. The progress-bar ad sets or hides its picture through
 * setHasAd.
 */
package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.cboxtv.dancer.R;

import java.util.Locale;

/**
 * The bar shown over the player on seek and pause: title, play state, position and length, the
 * key hint, and the progress-bar ad when there is one.
 */
public class NewTVLauncherPlayerSeekbar extends FrameLayout {
    private final TextView title;
    private final TextView state;
    private final TextView position;
    private final TextView duration;
    private final TextView hint;
    private final ProgressBar progress;
    private final ImageView adImage;

    public NewTVLauncherPlayerSeekbar(Context context) {
        this(context, null);
    }

    public NewTVLauncherPlayerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_player_seekbar, this);
        title = findViewById(R.id.player_seekbar_title);
        state = findViewById(R.id.player_seekbar_state);
        position = findViewById(R.id.player_seekbar_position);
        duration = findViewById(R.id.player_seekbar_duration);
        hint = findViewById(R.id.player_seekbar_hint);
        progress = findViewById(R.id.player_seekbar_progress);
        adImage = findViewById(R.id.player_seekbar_ad);
    }

    /**
     * The progress-bar ad picture; null hides it.
     */
    public void setHasAd(Drawable drawable) {
        adImage.setImageDrawable(drawable);
        adImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    public void setProgramName(String name) {
        title.setText(name);
    }

    public void setHint(String text, int imageRes) {
        hint.setText(text);
        // The image resource is drawn left of the text, and 0 draws none.
        hint.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
    }

    public void update(boolean paused, int positionMs, int durationMs) {
        // The state text depends only on the paused flag.
        state.setText(paused ? "暂停" : "播放");
        position.setText(time(positionMs));
        duration.setText(time(durationMs));
        // Computed in long so that 1000 × position cannot overflow: position 3 600 000 of 7 200
        // 000 gives 3 600 000 000 / 7 200 000 = 500. A duration of 0 or less gives 0.
        progress.setProgress(durationMs > 0 ? (int) (1000L * positionMs / durationMs) : 0);
    }

    static String time(int ms) {
        // Negative input is clamped to 0 and milliseconds are truncated: 3 725 999 ms gives 3725
        // s, shown as 01:02:05. Hours do not wrap, so 100 hours prints as 100:00:00.
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
