/*
 * Shows an overlay with two lines of text and a confirm button whose label counts down, then
 * reacts either when the timer runs out or when the button is clicked. Instances come only from
 * Builder, and the constructor does all the work: it inflates the layout, creates the timer, adds
 * the view to the activity window's decor view and starts the timer. On timeout or click, the
 * CountDownCallback is called if one was given; otherwise the host activity is finished. Detaching
 * the view from the window cancels the timer, so neither action fires after removal.
 */
package com.renrofen.plugin.usercenter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class ActionFinishCountDownView extends FrameLayout implements View.OnClickListener{

    private static final String TAG = "ActionFinishCountDownView";

    private TextView mCountDownTextView1;

    private TextView mCountDownTextView2;

    private Button mCountDownButton;

    private Activity mActivity;

    private CountDownTimer mCountDownTimer;

    private CountDownCallback mCountDownCallback;

    private String mFirstLineText;
    private String mSecondLineText;


    /**
     * Private, so instances come only from Builder.build(). initView must run before initData,
     * because startCountDown writes the two texts into the views that initView looks up.
     */
    private ActionFinishCountDownView(Activity activity, CountDownCallback countDownCallback,
                                      String firstLineText, String secondLineText) {
        super(activity);

        this.mActivity = activity;
        this.mCountDownCallback = countDownCallback;
        this.mFirstLineText = firstLineText;
        this.mSecondLineText = secondLineText;

        initView();
        initData();
    }

    private void initView() {

        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.action_finish_count_down_view_layout, this);
        mCountDownTextView1 = view.findViewById(R.id.count_down_textview1);
        mCountDownTextView2 = view.findViewById(R.id.count_down_textview2);
        mCountDownButton = view.findViewById(R.id.count_down_botton);
        mCountDownButton.setOnClickListener(this);
    }

    private void initData() {

        // 3500 ms in total with a 1000 ms interval. The label uses integer division, so a tick
        // near 3500 ms shows 3s and one near 2500 ms shows 2s.
        mCountDownTimer = new CountDownTimer(3500, 1000) {
            @SuppressLint("LongLogTag")
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "onTick: " + millisUntilFinished);
                mCountDownButton.setText("确定" + "（" + millisUntilFinished/1000 + "s)");
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFinish() {
                Log.i(TAG, "onFinish: ");
                // A callback takes precedence; only without one does the view close the host
                // activity itself.
                if (mCountDownCallback != null) {
                    mCountDownCallback.onFinish();
                } else {
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            }
        };

        startCountDown();
    }

    /**
     * 添加提醒文本
     * @param text
     * @param line TextView 行数
     */
    public void addRemindText(String text, int line) {
        switch (line) {
            case 1:
                mCountDownTextView1.setText(text);
                break;
            case 2:
                mCountDownTextView2.setText(text);
                break;
            default:
                break;
        }
    }

    /**
     * 倒计时开启
     */
    @SuppressLint("LongLogTag")
    private void startCountDown() {
        Log.i(TAG, "startCountDown: ");
        // Without an activity the view is never attached and the timer never starts, so neither
        // onFinish nor finish() ever happens.
        if (mActivity == null) {
            Log.i(TAG, "startCountDown: activity == null");
            return;
        }

        mCountDownTextView1.setText(mFirstLineText);
        mCountDownTextView2.setText(mSecondLineText);

        // Adding the view to the decor view puts the overlay above the activity's content views.
        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
        rootView.addView(this);

        // Gives the button focus so the remote's confirm key triggers onClick without any
        // navigation.
        mCountDownButton.requestFocus();

        mCountDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer once the view leaves the window, so onFinish cannot act on a removed
        // overlay.
        mCountDownTimer.cancel();
    }


    private void setRemindText(String[] text) {
        if (text != null && text.length >= 1) {
            switch (text.length) {
                case 1:
                    mCountDownTextView1.setText(text[0]);
                    break;
                case 2:
                    mCountDownTextView1.setText(text[0]);
                    mCountDownTextView2.setText(text[1]);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        // Cancelling the timer after the click means onFinish will not follow onClickOK.
        if (v == mCountDownButton) {
            if (mCountDownCallback != null) {
                mCountDownCallback.onClickOK();
            } else {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }

            // 点击确认后取消计时
            mCountDownTimer.cancel();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Every field is optional. If activity is never set, the built view is neither shown nor
     * timed.
     */
    public static final class Builder {

        private Activity activity;

        private CountDownCallback countDownCallback;

        private String firstLineText;

        private String secondLineText;

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder countDownCallBack(CountDownCallback countDownCallback) {
            this.countDownCallback = countDownCallback;
            return this;
        }

        public Builder firstLineText(String text) {
            this.firstLineText = text;
            return this;
        }

        public Builder secondLineText(String text) {
            this.secondLineText = text;
            return this;
        }

        public ActionFinishCountDownView build() {
            return new ActionFinishCountDownView(this.activity, this.countDownCallback
            , this.firstLineText, this.secondLineText);
        }
    }


    /**
     * Called on the main thread, either through the button's click listener or through the
     * CountDownTimer.
     */
    public interface CountDownCallback {
        /**
         * 按钮被点击回调
         */
        void onClickOK();

        /**
         * 倒计时结束回调
         */
        void onFinish();
    }

}
