/*
 * Shows one page of programs as a horizontal carousel under a news-style overlay with title,
 * source, date, time, description, a position counter and an optional QR code. setModuleInfo
 * stores the result and calls updateUI once the view exists; setUpUI replays data that arrived
 * earlier. Remote keys move currentPosition left or right with wraparound, refresh the detail text
 * and restart a five-second timer. When the timer fires, the handler hides the overlay and sets
 * the adapter's isHidden flag, and up or down brings it back. Enter opens the current program when
 * it has a content type and id.
 */
package com.renrofen.plugin.special.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.special.adapter.EighteenAdapter;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

public class SpecialEighteenFragment extends BaseSpecialContentFragment implements View.OnFocusChangeListener {
    private static final String TAG = "SpecialEighteenFragment";
    private TextView mPageTitle;
    private TextView mPageSourse;
    private TextView mPageDate;
    private TextView mPageTime;
    private ImageView mCodeImg;
    private RelativeLayout mCodeRel;
    private ImageView upImageView;
    private TextView mCurrentNumber;
    private TextView mTotleNumber;
    private TextView mDetail;
    private RelativeLayout mDetailRel;
    private List<Program> mDatas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * Index into mDatas of the program shown in the overlay; updateUI and the left/right keys keep
     * it inside the list.
     */
    private int currentPosition = 0;
    /**
     * Message code and delay in ms for auto-hiding the overlay; each hiddenByTime call restarts
     * the full 5000 ms.
     */
    private static final int DISMISS_VIEW = 2001;
    private static final long DISMISS_VIEW_DELAY_TIME = 5000;
    private EighteenAdapter mAdapter;
    private ImageView left;
    private ImageView right;
    /**
     * Last result passed to setModuleInfo; it can arrive before or after the view is inflated.
     */
    private ModelResult<ArrayList<Page>> mModuleInfoResult;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_eighteen;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }


    @Override
    protected void setUpUI(View inflateView) {
        mPageTitle = inflateView.findViewById(R.id.special_eighteen_title);
        mPageSourse = inflateView.findViewById(R.id.special_eighteen_source);
        mPageDate = inflateView.findViewById(R.id.special_eighteen_date);
        mPageTime = inflateView.findViewById(R.id.special_eighteen_time);
        mCodeImg = inflateView.findViewById(R.id.special_eighteen_codeimg);
        mCodeRel = inflateView.findViewById(R.id.special_eighteen_coderel);
        upImageView = inflateView.findViewById(R.id.special_eighteen_upimg);
        mCurrentNumber = inflateView.findViewById(R.id.special_eighteen_number);
        mTotleNumber = inflateView.findViewById(R.id.special_eighteen_totlenumber);
        mDetail = inflateView.findViewById(R.id.special_eighteen_detail);
        mDetailRel = inflateView.findViewById(R.id.special_eighteen_detailrel);
        mRecyclerView = inflateView.findViewById(R.id.id_content_fragment_root);
        left = inflateView.findViewById(R.id.special_eighteen_left);
        right = inflateView.findViewById(R.id.special_eighteen_right);
        // Horizontal, non-reversed layout, so left and right keys map to lower and higher
        // positions.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(Libs.get().getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setOnFocusChangeListener(this);
        // Data set before the view existed was only stored by setModuleInfo, so it is applied
        // here.
        if (mModuleInfoResult != null) {
            updateUI();
        }

    }


    /**
     * Does nothing for an empty page list. The first page needs at least one program:
     * setDetailData() throws on an empty list. New programs replace those in mDatas; a position
     * past their end goes back to the first.
     */
    private void updateUI() {
        if (mModuleInfoResult.getData().isEmpty()) {
            return;
        }
        Page modulePageInfo = mModuleInfoResult.getData().get(0);
        List<Program> nowData = modulePageInfo.getPrograms();
        mDatas.clear();
        mDatas.addAll(nowData);
        if (currentPosition >= mDatas.size()) {
            currentPosition = 0;
        }
        if (mDatas != null && mDatas.size() > 1) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
        }
        // The adapter is built once around mDatas itself, so later updates only refill that list
        // and notify.
        if (mAdapter == null) {
            mAdapter = new EighteenAdapter(mDatas, getContext());
            mAdapter.setHasStableIds(false);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setFocusable(false);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The result title is shown first, but setDetailData just below replaces it with the
        // current program's title when that title is non-empty.
        mPageTitle.setText(mModuleInfoResult.getNewsTitle());
        mPageSourse.setText(mModuleInfoResult.getNewsSource());
        mPageDate.setText(mModuleInfoResult.getNewsPublishDate());
        mPageTime.setText(mModuleInfoResult.getNewsPublishTime());
        setDetailData();

        // The QR block is shown only when a code image URL is present; the same check guards it in
        // setViewVisibility.
        if (TextUtils.isEmpty(mModuleInfoResult.getQrCodeImg())) {
            mCodeRel.setVisibility(View.GONE);
        } else {
            mCodeRel.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(new IImageLoader.Builder<ImageView>(mCodeImg, MainPageApplication.getContext(), mModuleInfoResult.getQrCodeImg())
                    .setPlaceHolder(R.drawable.focus_242_242)
                    .setErrorHolder(R.drawable.focus_242_242));
        }
        // Restarts the auto-hide timer, unless the overlay is already hidden.
        refreshAdapterCurrentItem(true);
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> results) {
        mModuleInfoResult = results;
        // Without a view the widgets are not bound yet; setUpUI will call updateUI instead.
        if (getView() != null) {
            updateUI();
        }
    }

    @Override
    protected void onItemContentResult(String id, Content moduleInfoDetail, int pagePosition) {

    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e("HHHHHH", "keyevent " + event.getKeyCode());
        // For a held key only every fifth repeat is handled: repeats 1 to 4 are swallowed, 5
        // passes, 6 to 9 are swallowed, 10 passes.
        if (event.getRepeatCount() > 0) {
            if (event.getRepeatCount() % 5 != 0) {
                return true;
            }
        }
        // Key-ups are consumed, so only key-downs act below.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }

        // Any handled key-down restarts the hide timer while the overlay is visible.
        refreshAdapterCurrentItem(true);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Presses during a scroll are dropped, so currentPosition only changes when the
                // list is idle.
                if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d(TAG, "dispatchKeyEvent: right ScrollState not finish");
                    return true;
                }
                if (mDatas.isEmpty()) {
                    return true;
                }
                // Wraps forward: with 4 programs, right at position 3 jumps straight to 0 instead
                // of smooth-scrolling back across the list.
                if (currentPosition == mDatas.size() - 1) {
                    currentPosition = 0;
                    mRecyclerView.scrollToPosition(0);
                } else {
                    ++currentPosition;
                    mRecyclerView.smoothScrollToPosition(currentPosition);
                }
                setDetailData();

                hiddenByTime();
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up or down shows a hidden overlay again and restarts its timer.
                refreshAdapterCurrentItem(false);
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the host activity and then still passes the event to the
                // superclass.
                getActivity().finish();
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:

                enterDetailPage();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d(TAG, "dispatchKeyEvent: left ScrollState not finish");
                    return true;
                }
                if (mDatas.isEmpty()) {
                    return true;
                }
                // Wraps backward: with 4 programs, left at position 0 jumps to 3.
                if (currentPosition == 0) {
                    currentPosition = mDatas.size() - 1;
                    mRecyclerView.scrollToPosition(currentPosition);
                } else {
                    --currentPosition;
                    mRecyclerView.smoothScrollToPosition(currentPosition);
                }
                setDetailData();

                hiddenByTime();
                return true;
        }

        return super.dispatchKeyEvent(event);
    }


    private void delayedRequest() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView.getChildAt(currentPosition) != null) {
                    mRecyclerView.getChildAt(currentPosition).requestFocus();
                }
            }
        }, 200);
    }

    /**
     * With refresh true it only restarts the timer while the overlay is visible; with false it
     * first shows a hidden overlay, then restarts the timer.
     */
    private void refreshAdapterCurrentItem(boolean refresh) {

        if (mAdapter == null) {
            return;
        }
        if (refresh && mAdapter.isHidden) {
            return;
        }
        if (!refresh) {
            if (mAdapter.isHidden) {
                setViewVisibility(false);
            }
        }
        hiddenByTime();
    }

    private void hiddenByTime() {
        // The handler is null after onDestroy, which makes this a no-op.
        if (handler == null) {
            return;
        }
        // Clearing the pending message keeps a single timer, so the overlay hides 5000 ms after
        // the latest call.
        handler.removeMessages(DISMISS_VIEW);
        handler.sendEmptyMessageDelayed(DISMISS_VIEW, DISMISS_VIEW_DELAY_TIME);

    }

    /**
     * Needs currentPosition to be a valid index into mDatas.
     */
    private void setDetailData() {
        String detialData = mDatas.get(currentPosition).getDescription();
        String title = mDatas.get(currentPosition).getTitle();
        // An empty description hides the whole detail box, counter included.
        if (TextUtils.isEmpty(detialData)) {
            mDetailRel.setVisibility(View.GONE);
        } else {
            mDetailRel.setVisibility(View.VISIBLE);

            mTotleNumber.setText(mDatas.size() + "");
            // The counter is 1-based: position 0 of 4 programs shows 1 and 4.
            mCurrentNumber.setText((currentPosition + 1) + "");
            mDetail.setText(mDatas.get(currentPosition).getDescription());
        }
        if (TextUtils.isEmpty(title)) {
            upImageView.setVisibility(View.GONE);
            mPageTitle.setVisibility(View.GONE);
        } else {
            upImageView.setVisibility(View.VISIBLE);
            mPageTitle.setVisibility(View.VISIBLE);
            mPageTitle.setText(mDatas.get(currentPosition).getTitle());
        }

    }

    /**
     * Created with the fragment, so messages run on the looper of the thread that constructed it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == DISMISS_VIEW) {
                setViewVisibility(true);
            }
            return false;
        }
    });

    /**
     * The hidden state is stored on the adapter, where refreshAdapterCurrentItem reads it to
     * choose between restarting the timer and showing the overlay.
     */
    private void setViewVisibility(boolean hidden) {
        mAdapter.isHidden = hidden;

        int visible = hidden ? View.GONE : View.VISIBLE;
        mPageSourse.setVisibility(visible);
        mPageTime.setVisibility(visible);
        mPageDate.setVisibility(visible);
        mPageTitle.setVisibility(visible);
        mDetailRel.setVisibility(visible);
        upImageView.setVisibility(visible);
        // Without a QR image the code block is left gone in both directions.
        if (!TextUtils.isEmpty(mModuleInfoResult.getQrCodeImg())) {
            mCodeRel.setVisibility(visible);
        }
    }


    @Override
    public void onResume() {
        // Starts the hide countdown each time the fragment becomes visible.
        hiddenByTime();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Drops any pending hide so it cannot fire while paused; onResume starts a new one.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            // Set to null so hiddenByTime does nothing after destruction.
            handler = null;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Log.d(TAG, "onFocusChange: view = " + v);
        }
    }

    /**
     * 进入详情页
     */
    private void enterDetailPage() {
        if (mDatas != null && !mDatas.isEmpty()) {
            Program program = mDatas.get(currentPosition);
            // Both content type and content id must be non-null and non-empty to jump; otherwise a
            // toast is shown.
            if (program != null &&
                    program.getContentType() != null &&
                    program.getContentId() != null &&
                    !program.getContentType().isEmpty() &&
                    !program.getContentId().isEmpty()) {
                JumpScreenInvoker.activityJump(com.renrofen.libs.Libs.get().getContext(), program);
            } else {
                ToastUtil.showToast(com.renrofen.libs.Libs.get().getContext(), "暂无播放链接");
            }
        }
    }
}
