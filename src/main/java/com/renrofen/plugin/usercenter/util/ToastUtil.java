/*
 * Shows a long toast whose view is inflated from toast_style_layout, with the message placed in
 * its id_toast_text text view.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tv.newtv.plugin.mainpage.R;

public class ToastUtil {
    public static void toastMessage(Context context, String message) {
        View v = LayoutInflater.from(context).inflate(R.layout.toast_style_layout, null);
        TextView textView = v.findViewById(R.id.id_toast_text);
        textView.setText(message);
        // Built with new Toast and setView, so the custom layout replaces the default toast look.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(v);
        toast.show();
    }

}
