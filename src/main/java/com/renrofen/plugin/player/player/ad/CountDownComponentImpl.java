/*
 * Displays a countdown overlay for an ad inside a host container. It inflates its layout into that
 * container only on the first non-zero setTimer, then switches between a full-screen and a
 * windowed variant. setViewGroup must come before setTimer. Passing a different container drops
 * the cached view references, so the next setTimer inflates a fresh copy there. gone removes the
 * overlay root from the current container and clears the same references.
 */
package com.renrofen.plugin.player.player.ad;

import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.Libs;

public class CountDownComponentImpl implements CountDownComponent {
    private static final String TAG = "CountDownComponentImpl";
    private RelativeLayout rootView;
    private TextView timeView;
    private TextView fullScreenTimeView;
    private LinearLayout fullScreenLinearLayout;
    private LinearLayout nonFullScreenLinearLayout;
    private ViewGroup viewGroup;

    @Override
    public void gone() {
        // Expects setViewGroup to have been called; clearing the references afterwards makes the
        // next setTimer inflate the layout again.
        Log.e(TAG, "gone: " + viewGroup);
        viewGroup.removeView(rootView);
        setNull();
    }

    @Override
    public void setViewGroup(ViewGroup viewGroup) {
        // Only a different container clears the cached views; passing the same container again
        // keeps the existing overlay.
        if (this.viewGroup != viewGroup) {
            setNull();
        }
        this.viewGroup = viewGroup;
    }

    @Override
    public void setTimer(boolean isFullScreen, int second) {
        // A zero count returns before inflating or updating, so whatever text was last shown stays
        // on screen.
        if (second == 0){
            return;
        }
        initCountdown();
        if (isFullScreen) {
            fullScreenLinearLayout.setVisibility(View.VISIBLE);
            nonFullScreenLinearLayout.setVisibility(View.GONE);
            // The count is zero-padded to two digits and styled bold and coloured, followed by the
            // unit suffix, e.g. 5 becomes "05".
            fullScreenTimeView.setText(Html
                    .fromHtml("<b><font color='#E99600'>"
                            + String.format("%02d", second)
                            + "</font></b>"
                            + "秒"));
        } else {
            fullScreenLinearLayout.setVisibility(View.GONE);
            nonFullScreenLinearLayout.setVisibility(View.VISIBLE);

            timeView.setText(Html
                    .fromHtml("<b><font color='#E99600'>"
                            + String.format("%02d", second)
                            + "</font></b>"
                            + "秒"));
        }
    }

    private void initCountdown() {
        // A null timeView marks the layout as not yet inflated. With attachToRoot true, inflate
        // returns the container itself, so the findViewById calls below search the whole
        // container.
        if (timeView == null) {
            Log.e(TAG, "initCountdown: " + viewGroup);
            View countDownLayout = LayoutInflater.from(Libs.get().getContext()).inflate(R.layout.layout_countdown, viewGroup, true);
            rootView = countDownLayout.findViewById(R.id.rl_ad_root_view);
            fullScreenLinearLayout = countDownLayout.findViewById(R.id.ll_full_screen);
            nonFullScreenLinearLayout = countDownLayout.findViewById(R.id.ll_non_full_screen);
            TextView tv1 = countDownLayout.findViewById(R.id.tv1);
            TextView tv2 = countDownLayout.findViewById(R.id.tv2);
            timeView = countDownLayout.findViewById(R.id.timeView);
            fullScreenTimeView = countDownLayout.findViewById(R.id.full_screen_time);

            tv1.setText(Html.fromHtml("键<b><font color='#E99600'>开通VIP</font></b>关闭广告"));
            tv2.setText(Html.fromHtml("<b><font color='#E99600'>VIP</font></b>可关闭广告"));

        }
    }

    /**
     * Only view references are cleared; viewGroup is kept so setTimer can inflate into the same
     * container again.
     */
    private void setNull() {
        timeView = null;
        fullScreenTimeView = null;
        fullScreenLinearLayout = null;
        nonFullScreenLinearLayout = null;
        rootView = null;
    }
}
