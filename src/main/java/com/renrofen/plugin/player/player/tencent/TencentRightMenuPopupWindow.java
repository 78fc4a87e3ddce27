/*
 * A full-screen popup menu for the TV player with two levels navigated by remote keys. The first
 * level lists aspect ratio, definition and seek entries, and `fatherPosition` tracks which one is
 * focused. Right, Enter or Center slides in a second level of up to five option rows, and Left
 * slides the first level back in. `setChildView` fills those rows from the current `videoInfo`.
 * Clicking a row reports a proportion or definition change to the listener held by the superclass
 * and then calls `gone()`. `init` must run before `show`, because every view field is looked up
 * there.
 */
package com.renrofen.plugin.player.player.tencent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.util.ScreenUtils;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;

import java.util.List;

public class TencentRightMenuPopupWindow extends LiveMenuWindow {

    private static final String TAG = "TencentLeftMenuPopupWin";

    /**
     * `showType` takes one of these two values: `TYPE_FATHER` while the first-level list is shown,
     * `TYPE_CHILD` while the option rows are shown.
     */
    private static final int TYPE_FATHER = 1;
    private static final int TYPE_CHILD = 2;

    //纵横比
    private static final int POSITION_ASPECT_RATIO = 11;
    //清晰度
    private static final int POSITION_DEFINITION = 12;
    /**
     * The first-level entries are numbered consecutively from 11 to 13, top to bottom, so Up and
     * Down can step `fatherPosition` by -1 or +1 to follow focus.
     */
    private static final int POSITION_SEEK = 13;

    private Context context;
    private int showType = TYPE_FATHER;
    /**
     * Reset to `POSITION_ASPECT_RATIO` whenever the first level is shown, and read by
     * `getFocusView`, `setChildView` and the row click handlers to decide what the rows mean.
     */
    private int fatherPosition;
    private FrameLayout rootView;
    private FrameLayout father;
    private RelativeLayout child;

    //纵横比
    private TextView tvAspectRatio;
    private ImageView ivAspectRatio;
    private ImageView arrowAspectRatio;
    private View aspectRatio;

    //清晰度
    private View definition;
    private TextView tvDefinition;
    private ImageView ivDefinition;
    private ImageView arrowDefinition;

    private View seek;
    private TextView tvSeek;
    private ImageView ivSeek;

    private View focusLine1;
    private View focusLine2;
    private View focusLine3;
    private View focusLine4;
    private View focusLine5;

    private ImageView ivLine1;
    private ImageView ivLine2;
    private ImageView ivLine3;
    private ImageView ivLine4;
    private ImageView ivLine5;

    private TextView tvLine1;
    private TextView tvLine2;
    private TextView tvLine3;
    private TextView tvLine4;
    private TextView tvLine5;

    private ImageView vipLine4;
    private ImageView vipLine5;
    private View parent;
    /**
     * True from the start to the end of a slide animation. While it is true, Left, Right, Enter
     * and `show` skip starting another level switch.
     */
    private boolean animationing = false;
    /**
     * The number of definition rows to show. It starts at 3 and is replaced by the size of the
     * video's definition list in `checkVideoInfo`.
     */
    private int definationNumber = 3;

    /**
     * These proportion keys are stored in the superclass's `currentProportion` and mapped to 0 or
     * 1 by `getMediaPlayerXYaxis` before they reach the listener.
     */
    public static final String PROPORTION_ORIGINAL = "player_menu_proportion_original";//原始
    public static final String PROPORTION_FULL_SCREEN = "player_menu_proportion_full_screen";//全屏

    @Override
    public void show() {
        // The popup is placed at the parent's top-left corner. It covers the screen because `init`
        // sized it to the screen.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        checkKeyEvent();
        // Each show starts again at the first level with aspect ratio selected, unless a slide is
        // still running.
        if (!animationing) {
            execChildAnim();
        }
    }

    @Override
    public void init(Context context, View parent, KTTV_NetVideoInfo videoInfo) {
        this.context = context;
        this.parent = parent;
        this.videoInfo = videoInfo;
        // This recomputes `definationNumber` from the new video info before any rows are built.
        checkVideoInfo();
        // The layout is inflated with no parent, so its own size is used as the popup's content
        // view.
        rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_tencent_right, null);
        father = rootView.findViewById(R.id.fl_father);
        child = rootView.findViewById(R.id.fl_child);

