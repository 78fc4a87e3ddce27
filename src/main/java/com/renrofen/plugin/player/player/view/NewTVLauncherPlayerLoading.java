package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cboxtv.dancer.R;

/**
 * The loading screen over the player: the programme name, a hint line, a loading mark and, when
 * the loading ad space has one, the ad picture behind them.
 */
public class NewTVLauncherPlayerLoading extends FrameLayout {
    public ImageView adImage;
    private TextView title;
    private TextView hint;

    public NewTVLauncherPlayerLoading(Context context) {
        this(context, null);
    }

    public NewTVLauncherPlayerLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_player_loading, this);
        adImage = findViewById(R.id.player_loading_ad);
        title = findViewById(R.id.player_loading_title);
        hint = findViewById(R.id.player_loading_hint);
    }

    public void setHasAd(boolean hasAd) {
        adImage.setVisibility(hasAd ? View.VISIBLE : View.GONE);
    }

    public void setProgramName(String name) {
        title.setText(name);
    }

    public void setHint(String text) {
        hint.setText(text);
    }
}
