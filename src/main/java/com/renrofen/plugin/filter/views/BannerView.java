/*
 * Builds a banner inside a given FrameLayout from a list of programs and drives it with remote
 * keys and a timer. A null or empty list hides the frame, and one program becomes a static image.
 * Two or more programs go into a ViewPager with indicator dots. A Handler loop advances the page
 * every five seconds after startAuto, a right press steps forward and restarts that timer, and
 * Enter opens the current page's program. currentIndex ties the pager position to the dots and the
 * jump target.
 */
package com.renrofen.plugin.filter.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.plugin.filter.adapter.BannerViewAdapter;
import com.renrofen.plugin.filter.bean.BannerInfo;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class BannerView implements ViewPager.OnPageChangeListener {
    private static final String TAG = "BannerView";
    private Context mContext;
    private FrameLayout mFrameLayout;
    private FrameLayout mRootView;
    private ViewPager mViewPager;
    private LinearLayout mLinearLayout;
    /**
     * Number of distinct programs, also the modulus that maps a pager position to a dot; stays 0
     * when the list was empty.
     */
    private int size;
    private BannerViewAdapter mBannerViewAdapter;
    private ImageView mImageBanner;
    private ImageView mImageView;
    private ImageView mBannerFocus;
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Auto-advance interval in milliseconds.
     */
    private static final int TIME = 5 * 1000;
    /**
     * Time of the last accepted right press, used for the one-second throttle in dispatchKeyEvent.
     */
    long lastTime = 0;

    private static final int MSG_TIME = 0;
    /**
     * Last selected pager position, kept unwrapped, so readers take it modulo size or the page
     * count.
     */
    private int currentIndex = 0;
    private List<BannerInfo.DataBean.ProgramsBean> programs;

    /**
     * Backing list for the pager: the programs once, or twice when there are two of them.
     */
    private List<BannerInfo.DataBean.ProgramsBean> programsBeans = new ArrayList();

    public BannerView(Context context, FrameLayout frameLayout, List<BannerInfo.DataBean.ProgramsBean> list) {
        this.mContext = context;
        this.mFrameLayout = frameLayout;
        this.programs = list;
        // Nothing is built here and the pager stays null, so timer ticks advance nothing and Enter
        // is swallowed.
        if (list == null || list.size() <= 0) {
            frameLayout.setVisibility(View.GONE);
        } else {
            size = list.size();
            initView();
        }
    }

    private void initView() {
        Log.d(TAG, "initView: size == " + size);
        // Inflated without attaching so either the single-image or the pager variant can be set up
        // first; it is added to the frame at the end.
        mRootView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.banner_view, mFrameLayout, false);
        if (size == 1) {
            mImageBanner = mRootView.findViewById(R.id.iv_banner);
            mImageBanner.setVisibility(View.VISIBLE);
            // The image takes no focus; for a single program, Enter in dispatchKeyEvent always
            // opens the first entry.
            mImageBanner.setFocusable(false);
            String img = programs.get(0).getImg();
            setImageFocusAndClick(mImageBanner, 0);
            // A missing image url hides the whole banner, though the root view is still added
            // below.
            if (TextUtils.isEmpty(img)) {
                mFrameLayout.setVisibility(View.GONE);
            } else {
                ImageLoader.loadImage(new IImageLoader.Builder<>(mImageBanner, mImageBanner.getContext(), img).setHasCorner(true).setPlaceHolder(R.drawable.filter_banner_bg).setErrorHolder(R.drawable.filter_banner_bg));
            }
        } else {
            mViewPager = mRootView.findViewById(R.id.vp_banner);
            mViewPager.setFocusable(false);
            mViewPager.setVisibility(View.VISIBLE);
            // @initialized init Views
            initPoints();
            initBannerImageView();
        }
        mFrameLayout.addView(mRootView);
    }

    private void initBannerImageView() {
        // @initialized ViewPagerAdapter data
        initProgramData();
        // @initialized bannerview
        initBannerViewAdapter(setBannerViewData());

    }

    private void initProgramData() {
        if (programs == null) {
            mFrameLayout.setVisibility(View.GONE);
            return;
        }
        Log.i(TAG, "initBannerImageView: size = " + programs.size());
        programsBeans.addAll(programs);
        // Only the two-program case reaches this branch, since one program never builds a pager.
        // Programs A,B give pages A,B,A,B while size stays 2, so position % size maps page 3 back
        // to dot 1.
        if (size <= 2) {
            size = programsBeans.size();
            programsBeans.addAll(programs);

        }
    }

    private List<ImageView> setBannerViewData() {
        List<ImageView> list = new ArrayList<>();
        for (int i = 0; i < programsBeans.size(); i++) {
            // mImageView is only a scratch field; each pass creates a new view, and the returned
            // list is what the adapter holds.
            mImageView = new ImageView(mContext);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String img = programsBeans.get(i).getImg();
            Log.d(TAG, "setBannerViewData: " + img);
            ImageLoader.loadImage(new IImageLoader.Builder<>(mImageView, mImageView.getContext(), img).setHasCorner(true)
                    .setPlaceHolder(R.drawable.filter_banner_bg).setErrorHolder(R.drawable.filter_banner_bg));
            setImageFocusAndClick(mImageView, i);
            list.add(mImageView);
        }
        return list;
    }

    private void setImageFocusAndClick(ImageView imageView, final int currentIndex) {
        imageView.setOnClickListener(v -> {
            Log.d(TAG, "onClick: clicked current index == " + currentIndex);
        });
    }

    private void jumpDetailActivity(BannerInfo.DataBean.ProgramsBean bean) {
        Log.d(TAG, "jumpDetailActivity: " + bean.getContentType() + " ," + bean.getL_contentType());
        JumpScreenInvoker.activityJump(mContext,bean.getL_actionType(),bean.getL_contentType(),bean.getContentId(),"");
    }

    private void initBannerViewAdapter(List<ImageView> list) {
        if (mBannerViewAdapter != null) {
            mBannerViewAdapter = null;
        }
        mBannerViewAdapter = new BannerViewAdapter(list);
        mViewPager.setAdapter(mBannerViewAdapter);
        mBannerViewAdapter.setViewPagerScroller(mContext, mViewPager);
        // Registers this object so page changes update the dots and currentIndex.
        mViewPager.addOnPageChangeListener(this);
    }

    private void initPoints() {
        if (programs == null) {
            mFrameLayout.setVisibility(View.GONE);
            return;
        }
        initDotLinearLayout(mContext);
        initDotImageView();

    }

    private void initDotImageView() {
        // One dot per distinct program, not per page, so the duplicated two-program pages share
        // dots.
        for (int i = 0; i < programs.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are given in raw pixels, not dp.
            linearParams.setMargins(10, 10, 10, 10);
            imageView.setLayoutParams(linearParams);
            imageView.setFocusable(false);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(R.drawable.banner_point_normal);
            mLinearLayout.addView(imageView);
        }
        currentIndex = 0;
        // The first dot is marked through its background. onPageSelected marks dots through their
        // image and resets that background.
        mLinearLayout.getChildAt(currentIndex % programs.size()).setBackgroundResource(R.drawable.banner_point_focus);
    }

    private void initDotLinearLayout(Context context) {
        mLinearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(flp);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setGravity(Gravity.RIGHT);
        mRootView.addView(mLinearLayout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLinearLayout.getLayoutParams();
        // The row spans the banner's width and keeps its dots at the right, while these params pin
        // it to the bottom. They are re-read after addView to set the gravity.
        params.gravity = Gravity.BOTTOM | Gravity.START;
        mLinearLayout.setLayoutParams(params);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position,this);
        // Each dot's image comes from position % size: with size 2, page 3 lights dot 1. The
        // background of the dot for the previous currentIndex is reset to normal, which clears the
        // highlight set in initDotImageView.
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) mLinearLayout.getChildAt(i);
            mLinearLayout.getChildAt(currentIndex % size)
                    .setBackgroundResource(R.drawable.banner_point_normal);
            if (i == position % size) {
                imageView.setImageResource(R.drawable.banner_point_focus);
            } else {
                imageView.setImageResource(R.drawable.banner_point_normal);
            }
        }
        // Stored unwrapped; Enter takes it modulo the page count, and the timer and right key add
        // one to it.
        currentIndex = position;
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Starts or restarts the loop: any pending tick is dropped and a new one is posted five
     * seconds out.
     */
    public void startAuto() {
        if (programs == null) {
            return;
        }
        if (mHandler != null) {
            removeAndSendMessage();
        }
        Log.d(TAG, "ScheduledExecutorService is startAuto......");

    }

    /**
     * Only cancels the pending tick; the pager stays on its current page.
     */
    public void stopAuto() {
        if (programs == null) {
            return;
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIME);
        }
    }

    /**
     * After this mHandler is null, so startAuto, stopAuto and right presses schedule no more
     * ticks.
     */
    public void destory() {
        if (mRootView != null) {
            mRootView.removeAllViews();
            mRootView = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void removeExecutor() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }

    public boolean dispatchKeyEvent(KeyEvent keyevent) {
        // Only key-down events are acted on; every other action is reported as unhandled.
        if (keyevent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyevent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Enter is swallowed when there is nothing to open.
                if (size <= 0) {
                    return true;
                }
                if (size == 1) {
                    if (programs != null && programs.size() > 0) {
                        jumpDetailActivity(programs.get(0));
                    }
                } else {
                    if (programsBeans != null && programsBeans.size() > 0) {
                        // The page is wrapped by the page count: with four pages for two programs,
                        // position 6 opens page 2.
                        int index = currentIndex % programsBeans.size();
                        jumpDetailActivity(programsBeans.get(index));
                        return true;
                    }

                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:

                // Left presses are consumed and do nothing.
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right presses are throttled to one per second. Each accepted press moves one
                // page forward with animation and pushes the next auto tick a full five seconds
                // out. Presses inside the window are still consumed.
                if (System.currentTimeMillis() - lastTime > 1000) {
                    lastTime = System.currentTimeMillis();
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(currentIndex + 1, true);
                    }
                    removeAndSendMessage();

                }
                return true;
            default:
                break;
        }
        return false;
    }

    private class ViewPageTask implements Runnable {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_TIME);
        }
    }


    /**
     * Created as a field initializer, so it posts to the looper of the thread that constructs the
     * banner. Each MSG_TIME tick advances one page and schedules the next, forming the auto-scroll
     * loop that removing MSG_TIME breaks. Returning false lets the Handler's own handleMessage run
     * as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TIME && mViewPager != null) {
                mViewPager.setCurrentItem(currentIndex + 1, true);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_TIME, TIME);
                }
            }
            return false;
        }
    });

    private boolean isRightDelay() {
        return true;
    }

    /**
     * Removing first keeps exactly one pending tick, so repeated calls don't stack extra page
     * advances.
     */
    private void removeAndSendMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIME);
            mHandler.sendEmptyMessageDelayed(MSG_TIME, TIME);
        }
    }
}