        //纵横比
        aspectRatio = rootView.findViewById(R.id.focus_aspect_ratio);
        tvAspectRatio = rootView.findViewById(R.id.tv_spect_ration);
        ivAspectRatio = rootView.findViewById(R.id.iv_spect_ratio);
        arrowAspectRatio = rootView.findViewById(R.id.iv_aspect_ration_arrow);

        //清晰度
        definition = rootView.findViewById(R.id.focus_definition);
        tvDefinition = rootView.findViewById(R.id.tv_definition);
        ivDefinition = rootView.findViewById(R.id.iv_definition);
        arrowDefinition = rootView.findViewById(R.id.iv_definition_arrow);

        seek = rootView.findViewById(R.id.focus_seek);
        tvSeek = rootView.findViewById(R.id.tv_seek);
        ivSeek = rootView.findViewById(R.id.iv_seek);

        focusLine1 = rootView.findViewById(R.id.focus_line1);
        focusLine2 = rootView.findViewById(R.id.focus_line2);
        focusLine3 = rootView.findViewById(R.id.focus_line3);
        focusLine4 = rootView.findViewById(R.id.focus_line4);
        focusLine5 = rootView.findViewById(R.id.focus_line5);

        ivLine1 = rootView.findViewById(R.id.iv_line1);
        ivLine2 = rootView.findViewById(R.id.iv_line2);
        ivLine3 = rootView.findViewById(R.id.iv_line3);
        ivLine4 = rootView.findViewById(R.id.iv_line4);
        ivLine5 = rootView.findViewById(R.id.iv_line5);

        tvLine1 = rootView.findViewById(R.id.tv_line1);
        tvLine2 = rootView.findViewById(R.id.tv_line2);
        tvLine3 = rootView.findViewById(R.id.tv_line3);
        tvLine4 = rootView.findViewById(R.id.tv_line4);
        tvLine5 = rootView.findViewById(R.id.tv_line5);

        vipLine4 = rootView.findViewById(R.id.vip_line4);
        vipLine5 = rootView.findViewById(R.id.vip_line5);

        // The seek entry and the five option rows share one focus style, a background drawable
        // plus text color. Aspect ratio and definition also swap their icons and arrows, so they
        // get their own listeners below.
        setOnFocusListener(seek, tvSeek);
        setOnFocusListener(focusLine1, tvLine1);
        setOnFocusListener(focusLine2, tvLine2);
        setOnFocusListener(focusLine3, tvLine3);
        setOnFocusListener(focusLine4, tvLine4);
        setOnFocusListener(focusLine5, tvLine5);

        setContentView(rootView);
        // Each row carries a fixed index from 1 to 5. The click handler reads `fatherPosition`
        // when the click happens, so the same row means a proportion or a definition depending on
        // the level it was opened from.
        setOnClick(focusLine1, 1);
        setOnClick(focusLine2, 2);
        setOnClick(focusLine3, 3);
        setOnClick(focusLine4, 4);
        setOnClick(focusLine5, 5);


