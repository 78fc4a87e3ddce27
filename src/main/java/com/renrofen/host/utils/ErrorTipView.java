/*
 * Shows a full-window error notice. Building it inflates a title, a description and a confirm
 * button into this FrameLayout and attaches it straight to the activity's decor view, so build()
 * alone shows it. Pressing the button finishes the given activity and then every activity tracked
 * by ActivityStacks.
 */
package com.renrofen.host.utils;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.host.libary.ActivityStacks;

@NBSInstrumented
public class ErrorTipView extends FrameLayout implements View.OnClickListener {
    private Button mSureButton;
    private Activity mActivity;
    private static final String TAG = "DialogTipView";
    private String mFirstLineText;
    private String mSecondLineText;
    private TextView title, desc;

    /**
     * The constructor does the whole setup in order, because the views must be inflated before
     * initData fills them and attaches the view.
     */
    private ErrorTipView(final Activity activity, String firstLineText, String secondLineText) {
        super(activity);
        mActivity = activity;
        mFirstLineText = firstLineText;
        mSecondLineText = secondLineText;
        initView();
        initData();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip_view_layout, this);
        // The title id comes from the cms module's R class; the other ids come from this app's R.
        title = view.findViewById(com.renrofen.cms.R.id.title);
        desc = view.findViewById(R.id.desc);
        mSureButton = view.findViewById(R.id.sure);
        mSureButton.setOnClickListener(this);
    }

    private void initData() {
        // Without an activity the texts are not set and the view is never attached, so nothing
        // appears.
        if (mActivity == null) {
            Log.i(TAG, "initData: activity == null");
            return;
        }
        title.setText(mFirstLineText);
        desc.setText(mSecondLineText);
        ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
        root.addView(this);
        // Focusing the button lets the confirm key activate it without first moving focus.
        mSureButton.requestFocus();
    }


    @Override
    public void onClick(View v) {
        // The click handling is wrapped between the NBS instrumentation enter and exit calls.
        NBSActionInstrumentation.onClickEventEnter(v, this);
            if (mActivity != null)
                mActivity.finish();
            ActivityStacks.get().finishAllActivity();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Each setter returns the builder for chaining; any field left unset stays null when build()
     * is called.
     */
    public static final class Builder {
        private Activity activity;
        private String firstLineText;
        private String secondLineText;

        public ErrorTipView.Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public ErrorTipView.Builder firstLineText(String firstLineText) {
            this.firstLineText = firstLineText;
            return this;
        }

        public ErrorTipView.Builder secondLineText(String secondLineText) {
            this.secondLineText = secondLineText;
            return this;
        }

        public ErrorTipView build() {
            return new ErrorTipView(activity, firstLineText, secondLineText);
        }
    }
}
