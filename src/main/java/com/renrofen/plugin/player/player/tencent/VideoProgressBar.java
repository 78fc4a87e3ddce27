/*
 * A progress bar that polls the player view manager once a second and shows its position against
 * its duration. `start` posts an immediate message. Each `refresh` posts the next one, so polling
 * continues until `end` removes the pending message.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

public class VideoProgressBar extends ProgressBar {

    private static final String TAG = "VideoProgressBar";

    /**
     * A `Handler` built with no arguments uses the Looper of the thread that creates the bar, and
     * every message it receives simply calls `refresh`.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refresh();
        }
    };

    public VideoProgressBar(Context context) {
        this(context,null);
    }

    public VideoProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refresh() {
        // The next refresh is posted first, so polling continues even while the duration is 0.
        handler.sendEmptyMessageDelayed(0,1000);
        int curPosition = NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition();
        int duration = NewTVLauncherPlayerViewManager.getInstance().getDuration();
        Log.e(TAG, "开始刷新: "+curPosition+","+duration );
        // A duration of 0 leaves the bar unchanged, so the bar never has a max of 0 set.
        if(duration == 0){
            return;
        }
        this.setMax(duration);
        this.setProgress(curPosition);
    }

    public void start(){
        handler.sendEmptyMessage(0);
    }

    public void end(){
        handler.removeMessages(0);
    }

}
