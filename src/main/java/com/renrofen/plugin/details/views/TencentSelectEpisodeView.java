/*
 * Shows a row of up to four focusable tab titles above a content area, and each loaded tab owns a
 * TencentStyle that draws its content. Callers load each tab through its setXxxData method, which
 * shows the tab, builds the style and files it in map under the tab's RelativeLayout. The tab
 * focus listener then shows only the focused tab's style and restyles the titles. currentSelect,
 * lastSelect and selectFocusable are shared by that listener and interruptKeyEvent, which routes
 * D-pad keys between the tab row and the current style. setVipImg must run before the data setters
 * because its value goes into each style when it is built; listeners may be set before or after,
 * and onViewReset returns everything to the empty state for reuse.
 */
package com.renrofen.plugin.details.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSeason;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.details.IResetView;
import com.renrofen.plugin.details.IResetViewKt;
import com.renrofen.plugin.details.views.style.TencentEpisodeChange;
import com.renrofen.plugin.details.views.style.TencentStyle;
import com.renrofen.plugin.details.views.style.TencentStyle1;
import com.renrofen.plugin.details.views.style.TencentStyle3;
import com.renrofen.plugin.details.views.style.TencentStyle4;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.newtv.plugin.mainpage.R;

public class TencentSelectEpisodeView extends FrameLayout implements IEpisode, IResetView {

    private static final String TAG = "TencentSelectEpisodeVie";

    private TextView select1,select2,select3,select4;
    private RelativeLayout rlSelect1,rlSelect2,rlSelect3,rlSelect4;
    private ImageView ivSelect1,ivSelect2,ivSelect3,ivSelect4;
    private View line1,line2,line3;
    private FrameLayout focusSelect1;
    private FrameLayout focusSelect2;
    private FrameLayout focusSelect3;
    private FrameLayout focusSelect4;

    private TextView vipSource;

    /**
     * Maps each tab's RelativeLayout to the style that renders its content. A tab with no entry
     * has no content, so lookups by tab below check for null.
     */
    private Map<View, TencentStyle> map = new HashMap<>();

    /**
     * These four are held only while the matching tab has no style yet; its data setter hands the
     * listener to the style when the style is built.
     */
    private TencentEpisodeChange listener;
    private TencentEpisodeChange tidbitsListener;
    private TencentEpisodeChange lordMaticListener;
    private TencentEpisodeChange seasonListener;

    /**
     * Highest tab number loaded so far (1 to 4, or 0 after reset). Pressing right on that tab is
     * swallowed, so focus can't leave past the last tab.
     */
    private int lastSelect;

    /**
     * Number (1 to 4) of the tab whose content is shown. It is updated when a tab gains focus and
     * used to pick the style for key handling.
     */
    private int currentSelect = 1;

    /**
     * Becomes true once tab 2, 3 or 4 is loaded; only then may up and down keys move focus between
     * the content and the tab row.
     */
    private boolean selectFocusable = false;

    /**
     * Passed to each style's constructor, so it affects only styles built after setVipImg;
     * onViewReset sets it back to 0.
     */
    private int vipImg = 0;

    /**
     * Layout styles accepted by setSelectEpisodeData. STYLE4 is not handled there and leaves tab 1
     * without a style.
     */
    public static final int STYLE1 = 1;
    public static final int STYLE2 = 2;
    public static final int STYLE3 = 3;
    public static final int STYLE4 = 4;


    public TencentSelectEpisodeView(@NonNull Context context) {
        this(context,null);
    }

