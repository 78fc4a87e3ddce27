/*
 * Popup showing a background image, sender icon, title and content from the "rotate_msg_window"
 * subtree of the msg_window layout. setData must run first, since getContentView reads the stored
 * bean. When the countdown reaches zero it reports onCancel with TimeOut, and the base class then
 * closes it.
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

public class RotateWindow extends MsgWindow {
    private static final String TAG = "RotateWindow";

    private LayoutInflater inflater;
    private Resources res;
    /**
     * Set by setData; getContentView reads body and sender from it.
     */
    MsgBean msgBean;

    private Context mContext;

    public RotateWindow(Context c, Resources res, OnWindowStatusListener listener) {
        super(c, listener);
        mContext = c;
        this.res = res;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public BaseWindow setData(Object data) {
        msgBean = (MsgBean) data;
        // Copies body.countDownTime into the base countdown.
        setShowTime(msgBean.body.countDownTime.intValue());
        return this;
    }

    @Override
    public ViewGroup getContentView(ViewGroup viewGroup) {
        // Without a parent, the layout is inflated from the given Resources; otherwise the subtree
        // is searched for in the caller's view.
        if (viewGroup == null) {
            Log.d(TAG,"getContentView---2--");
            viewGroup = (ViewGroup) inflater.inflate(res.getLayout(R.layout.msg_window), null, false);
        }
        ViewGroup root = viewGroup.findViewWithTag("rotate_msg_window");
        Log.d(TAG,"---1->"+root);
        Log.d(TAG,"-2--->"+root);
        // Views are found by position, not id: root's first child is the layout, whose children 0
        // to 3 are background, icon, title and content, so the layout XML must keep that order.
        final ViewGroup layout = (ViewGroup) root.getChildAt(0);
        final ImageView rotate_msg_bg = (ImageView) layout.getChildAt(0);
        Log.d(TAG,"==id==>"+rotate_msg_bg.getId());
        String backgroundUrl = msgBean.body.backgroundUrl;
        // Null or empty URLs keep the layout's own drawable; otherwise the view is cleared to
        // transparent before ImageUtils loads the URL, and any exception is only logged.
        if (backgroundUrl != null && !backgroundUrl.isEmpty()) {
            try {
                Log.d(TAG,"backgroundUrl--->" + backgroundUrl);
                rotate_msg_bg.setImageResource(android.R.color.transparent);
                new ImageUtils(mContext).display(rotate_msg_bg, backgroundUrl);
            } catch (Exception e) {
                Log.e(TAG,e);
            }
        }

        final ImageView rotate_msg_icon = (ImageView) layout.getChildAt(1);
        // The icon's params are set back unchanged; setLayoutParams also requests a new layout.
        ViewGroup.LayoutParams LParams = rotate_msg_icon.getLayoutParams();

        rotate_msg_icon.setLayoutParams(LParams);
        String cornerUrl = msgBean.sender.userLogo;
        if (cornerUrl != null && !cornerUrl.isEmpty()) {
            try {
                Log.d(TAG,"cornerUrl--->" + cornerUrl);
                rotate_msg_icon.setImageResource(android.R.color.transparent);
                new ImageUtils(mContext).display(rotate_msg_icon, cornerUrl);
            } catch (Exception e) {
                Log.e(TAG,e);
            }
        }

        TextView title_tv = (TextView) layout.getChildAt(2);
        // Title and content are set even when empty.
        title_tv.setText(msgBean.body.title);

        final TextView msg_content = (TextView) layout.getChildAt(3);
        msg_content.setText(msgBean.body.content);
        root.setVisibility(View.VISIBLE);


        // One-shot listener: it removes itself on the first global layout and logs the measured
        // sizes.
        ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        SystemUtil.Log("RotateWindow","rotate_msg_bg size:" +
                                rotate_msg_bg.getWidth() + "*" + rotate_msg_bg.getHeight());
                        SystemUtil.Log("RotateWindow","rotate_msg_icon size:" +
                                rotate_msg_icon.getWidth() + "*" + rotate_msg_icon.getHeight());
                        SystemUtil.Log("RotateWindow","msg_content size:" +
                                msg_content.getWidth() + "*" + msg_content.getHeight());
                    }
                });

        return root;
    }

    @Override
    public int getAnimations() {
        return R.style.rotate_window_style;
    }

    @Override
    public void countDownTime(int countDownTime) {
        // The base handler passes 0 once, on the final tick, just before it closes the window.
        if (countDownTime == 0) {
            listener.onCancel(OnWindowStatusListener.TimeOut);
        }
    }

    @Override
    public int getShowTime() {
        return 15;
    }
}
