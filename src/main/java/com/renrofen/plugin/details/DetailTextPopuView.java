/*
 * Shows a full-screen popup with a title and body text over the window of a given anchor view.
 * Each call to showPopup inflates a new layout, makes the window focusable and animated, shows it,
 * then fills in the two text views.
 */
package com.renrofen.plugin.details;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrofen.cms.bean.Nav;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class DetailTextPopuView extends PopupWindow {
    private List<Nav> navs;
    private View inflate;
    private TextView titleView;
    private TextView contentView;


    public void showPopup(Context context, View view,String title,String content) {
        // The layout is inflated again on every call, so the title and content views always belong
        // to the layout that is currently shown.
        inflate = LayoutInflater.from(context).inflate(R.layout.activity_description,null);
        titleView = inflate.findViewById(R.id.title);
        contentView = inflate.findViewById(R.id.content);
        setContentView(inflate);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        setAnimationStyle(R.style.popu_anim);
        setFocusable(true);
        //获取焦点
        inflate.requestFocus();
        setBackgroundDrawable(new BitmapDrawable());

        initView(context,view);

        // The text is set after the popup is shown, so the views are updated while the popup is
        // already on screen.
        titleView.setText(title);
        contentView.setText(content);
    }

    private void initView(Context context ,View view){
        // With Gravity.TOP and zero offsets, the popup sits at the top of the window that holds
        // the anchor view.
        showAtLocation(view, Gravity.TOP, 0, 0);
    }

}