    public TencentSelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TencentSelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and caches its children. Focus listeners are wired last,
     * after every tab view has been found.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tencent_select_episode, this,true);
        vipSource = findViewById(R.id.vip_source);
        select1 = findViewById(R.id.select);
        select2 = findViewById(R.id.select2);
        select3 = findViewById(R.id.select3);
        select4 = findViewById(R.id.select4);

        rlSelect1 = findViewById(R.id.rl_select);
        rlSelect2 = findViewById(R.id.rl_select2);
        rlSelect3 = findViewById(R.id.rl_select3);
        rlSelect4 = findViewById(R.id.rl_select4);

        ivSelect1 = findViewById(R.id.iv_select);
        ivSelect2 = findViewById(R.id.iv_select2);
        ivSelect3 = findViewById(R.id.iv_select3);
        ivSelect4 = findViewById(R.id.iv_select4);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);

        focusSelect1 = findViewById(R.id.focus_select1);
        focusSelect2 = findViewById(R.id.focus_select2);
        focusSelect3 = findViewById(R.id.focus_select3);
        focusSelect4 = findViewById(R.id.focus_select4);
        initSelectListener();
    }

    @SuppressLint("ResourceAsColor")
    private void initSelectListener() {
        rlSelect1.setOnFocusChangeListener(new SelectOnFocusListener(1));
        rlSelect2.setOnFocusChangeListener(new SelectOnFocusListener(2));
        rlSelect3.setOnFocusChangeListener(new SelectOnFocusListener(3));
        rlSelect4.setOnFocusChangeListener(new SelectOnFocusListener(4));
    }

    /**
     * Focus listener for one tab; it holds that tab's 1-based number.
     */
    public class SelectOnFocusListener implements OnFocusChangeListener {

        private int select;

        public SelectOnFocusListener(int select) {
            this.select = select;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On gaining focus, the previously shown tab's title is dimmed and its underline
            // hidden, this tab becomes current, and every entry in map is walked so only this
            // tab's style stays visible.
            if (hasFocus) {
                setNormal(currentSelect);
                currentSelect = select;
                getCurrenteText();
                Set<View> keys = map.keySet();
                for (View key : keys) {
                    if (key == v) {
                        map.get(key).setRootViewVisible(VISIBLE);
                    } else {
                        map.get(key).setRootViewVisible(GONE);
                    }
                }
                // Focused look: focus background, bright title, underline hidden, and the tab
                // scaled to 105%.
                getFocusViewBySelect(select).setBackgroundResource(R.drawable.select_text_focus);
                getTextViewBySelect(select).setTextColor(v.getResources().getColor(R.color.color_ff_e5e5e5));
                getImageViewBySelect(select).setVisibility(INVISIBLE);
                ScaleUtils.getInstance().onItemGetFocus(v, 1.05f);
            } else {
                getFocusViewBySelect(select).setBackgroundResource(R.drawable.tencent_selector_rl_select);
                getTextViewBySelect(select).setTextColor(v.getResources().getColor(R.color.color_detail_select));
                getImageViewBySelect(select).setVisibility(VISIBLE);
                ScaleUtils.getInstance().onItemLoseFocus(v, 1.05f);
            }
        }
    }

    /**
     * Loads tab 1 and builds its style from the style constant. STYLE1 and STYLE2 both use
     * TencentStyle1, but with separate container, pager, list and arrow ids; STYLE3 uses
     * TencentStyle3 with false as its boolean flag, where tab 2 passes true. Any other value shows
     * the tab with no style, and a repeat call replaces the earlier style in map.
     */
    public void setSelectEpisodeData(FragmentManager manager, List<TencentSubContent> data, int style) {
        setLastSelect(1);
        rlSelect1.setVisibility(VISIBLE);
        switch (style) {
            case STYLE1:
                map.put(rlSelect1, new TencentStyle1(
                        manager, data, vipImg, this, STYLE1,
                        R.id.ll_style1,
                        R.id.view_pager,
                        R.id.recycler_view,
                        R.id.left_arrow1,
                        R.id.right_arrow1));
                findViewById(R.id.ll_style1).setVisibility(VISIBLE);
                break;
            case STYLE2:
                map.put(rlSelect1,new TencentStyle1(
                        manager, data, vipImg, this, STYLE2,
                        R.id.ll_style2,
                        R.id.view_pager2,
                        R.id.recycler_view2,
                        R.id.left_arrow2,
                        R.id.right_arrow2));
                findViewById(R.id.ll_style2).setVisibility(VISIBLE);
                break;
            case STYLE3:
                map.put(rlSelect1,new TencentStyle3<TencentSubContent>(
                        data, vipImg, this, false,
                        new int[]{R.id.ll_style3, R.id.recycler_view3, R.id.recycler_view3_nav}));
                findViewById(R.id.ll_style3).setVisibility(VISIBLE);
                break;
            default:
                break;
        }
        // A listener given before the data arrived is attached now.
        if (listener != null && map.get(rlSelect1) != null) {
            map.get(rlSelect1).setTencentEpisodeChangeListener(listener);
        }
    }

    /**
     * Loads tab 2 as a TencentStyle3 list with the boolean flag set to true.
     */
    public void setTidbitsData(List<TencentSubContent> tidbitsData) {
        setLastSelect(2);
        rlSelect2.setVisibility(VISIBLE);
        // If tab 1 is present, tab 2 only gets its divider and shows its content once it gains
        // focus. Without tab 1, tab 2 becomes current at once: its title is marked selected and
        // its container shown. This check depends on tab 1 being loaded before this call.
        if(rlSelect1.getVisibility() == VISIBLE) {
            line1.setVisibility(VISIBLE);
        } else {
            currentSelect = 2;
            setTitleSelectState();
            findViewById(R.id.ll_style3_2).setVisibility(VISIBLE);
        }
        map.put(rlSelect2, new TencentStyle3<TencentSubContent>(
                tidbitsData, vipImg, this, true,
                new int[]{R.id.ll_style3_2, R.id.recycler_view4, R.id.recycler_view4_nav}));
        if (tidbitsListener != null && map.get(rlSelect2) != null) {
            map.get(rlSelect2).setTencentEpisodeChangeListener(tidbitsListener);
        }
        // A second tab makes the tab row reachable by up and down keys.
        selectFocusable = true;
    }

    /**
     * Loads tab 3 as a TencentStyle4 list. Unlike tab 2, it always shows divider line2 and leaves
     * currentSelect unchanged, so tab focus is what brings its content up.
     */
    public void setLordMaticData(List<TencentContent> lordMaticData) {
        setLastSelect(3);
        rlSelect3.setVisibility(VISIBLE);
        line2.setVisibility(VISIBLE);
        map.put(rlSelect3, new TencentStyle4<TencentContent>(
                lordMaticData, vipImg, this, R.id.recycler_view5));
        if (lordMaticListener != null && map.get(rlSelect3) != null) {
            map.get(rlSelect3).setTencentEpisodeChangeListener(lordMaticListener);
        }
        selectFocusable = true;
    }

    public void setVipImg(int vipImg) {
        this.vipImg = vipImg;
    }

    /**
     * Loads tab 4 the same way as tab 3, using recycler_view6 and divider line3.
     */
    public void setSeasonData(List<TencentSeason> data) {
        setLastSelect(4);
        rlSelect4.setVisibility(VISIBLE);
        line3.setVisibility(VISIBLE);
        map.put(rlSelect4, new TencentStyle4<TencentSeason>(
                data, vipImg, this, R.id.recycler_view6));
        if (seasonListener != null && map.get(rlSelect4) != null) {
            map.get(rlSelect4).setTencentEpisodeChangeListener(seasonListener);
        }
        selectFocusable = true;
    }

    /**
     * Shows the fourth title and maps a STYLE1 TencentStyle1 to it, using the constructor that
     * takes no arrow ids.
     */
    public void setTestData(FragmentManager manager, List<TencentSubContent> data) {
        select4.setVisibility(VISIBLE);
        map.put(select4, new TencentStyle1(manager,data, vipImg, this,STYLE1,
                R.id.ll_style1,
                R.id.view_pager,
                R.id.recycler_view
                ));
    }

    /**
     * If tab 1 already has a style, the listener goes straight to it and is not stored; otherwise
     * it is kept until setSelectEpisodeData. A listener given straight to a style is lost when
     * onViewReset clears map, so it must be set again after new data. The other three listener
     * setters follow the same rule for tabs 2 to 4.
     */
    public void setEpisodeChangeListener(TencentEpisodeChange listener) {
        TencentStyle style = map.get(rlSelect1);
        if (style != null) {
            style.setTencentEpisodeChangeListener(listener);
        } else {
            this.listener = listener;
        }
    }

    public void setTidbitsListener(TencentEpisodeChange tidbitsListener) {
        TencentStyle style = map.get(rlSelect2);
        if (style != null) {
            style.setTencentEpisodeChangeListener(tidbitsListener);
        } else {
            this.tidbitsListener = tidbitsListener;
        }
    }

    public void setLordMaticListener(TencentEpisodeChange lordMaticListener) {
        TencentStyle style = map.get(rlSelect3);
        if (style != null) {
            style.setTencentEpisodeChangeListener(lordMaticListener);
        } else {
            this.lordMaticListener = lordMaticListener;
        }
    }

    public void setSeasonListener(TencentEpisodeChange seasonListener) {
        TencentStyle style = map.get(rlSelect4);
        if(style != null) {
            style.setTencentEpisodeChangeListener(seasonListener);
        } else {
            this.seasonListener = seasonListener;
        }
    }

    /**
     * Moves the highlight in tab 1's list and passes hasFocus through to the style, while the
     * setters below for tabs 2 to 4 always pass false. Does nothing until tab 1 has a style.
     */
    public void setCurrentSelectEposide(int episode, boolean hasFocus) {
        TencentStyle style = map.get(rlSelect1);
        if (style != null) {
            style.setCurrentSelect(episode, hasFocus);
        }
    }

    public void setTidbitsSelect(int select) {
        TencentStyle style = map.get(rlSelect2);
        if (style != null) {
            style.setCurrentSelect(select,false);
        }
    }

    public void setLordMaticSelect(int select){
        TencentStyle style = map.get(rlSelect3);
        if (style != null) {
            style.setCurrentSelect(select,false);
        }
    }

    public void setSeasonSelect(int select) {
        TencentStyle style = map.get(rlSelect4);
        if(style != null) {
            style.setCurrentSelect(select,false);
        }
    }

    /**
     * Null or empty titles are ignored and the current text is kept; the same holds for tabs 3 and
     * 4.
     */
    public void setSelect1Title(String select1) {
        if (!TextUtils.isEmpty(select1)) {
            this.select1.setText(select1);
        }
    }

    public void setSelect3Title(String select3) {
        if (!TextUtils.isEmpty(select3)) {
            this.select3.setText(select3);
        }
    }

    public void setSelect4Title(String select4) {
        if (!TextUtils.isEmpty(select4)) {
            this.select4.setText(select4);
        }
    }

    /**
     * Handles only ACTION_DOWN D-pad keys. Returning true tells the caller the key was consumed;
     * false lets the caller handle it.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // If focus is inside this view and the current style holds it, the style first
                // tries to move within its list. If it can't, focus goes up to the current tab
                // when tabs are reachable; otherwise false lets focus leave this view. With focus
                // elsewhere in this view, such as the tab row, the break returns false so focus
                // can leave upward.
                case KeyEvent.KEYCODE_DPAD_UP:
                    TencentStyle style = map.get(getRelativeLayoutBySelect(currentSelect));
                    if (hasFocus()) {
                        if (style != null && style.hasFocus()) {
                            if (!style.dispatchKeyEvent(event)) {
                                if (!selectFocusable) {
                                    return false;
                                } else {
                                    getRelativeLayoutBySelect(currentSelect).requestFocus();
                                }
                            }
                            return true;
                        }
                    } else {
                        if (style != null && style.dispatchKeyEvent(event)) {
                            return true;
                        }
                    }
                    break;
                // From outside this view, focus jumps to the current tab when tabs are reachable.
                // Otherwise the style's result decides, and with no style the key is not consumed.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (!hasFocus() && selectFocusable) {
                        getRelativeLayoutBySelect(currentSelect).requestFocus();
                        return true;
                    } else {
                        style = map.get(getRelativeLayoutBySelect(currentSelect));
                        if (style != null) {
                            return style.dispatchKeyEvent(event);
                        }
                    }
                    break;
                // When the current tab holds focus, FocusFinder searches only inside this view for
                // the next view to the left. If that view refuses focus, the old one requests
                // focus again. From inside the list, the key goes to the style. Left is always
                // consumed, even when nothing here is focused.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    View focus = findFocus();
                    if (focus != null) {
                        View select = getRelativeLayoutBySelect(currentSelect);
                        if(select.hasFocus()) {
                            View focusSearch = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                            if(focusSearch != null && !focusSearch.requestFocus()) {
                                focus.requestFocus();
                            }
                        }else {
                            if(map.get(select)!=null) {
                                map.get(select).dispatchKeyEvent(event);
                            }
                        }
                    }
                    return true;
                // Right on the last loaded tab is swallowed: with tabs 1 and 3 loaded, lastSelect
                // is 3, so right on tab 3 does nothing. Otherwise right works like left.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(getRelativeLayoutBySelect(lastSelect)!=null&&getRelativeLayoutBySelect(lastSelect).hasFocus()) {
                        return true;
                    }
                    focus = findFocus();
                    if (focus != null) {
                        View select = getRelativeLayoutBySelect(currentSelect);
                        if(select.hasFocus()) {
                            View focusSearch = FocusFinder.getInstance().findNextFocus(this, focus, FOCUS_RIGHT);
                            if(focusSearch != null && !focusSearch.requestFocus()
                                    ) {
                                focus.requestFocus();
                            }
                        }else {
                            if(map.get(select)!=null) {
                                map.get(select).dispatchKeyEvent(event);
                            }
                        }
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * Nothing is held that needs releasing.
     */
    @Override
    public void destroy() {

    }

    public void setVipSource(String text) {
        vipSource.setText(text);
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    /**
     * Always false, whereas TencentTidbitsView lets callers set this value.
     */
    @Override
    public boolean autoAlign() {
        return false;
    }

    /**
     * Returns the current tab's title text, or an empty string if currentSelect is outside 1 to 4.
     */
    public String getCurrenteText() {
        String text = "";
        switch (currentSelect) {
            case 1:
                text = select1.getText().toString();
                break;
            case 2:
                text = select2.getText().toString();
                break;
            case 3:
                text = select3.getText().toString();
                break;
            case 4:
                text = select4.getText().toString();
                break;
        }
        return text;
    }

    /**
     * Returns the view to its state before any data, so it can be reused: tabs, dividers and
     * containers hidden, lists scrolled back, and state fields at their initial values.
     */
    @Override
    public void onViewReset() {
        //隐藏
        IResetViewKt.gone(rlSelect1);
        IResetViewKt.gone(rlSelect2);
        IResetViewKt.gone(rlSelect3);
        IResetViewKt.gone(rlSelect4);
        IResetViewKt.gone(line1);
        IResetViewKt.gone(line2);
        IResetViewKt.gone(line3);
        //标题设置为非选中状态
        select1.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
        select2.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
        select3.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
        select4.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
        //标题选中下面的条条隐藏
        IResetViewKt.invisible(ivSelect1);
        IResetViewKt.invisible(ivSelect2);
        IResetViewKt.invisible(ivSelect3);
        IResetViewKt.invisible(ivSelect4);
        //下面的style重置
        IResetViewKt.gone((View) findViewById(R.id.ll_style1));
        IResetViewKt.gone((View) findViewById(R.id.ll_style2));
        IResetViewKt.gone((View) findViewById(R.id.ll_style3));
        IResetViewKt.gone((View) findViewById(R.id.ll_style3_2));
        //列表滑动到第一个位置
        IResetViewKt.reset((RecyclerView)findViewById(R.id.recycler_view));
        IResetViewKt.reset((RecyclerView)findViewById(R.id.recycler_view2));
        IResetViewKt.reset((RecyclerView)findViewById(R.id.recycler_view3));
        IResetViewKt.reset((RecyclerView)findViewById(R.id.recycler_view4));
        IResetViewKt.reset((RecyclerView)findViewById(R.id.recycler_view3_nav));
        IResetViewKt.reset((RecyclerView)findViewById(R.id.recycler_view4_nav));
        // The tab 3 and 4 styles are built on these lists alone, with no container to hide, so the
        // lists themselves are hidden.
        IResetViewKt.resetAndGone((RecyclerView)findViewById(R.id.recycler_view5));
        IResetViewKt.resetAndGone((RecyclerView)findViewById(R.id.recycler_view6));
        lastSelect = 0;
        currentSelect = 1;
        selectFocusable = false;
        vipImg = 0;
        // Drops every style. Listeners still stored in the pending fields are kept and will be
        // attached to the next styles built.
        map.clear();
    }

    /**
     * Gives a tab title the unselected look: dim text and no underline.
     */
    private void setNormal(int select) {
        getTextViewBySelect(select).setTextColor(getResources().getColor(R.color.color_99_e5e5e5));
        getImageViewBySelect(select).setVisibility(INVISIBLE);
    }

    /**
     * Marks the current tab's title as selected, the same look a tab keeps after losing focus.
     */
    public void setTitleSelectState() {
        getTextViewBySelect(currentSelect).setTextColor(getResources().getColor(R.color.color_detail_select));
        getImageViewBySelect(currentSelect).setVisibility(VISIBLE);
    }

    /**
     * Maps a tab number to its view. Any value outside 1 to 4, such as lastSelect 0 after reset,
     * falls back to tab 1; the three helpers below do the same.
     */
    private TextView getTextViewBySelect(int select){
        switch (select) {
            case 1:
                return select1;
            case 2:
                return select2;
            case 3:
                return select3;
            case 4:
                return select4;
            default:
                return select1;
        }
    }

    private RelativeLayout getRelativeLayoutBySelect(int select){
        switch (select) {
            case 1:
                return rlSelect1;
            case 2:
                return rlSelect2;
            case 3:
                return rlSelect3;
            case 4:
                return rlSelect4;
            default:
                return rlSelect1;
        }
    }

    private ImageView getImageViewBySelect(int select) {
        switch (select) {
            case 1:
                return ivSelect1;
            case 2:
                return ivSelect2;
            case 3:
                return ivSelect3;
            case 4:
                return ivSelect4;
            default:
                return ivSelect1;
        }
    }

    private FrameLayout getFocusViewBySelect(int select) {
        switch (select) {
            case 1:
                return focusSelect1;
            case 2:
                return focusSelect2;
            case 3:
                return focusSelect3;
            case 4:
                return focusSelect4;
            default:
                return focusSelect1;
        }
    }

    /**
     * Keeps the highest tab number seen, so load order doesn't matter: loading tab 4 and then tab
     * 2 leaves 4.
     */
    private void setLastSelect(int lastSelect) {
        this.lastSelect = Math.max(lastSelect,this.lastSelect);
    }
}
