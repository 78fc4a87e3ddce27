/*
 * Shows a caller-supplied view as a full-width, bottom-anchored dialog with no title bar and no
 * dimming behind it. The caller hands over the view with setContentView and, if wanted, a key
 * listener, then calls showFragment. onCreateView returns the stored view, and onStart sizes the
 * dialog window once it exists. Each lifecycle callback is wrapped in tracing session calls placed
 * before and after the superclass call.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class FilterPopUpFragment extends DialogFragment {
    public NBSTraceUnit _nbs_trace;

    private View mContentView;
    private DialogInterface.OnKeyListener mKeyListener;

    /**
     * A view can have only one parent, so it is detached here; otherwise the dialog would throw
     * when it adds the view. This must be called before the dialog builds its view, or
     * onCreateView returns null and the dialog shows no content.
     */
    public void setContentView(View contentView){
        if(contentView.getParent() != null){
            ((ViewGroup)contentView.getParent()).removeView(contentView);
        }
        mContentView = contentView;
    }

    /**
     * The listener is stored so onCreateDialog can attach it to a dialog created later, and it is
     * applied at once when a dialog already exists.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener keyListener){
        this.mKeyListener = keyListener;
        if(getDialog() != null){
            getDialog().setOnKeyListener(keyListener);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(mKeyListener);
        return dialog;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),
                "com.renrofen.plugin.filter.v3.filter.FilterPopUpFragment");
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // onStart runs after the dialog window exists, so this sizing replaces the default
            // wrap-content width: full width, content height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of 0 leaves the screen behind the dialog undarkened.
            params.dimAmount = 0.0f;
            window.setAttributes(params);
        }
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),
                "com.renrofen.plugin.filter.v3.filter.FilterPopUpFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.renrofen.plugin.filter.v3.filter.FilterPopUpFragment",container);
        // onCreateView runs before the returned view is installed in the dialog, which is still
        // early enough to drop the title feature.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The window slides in and out using this style's animations, anchored at the bottom
            // edge.
            params.windowAnimations = R.style.anim_y_side;
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
                "com.renrofen.plugin.filter.v3.filter.FilterPopUpFragment");
        return mContentView;
    }

    public void showFragment(FragmentManager fragmentManager, String tag) {
        // The content is slid up from 200 px below to its place over 1000 ms; show only queues a
        // fragment transaction, so the animation starts before the dialog appears.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView,"translationY",200,0f);
        animator.setDuration(1000);
        animator.start();
        show(fragmentManager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        // Visibility is passed so the pause is recorded with whether the fragment was on screen.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.renrofen.plugin.filter.v3.filter.FilterPopUpFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),
                "com.renrofen.plugin.filter.v3.filter.FilterPopUpFragment");
    }
}