        // Focused entries get the bright background, text color, icon and arrow drawables, and
        // unfocused entries get the dim ones.
        aspectRatio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    aspectRatio.setBackgroundResource(R.drawable.tencent_right_bg_hasfocus);
                    tvAspectRatio.setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
                    ivAspectRatio.setImageResource(R.drawable.aspect_ratio_focus);
                    arrowAspectRatio.setImageResource(R.drawable.arrow_right_hasfocus);
                } else {
                    aspectRatio.setBackgroundResource(R.drawable.tencent_right_bg_nofocus);
                    tvAspectRatio.setTextColor(v.getResources().getColor(R.color.color_99_e5e5e5));
                    ivAspectRatio.setImageResource(R.drawable.aspect_ratio_nofocus);
                    arrowAspectRatio.setImageResource(R.drawable.arrow_right_nofocus);
                }
            }
        });
        definition.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    definition.setBackgroundResource(R.drawable.tencent_right_bg_hasfocus);
                    tvDefinition.setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
                    ivDefinition.setBackgroundResource(R.drawable.definition_focus);

                    arrowDefinition.setImageResource(R.drawable.arrow_right_hasfocus);
                } else {
                    definition.setBackgroundResource(R.drawable.tencent_right_bg_nofocus);
                    tvDefinition.setTextColor(v.getResources().getColor(R.color.color_99_e5e5e5));
                    ivDefinition.setBackgroundResource(R.drawable.definition_nofocus);

                    arrowDefinition.setImageResource(R.drawable.arrow_right_nofocus);
                }

            }
        });
        // The screen-sized window lets the content layout position the panel itself.
        setWidth(ScreenUtils.getScreenW());
        setHeight(ScreenUtils.getScreenH());
        // This gives the popup window a background drawable with no bitmap set.
        BitmapDrawable drawable = new BitmapDrawable();
        this.setBackgroundDrawable(drawable);
    }

    /**
     * 焦点
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The superclass handles the event first. This method then returns true in every case
        // except a key-down with nothing focused, so keys do not pass through to views behind the
        // popup.
        super.dispatchKeyEvent(event);
        if (rootView != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View focusedView = rootView.findFocus();
                // With no focused view there is nothing to move from, so the key is reported as
                // not handled.
                if (focusedView == null) {
                    return false;
                }
                // All four arrow keys are consumed here and never reach the content views. Focus
                // moves with `FocusFinder` so that the focused entry stays in step with
                // `fatherPosition`.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        View upView = FocusFinder.getInstance().findNextFocus(rootView, focusedView, View.FOCUS_UP);
                        if (upView != null) {
                            upView.requestFocus();
                            // `fatherPosition` only moves when a focus target exists. For example,
                            // pressing Down on aspect ratio (11) with definition below gives 12,
                            // and pressing Up at the top entry changes nothing.
                            changeFatherPosition(-1);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        View downView = FocusFinder.getInstance().findNextFocus(rootView, focusedView, View.FOCUS_DOWN);
                        if (downView != null) {
                            downView.requestFocus();
                            changeFatherPosition(1);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left only returns to the first level when the rows are showing.
                        if (showType == TYPE_CHILD && !animationing) {
                            execChildAnim();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // The slide starts before `setChildView`, but the row focus is requested
                        // only when the animation ends, by which time the rows have their text and
                        // visibility.
                        if (showType == TYPE_FATHER && !animationing) {
                            execFatherAnim();
                            setChildView();
                        }
                        return true;
                    // At the first level, Enter and Center open the rows just like Right. At the
                    // second level they fall through to `default`, reach
                    // `rootView.dispatchKeyEvent` and trigger the focused row's click listener.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (showType == TYPE_FATHER && !animationing) {
                            execFatherAnim();
                            setChildView();
                            return true;
                        }
                    default:
                        break;
                }
            }
            // Only key-ups and the cases that break out of the switch reach the content views, for
            // example a row click from Enter or Center.
            rootView.dispatchKeyEvent(event);

        }
        return true;
    }

    /**
     * This puts the shared focused and unfocused styling on an entry and its title text.
     */
    public void setOnFocusListener(View rightView, TextView titleView) {
        rightView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rightView.setBackgroundResource(R.drawable.tencent_right_bg_hasfocus);
                    titleView.setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
                } else {
                    rightView.setBackgroundResource(R.drawable.tencent_right_bg_nofocus);
                    titleView.setTextColor(v.getResources().getColor(R.color.color_99_e5e5e5));
                }
            }
        });

    }


    /**
     * 第一层点击事件
     */
    private void execFatherAnim() {
        // `showType` switches to the second level right away, so further Right or Enter presses
        // are ignored even before the animation starts.
        showType = TYPE_CHILD;
        father.setVisibility(View.GONE);
        child.setVisibility(View.VISIBLE);
        // The panel slides along X from the offset in `height_439px` to 0 over 400 ms, and the row
        // picked by `getFocusView` is focused when the slide finishes.
        startAnimator(child, context.getResources().getDimensionPixelOffset(R.dimen.height_439px), 0, getFocusView());
    }


    /**
     * 返回第一层
     */
    private void execChildAnim() {
        showType = TYPE_FATHER;
        // Going back to the first level always resets the position to aspect ratio. `show`
        // requests no focus, so the layout's default focus has to match this.
        fatherPosition = POSITION_ASPECT_RATIO;
        child.setVisibility(View.GONE);
        father.setVisibility(View.VISIBLE);
        startAnimator(father, context.getResources().getDimensionPixelOffset(R.dimen.height_439px), 0, null);
    }

    /**
     * This picks the row that gets focus when the second level opens. For definition it is the row
     * of the video's first listed definition, so a list starting with "hd" gives 1, which is
     * `focusLine2`. Seek and any other position get `focusLine1`.
     */
    private View getFocusView() {
        switch (fatherPosition) {
            case POSITION_ASPECT_RATIO:
                return focusLine1;
            case POSITION_DEFINITION:
                // `getFirstDefinitionPosition` only returns values from 0 to 4, so one of these
                // cases always returns.
                switch (getFirstDefinitionPosition()) {
                    case 0:
                        return focusLine1;
                    case 1:
                        return focusLine2;
                    case 2:
                        return focusLine3;
                    case 3:
                        return focusLine4;
                    case 4:
                        return focusLine5;
                }
        }
        return focusLine1;
    }


    /**
     * This fills and shows the option rows for the current first-level entry. Rows are first reset
     * to unselected, then the active one is marked. For any other position, such as seek, only the
     * marks are cleared, and the row visibility stays as it was.
     */
    private void setChildView() {
        resetSelect();
        // The default pattern shows rows 1 and 2, which is used for original and full screen.
        int[] line = {1, 1, 0, 0, 0};
        switch (fatherPosition) {
            case POSITION_ASPECT_RATIO: //原始&全屏
                tvLine1.setText("原始");
                tvLine2.setText("全屏");
                setViewVisible(line);
                setProportionView();
                break;
            case POSITION_DEFINITION://标清,高清,超清,蓝光,4K
                tvLine1.setText("标清");
                tvLine2.setText("高清");
                tvLine3.setText("超清");
                tvLine4.setText("蓝光");
                tvLine5.setText("4K");
                int position = getFirstDefinitionPosition();
                // Only a window of `definationNumber` rows starting at the first listed definition
                // is shown. For example, a first "hd" (1) with 3 definitions gives {0,1,1,1,0}:
                // high, super and Blu-ray are shown, and SD and 4K are hidden.
                for (int i = 0; i < line.length; i++) {
                    if (position <= i && i < position + definationNumber) {
                        line[i] = 1;
                    } else {
                        line[i] = 0;
                    }
                }
                setViewVisible(line);
                // This runs after `setViewVisible` because that call hides both VIP badges, and
                // this method shows them again where they apply.
                setDefinitionByVideoInfo();
                break;
        }
    }

    /**
     * Each entry of `line` is 1 for visible or anything else for gone, and array index 0 drives
     * row 1. The VIP badges are hidden each time so the aspect-ratio rows never show them.
     */
    private void setViewVisible(int[] line) {
        vipLine4.setVisibility(View.GONE);
        vipLine5.setVisibility(View.GONE);
        for (int i = 0; i < line.length; i++) {
            int visible = line[i] == 1 ? View.VISIBLE : View.GONE;
            setViewVisible(visible, i + 1);
        }
    }

    /**
     * `i` is the 1-based row number. Values outside 1 to 5 change nothing.
     */
    private void setViewVisible(int visible, int i) {
        switch (i) {
            case 1:
                tvLine1.setVisibility(visible);
                ivLine1.setVisibility(visible);
                focusLine1.setVisibility(visible);
                break;
            case 2:
                tvLine2.setVisibility(visible);
                ivLine2.setVisibility(visible);
                focusLine2.setVisibility(visible);
                break;
            case 3:
                tvLine3.setVisibility(visible);
                ivLine3.setVisibility(visible);
                focusLine3.setVisibility(visible);
                break;
            case 4:
                tvLine4.setVisibility(visible);
                ivLine4.setVisibility(visible);
                focusLine4.setVisibility(visible);
                break;
            case 5:
                tvLine5.setVisibility(visible);
                ivLine5.setVisibility(visible);
                focusLine5.setVisibility(visible);
                break;
        }
    }

    private void changeFatherPosition(int position) {
        Log.e(TAG, "changeFatherPosition: " + position + ",current:" + fatherPosition);
        // Focus moves at the second level leave `fatherPosition` alone, so it keeps naming the
        // entry the rows belong to.
        if (showType == TYPE_FATHER) {
            fatherPosition += position;
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void startAnimator(View view, int start, int end, final View focusView) {
        // The property name is passed as a string, so the animator reaches `setTranslationX` by
        // reflection, which is why the lint warning is suppressed.
        final ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(view, "translationX", start, end);
        rightAnimator.setDuration(400);
        rightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The flag is cleared before focus moves, so keys work again once the slide has
                // finished.
                animationing = false;
                if (focusView != null) {
                    focusView.requestFocus();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationing = true;
            }
        });
        rightAnimator.start();
    }

    /**
     * All five rows get the unselected mark. Callers then set the mark on the current choice.
     */
    public void resetSelect() {
        ivLine1.setImageResource(R.drawable.setting_normal);
        ivLine2.setImageResource(R.drawable.setting_normal);
        ivLine3.setImageResource(R.drawable.setting_normal);
        ivLine4.setImageResource(R.drawable.setting_normal);
        ivLine5.setImageResource(R.drawable.setting_normal);
    }

    @Override
    public void setVideoInfo(KTTV_NetVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        checkVideoInfo();
    }

    /**
     * The row of the current definition is marked, and the order sd, hd, shd, fhd, uhd maps to
     * rows 1 to 5. The fhd and uhd rows get VIP badges when the video flags those definitions as
     * VIP, unless `txVip` is set.
     */
    public void setDefinitionByVideoInfo() {
        if (videoInfo == null) {
            return;
        }
        // The current definition is read without a null check, so `getCurDefinition` has to return
        // a value whenever `videoInfo` is set.
        KTTV_NetVideoInfo.DefnInfo info = videoInfo.getCurDefinition();
        if ("sd".equals(info.getDefn())) {
            ivLine1.setImageResource(R.drawable.setting_select);
        } else if ("hd".equals(info.getDefn())) {
            ivLine2.setImageResource(R.drawable.setting_select);
        } else if ("shd".equals(info.getDefn())) {
            ivLine3.setImageResource(R.drawable.setting_select);
        } else if ("fhd".equals(info.getDefn())) {
            ivLine4.setImageResource(R.drawable.setting_select);
        } else if ("uhd".equals(info.getDefn())) {
            ivLine5.setImageResource(R.drawable.setting_select);
        }

        vipLine4.setVisibility(View.GONE);
        vipLine5.setVisibility(View.GONE);
        if (txVip) {
            //腾讯VIP不需要显示vip图标
            return;
        }
        List<KTTV_NetVideoInfo.DefnInfo> list = videoInfo.getDefinitionList();
        if (list == null) {
            return;
        }
        // Only fhd and uhd have badge views, so VIP flags on other definitions are ignored.
        for (KTTV_NetVideoInfo.DefnInfo defn : list) {
            if (1 == defn.isVip()) {
                if (TextUtils.equals("fhd", defn.getDefn())) {
                    vipLine4.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("uhd", defn.getDefn())) {
                    vipLine5.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Rows 1 to 5 map to sd, hd, shd, fhd and uhd. Any other index leaves `defn` empty and does
     * nothing.
     */
    private void changeDefinition(int position) {
        String defn = "";
        switch (position) {
            case 1:
                defn = "sd";
                break;
            case 2:
                defn = "hd";
                break;
            case 3:
                defn = "shd";
                break;
            case 4:
                defn = "fhd";
                break;
            case 5:
                defn = "uhd";
                break;
        }
        if (!TextUtils.isEmpty(defn)) {
            // Choosing the definition already playing does nothing. With no `videoInfo` the check
            // returns false, so the listener is still told.
            if (!checkCurrentDefinition(defn)) {
                if (definitionChangeListener != null) {
                    definitionChangeListener.changeDefinition(defn);
                    // The popup is closed only when a listener received the change.
                    gone();
                }
            }

        }
    }

    /**
     * This compares the requested definition code with the code of the definition currently
     * playing.
     */
    private boolean checkCurrentDefinition(String defn) {
        if (videoInfo == null) {
            return false;
        }
        String currentDefn = videoInfo.getCurDefinition().getDefn();
        return TextUtils.equals(currentDefn, defn);
    }

    @Override
    public void setDefinitionChangeListener(DefinitionChangeListener definitionChangeListener) {
        this.definitionChangeListener = definitionChangeListener;
    }

    @Override
    public void setProportionChangeListener(ProportionChangeListener proportionChangeListener) {
        this.proportionChangeListener = proportionChangeListener;
    }

    /**
     * Row 1 selects original and row 2 selects full screen. The stored proportion is only updated
     * when a listener is set, so it stays in step with what the player was actually told.
     */
    public void changeProportion(int position) {
        String proportion = "";
        switch (position) {
            case 1:
                proportion = PROPORTION_ORIGINAL;
                break;
            case 2:
                proportion = PROPORTION_FULL_SCREEN;
                break;
        }
        if (!TextUtils.isEmpty(proportion)) {
            if (!TextUtils.equals(currentProportion, proportion)) {
                if (proportionChangeListener != null) {
                    currentProportion = proportion;
                    proportionChangeListener.changeProportion(getMediaPlayerXYaxis(proportion));
                    gone();
                }
            }
        }
    }

    /**
     * Original maps to 0 and full screen to 1. Any other value also gives 0.
     */
    private int getMediaPlayerXYaxis(String proportion) {
        if (TextUtils.equals(PROPORTION_ORIGINAL, proportion)) {
            return 0;
        } else if (TextUtils.equals(PROPORTION_FULL_SCREEN, proportion)) {
            return 1;
        }
        return 0;
    }

    /**
     * The row count only changes when a definition list exists. Otherwise the previous count, 3 at
     * first, is kept.
     */
    private void checkVideoInfo() {
        if (videoInfo == null) {
            return;
        }
        if (videoInfo.getDefinitionList() == null) {
            return;
        }
        definationNumber = videoInfo.getDefinitionList().size();
    }

    /**
     * This returns the 0-based row of the first listed definition: sd 0, hd 1, shd 2, fhd 3, uhd
     * 4. A missing info object, a missing or empty list, an empty code or an unknown code all give
     * 0.
     */
    private int getFirstDefinitionPosition() {
        if (videoInfo == null) {
            return 0;
        }
        if (videoInfo.getDefinitionList() == null) {
            return 0;
        }
        if (videoInfo.getDefinitionList().size() == 0) {
            return 0;
        }
        KTTV_NetVideoInfo.DefnInfo definitions = videoInfo.getDefinitionList().get(0);
        if (TextUtils.isEmpty(definitions.getDefn())) {
            return 0;
        }

        switch (definitions.getDefn()) {
            case "sd":
                return 0;
            case "hd":
                return 1;
            case "shd":
                return 2;
            case "fhd":
                return 3;
            case "uhd":
                return 4;
        }
        return 0;
    }

    /**
     * Row 1 is marked only when the stored proportion equals `PROPORTION_ORIGINAL`. Any other
     * value, including null, marks row 2.
     */
    public void setProportionView() {
        if (TextUtils.equals(currentProportion, PROPORTION_ORIGINAL)) {
            ivLine1.setImageResource(R.drawable.setting_select);
        } else {
            ivLine2.setImageResource(R.drawable.setting_select);
        }
    }

    /**
     * The click is wrapped in the instrumentation enter and exit calls, with the menu handling
     * placed between them.
     */
    private void setOnClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clicks made while `fatherPosition` is seek or any other value do nothing.
                switch (fatherPosition) {
                    case POSITION_ASPECT_RATIO: //原始&全屏
                        changeProportion(position);
                        break;
                    case POSITION_DEFINITION://标清,高清,超清,蓝光,4K
                        changeDefinition(position);
                        break;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void resetCurrentProportion() {
        currentProportion = PROPORTION_ORIGINAL;
    }

    @Override
    public void setTxVip(boolean txVip) {
        this.txVip = txVip;
    }

}
