/*
 * Countdown popup with a background image, title, content and a visible seconds counter, built
 * from the "starting_msg_window" subtree of msg_window. Unlike RotateWindow, reaching zero reports
 * onOpen with TimeOut, so the message opens on its own when time runs out. isDefaultConfig 0 hides
 * the title and content, leaving the image and counter.
 */
package com.renrofen.msg.window.imp;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.base.utils.ImageUtils;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.BaseWindow;
import com.renrofen.msg.window.OnWindowStatusListener;
import com.renrofen.push.R;
import com.renrofen.push.utils.Log;
import com.renrofen.sdk.utils.SystemUtil;

public class StartingWindow extends MsgWindow {
    private static final String TAG = "StartingWindow";

    private LayoutInflater inflater;
    private Resources res;
    MsgBean msgBean;
    /**
     * Kept as a field because countDownTime updates it on every tick; it is assigned only in
     * getContentView, so ticks must not start before the view is built.
     */
    private TextView countdown_tv;

    private Context mContext;
    public StartingWindow(Context c, Resources res , OnWindowStatusListener listener) {
        super(c,listener);
        mContext = c;
        this.res = res;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public BaseWindow setData(Object data) {
        msgBean = (MsgBean) data;
        // The Integer countDownTime auto-unboxes into the base countdown.
        setShowTime(msgBean.body.countDownTime);
        return this;
    }


    @Override
    public ViewGroup getContentView(ViewGroup viewGroup) {
        if (viewGroup == null)
            viewGroup = (ViewGroup) inflater.inflate(res.getLayout(R.layout.msg_window), null, false);
        ViewGroup root = viewGroup.findViewWithTag("starting_msg_window");
        final ViewGroup layout = (ViewGroup) root.getChildAt(0);
        // Children are found by position: 0 background image, 1 title, 2 countdown, 3 content.
        final TextView title_tv = (TextView) layout.getChildAt(1);
        // Text is replaced only when non-empty, so otherwise the layout's own text stays.
        if (msgBean.body.title != null && !msgBean.body.title.isEmpty()) {
            title_tv.setText(msgBean.body.title);
        }

        final TextView content_tv = (TextView) layout.getChildAt(3);
        if (msgBean.body.content != null && !msgBean.body.content.isEmpty()) {
            content_tv.setText(msgBean.body.content);
        }

        countdown_tv = (TextView) layout.getChildAt(2);
        // The initial counter text comes from getShowTime, a fixed 5 here, while each tick then
        // shows the showTime value from setData.
        countdown_tv.setText(String.valueOf(getShowTime()));

        final ImageView remote_iv = (ImageView) layout.getChildAt(0);
        String backgroundUrl = msgBean.body.backgroundUrl;
        // Same image handling as RotateWindow: skipped for null or empty URLs, and errors are only
        // logged.
        if (backgroundUrl != null && !backgroundUrl.isEmpty()) {
            try {
                Log.d(TAG,backgroundUrl);
                remote_iv.setImageResource(android.R.color.transparent);
                new ImageUtils(mContext).display(remote_iv, backgroundUrl);
            } catch (Exception e) {
                Log.e(TAG,e);
            }
        }

        // Only exactly 0 hides the text; any other value, including the default 1, shows it, and
        // the counter is visible in both branches.
        if (msgBean.body.isDefaultConfig == 0) {
            title_tv.setVisibility(View.INVISIBLE);
            content_tv.setVisibility(View.INVISIBLE);
            countdown_tv.setVisibility(View.VISIBLE);
        }else {
            title_tv.setVisibility(View.VISIBLE);
            content_tv.setVisibility(View.VISIBLE);
            countdown_tv.setVisibility(View.VISIBLE);
        }
        root.setVisibility(View.VISIBLE);

        // Removes itself after the first layout pass and logs the measured sizes.
        ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layout.getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                        SystemUtil.Log("StartingWindow","title_tv size:" +
                                title_tv.getWidth() + "*" + title_tv.getHeight());
                        SystemUtil.Log("StartingWindow","content_tv size:" +
                                content_tv.getWidth() + "*" + content_tv.getHeight());
                        SystemUtil.Log("StartingWindow","remote_iv size:" +
                                remote_iv.getWidth() + "*" + remote_iv.getHeight());
                    }
                });

        return root;
    }

    @Override
    public int getAnimations() {
        return R.style.starting_window_style;
    }

    @Override
    public void countDownTime(int countDownTime) {
        // Zero comes once, on the last tick; onOpen is sent before the base handler closes, and
        // the counter still shows 0.
        if (countDownTime == 0) {
            listener.onOpen(OnWindowStatusListener.TimeOut);
        }

        countdown_tv.setText(String.valueOf(countDownTime));

    }
    @Override
    public int getShowTime() {

        return 5;
    }
}
