/*
 * Dialog showing a text view and one confirm button. Callers fill the text through
 * getContextTextView, and a click on the button only calls the listener from
 * setOnPositiveListener; it does not close the dialog.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.newtv.plugin.mainpage.R;

/**
 * A small message dialog of the search keyboard: a text and one confirm button.
 */
public class AlertDialog extends Dialog {

    private TextView contentTextView;
    private OnPositiveListener positiveListener;

    public interface OnPositiveListener {
        void onPositive();
    }

    public AlertDialog(Context context) {
        super(context);
        // The layout is set in the constructor, so both views exist before show(); the listener is
        // read at click time, so it may be set later, and with none set a click does nothing.
        setContentView(R.layout.search_alert_dialog);
        contentTextView = findViewById(R.id.search_alert_content);
        Button positive = findViewById(R.id.search_alert_positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onPositive();
                }
            }
        });
    }

    @Nullable
    public TextView getContextTextView() {
        return contentTextView;
    }

    public void setOnPositiveListener(OnPositiveListener listener) {
        positiveListener = listener;
    }
}
