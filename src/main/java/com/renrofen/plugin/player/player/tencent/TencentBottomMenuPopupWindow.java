/*
 * A full-screen bottom menu popup for the player with four tabs: an episode list, a second content
 * list that is hidden when empty, a definition picker, and a "more" panel holding aspect-ratio and
 * skip options. init must run before the other setters, because it inflates the layout and builds
 * the list views, adapter and focus helpers they use. Focusing a tab sets currentSelect, which
 * shows only that tab's panel from selectList and picks which FocusHelper receives D-pad keys in
 * dispatchKeyEvent. Ratio and skip choices start from shared preferences; skip choices are saved
 * here, and both kinds of choice are reported through the registered listeners.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.libs.util.ViewUtils;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.pub.utils.ScaleUtils;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class TencentBottomMenuPopupWindow extends AutoDismissPopupWindow {

    public static final int STYLE1_PAGE_SIZE = 15;
    public static final int STYLE2_PAGE_SIZE = 5;
    public static final String TAG = "TencentBottomMenuPopupW";
    /**
     * Preference key that holds 1 when skipping is on and 0 when it is off.
     */
    public static final String SKIP = "skip";
    private RelativeLayout rootView;
    private RelativeLayout selectRelativeLayout;
    private TextView playList;
    private TextView lordMatic;
    private TextView definition;
    private TextView more;
    private RecyclerView definitionRecyclerView;
    private DefinitionAdapter definitionAdapter;

    private BottomMenuListViewSubContent bottomMenuListView1;
    private BottomMenuListViewContent bottomMenuListView2;

    /**
     * Content panels in tab order, so index i matches currentSelect value i and the index given to
     * each tab's SelectFocusListener.
     */
    private List<View> selectList;
    private RelativeLayout moreRoot;

    private SetView originalRatio;
    private SetView fullScreen;

    private SetView skip;
    private SetView noSkipping;

    private VideoProgressBar progressBar;
    /**
     * Index of the last focused tab, 0 to 3 in selectList order; it decides which panel is visible
     * and which focus helper handles keys.
     */
    private int currentSelect;
    private View parent;

    /**
     * Moves focus left and right across the visible tabs; it is rebuilt by showLoadMatic in init
     * and again whenever setLordMaticData runs.
     */
    private FocusHelper menuFocusHelper;
    private FocusHelper playListFocusHelper;
    private FocusHelper lordMaticFocusHelper;
    private FocusHelper definitionFocusHelper;
    private FocusHelper moreFocusHelper;
    private SkipListener skipListener;
    private Context context;
    private ProportionChangeListener proportionChangeListener;

    public TencentBottomMenuPopupWindow() {
        selectList = new ArrayList<>();
    }

    /**
     * 初始化界面
     *
     * @param context
     * @param parent
     * @param videoInfo
     * @param styleData 剧集
     * @param styleSize 副集
     * @param lordMatic 大咖秀
     * @param lordMaticSize
     */
    public void init(Context context, View parent, KTTV_NetVideoInfo videoInfo ,
                     List<TencentSubContent> styleData, int styleSize , List<TencentContent> lordMatic , int lordMaticSize) {
        this.context = context;
        this.parent = parent;
        // Inflated without a parent, then installed as the popup content by setContentView below.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_tencent_bottom, null);
        selectRelativeLayout = rootView.findViewById(R.id.rl_select);
        playList = rootView.findViewById(R.id.tv_play_list);
        this.lordMatic = rootView.findViewById(R.id.tv_lord_matic);
        definition = rootView.findViewById(R.id.tv_definition);
        more = rootView.findViewById(R.id.tv_more);
        progressBar = rootView.findViewById(R.id.progress);
        definitionRecyclerView = rootView.findViewById(R.id.recycler_view_definition);

        moreRoot = rootView.findViewById(R.id.more_root);
        originalRatio = rootView.findViewById(R.id.original_ratio);
        fullScreen = rootView.findViewById(R.id.full_screen);
        skip = rootView.findViewById(R.id.skip);
        noSkipping = rootView.findViewById(R.id.no_skipping);

        // Added in tab order 0 to 3; changeSelectView relies on this order to show exactly one
        // panel per tab.
        selectList.add(rootView.findViewById(R.id.play_list_root));
        selectList.add(rootView.findViewById(R.id.lord_matic_root));
        selectList.add(definitionRecyclerView);
        selectList.add(moreRoot);

        setContentView(rootView);
        // Shifts the first tab's focus indicator left by 30 units, scaled for the screen through
        // DisplayUtils.adjustSize.
        View focusView = rootView.findViewById(R.id.focus_play_list);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
        layoutParams.leftMargin = (int) DisplayUtils.adjustSize(context, -30, false);
        focusView.setLayoutParams(layoutParams);

        // Each tab gets its index and its own focus indicator, so focusing a tab makes it the
        // current selection.
        playList.setOnFocusChangeListener(new SelectFocusListener(0, focusView));
        this.lordMatic.setOnFocusChangeListener(new SelectFocusListener(1, rootView.findViewById(R.id.focus_lord_matic)));
        definition.setOnFocusChangeListener(new SelectFocusListener(2, rootView.findViewById(R.id.focus_definition)));
        more.setOnFocusChangeListener(new SelectFocusListener(3, rootView.findViewById(R.id.focus_more)));

        definitionAdapter = new DefinitionAdapter(videoInfo, this);
        definitionRecyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        definitionRecyclerView.setAdapter(definitionAdapter);
        definitionRecyclerView.setItemAnimator(null);

        // A null list is replaced by an empty one, so the list view always receives a list; the
        // same holds for the second list and for the setters below.
        bottomMenuListView1 = new BottomMenuListViewSubContent(context, rootView.findViewById(R.id.play_list_root), (NewTvRecycleView)
                rootView.findViewById(R.id.recycler_view), (NewTvRecycleView) rootView.findViewById(R.id.recycler_view_nav), styleSize , styleData == null ?
                new ArrayList<>() : styleData);
        bottomMenuListView1.init();

        bottomMenuListView2 = new BottomMenuListViewContent(context, rootView.findViewById(R.id.lord_matic_root), (NewTvRecycleView)
                rootView.findViewById(R.id.recycler_view2), (NewTvRecycleView) rootView.findViewById(R.id.recycler_view_nav2), lordMaticSize , lordMatic == null ?
                new ArrayList<>() : lordMatic);
        bottomMenuListView2.init();

        // initMoreSet and initFocusHelper need the views found above. showLoadMatic then builds
        // menuFocusHelper, which dispatchKeyEvent uses for left and right while focus is in the
        // tab bar.
        initMoreSet();
        initFocusHelper();
        //没有大咖秀的时候需重新设计下焦点
        showLoadMatic(lordMatic);
        // Covers the whole screen; show places the popup at 0,0.
        this.setWidth(ScreenUtils.getScreenW());
        this.setHeight(ScreenUtils.getScreenH());
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Hides or shows the second tab and its separator, then rebuilds the horizontal focus order to
     * match, so a hidden tab is left out of it. For example, with an empty list the order is play
     * list, definition, more, so right from the play list goes straight to definition.
     */
    private void showLoadMatic(List<TencentContent> lordMatic){
        if(lordMatic == null || lordMatic.size() == 0){
            this.lordMatic.setVisibility(View.GONE);
            rootView.findViewById(R.id.line2).setVisibility(View.GONE);
            //初始化焦点方向
            menuFocusHelper = new FocusHelper(FocusHelper.HORIZONTAL, rootView, playList,definition, more);
        }else{
            this.lordMatic.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
            menuFocusHelper = new FocusHelper(FocusHelper.HORIZONTAL, rootView, playList, this.lordMatic,definition, more);
        }
    }

    private void initMoreSet() {
        // A stored proportion of 1 marks full screen; 0 or any other value marks original ratio.
        int proportion = (int) SPrefUtils.getValue("proportion", 0);
        if (proportion == 1) {
            fullScreen.setSelect(true);
        } else {
            originalRatio.setSelect(true);
        }

        originalRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Asks for the change before updating the marks. The marks switch even when no
                // listener is set or the ratio is already the stored one.
                changeProportion(0);
                originalRatio.setSelect(true);
                fullScreen.setSelect(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                changeProportion(1);
                originalRatio.setSelect(false);
                fullScreen.setSelect(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A stored skip value of 0 marks no skipping; any other value marks skip.
        int skipValue = (int) SPrefUtils.getValue(SKIP, 0);
        if (skipValue == 0) {
            noSkipping.setSelect(true);
        } else {
            this.skip.setSelect(true);
        }
        this.skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                skip.setSelect(true);
                noSkipping.setSelect(false);
                // The choice is saved before the listener is told, so the preference already holds
                // the new value when skip(true) runs.
                SPrefUtils.setValue(SKIP, 1);
                if (skipListener != null) {
                    skipListener.skip(true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        noSkipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                skip.setSelect(false);
                noSkipping.setSelect(true);
                SPrefUtils.setValue(SKIP, 0);
                if (skipListener != null) {
                    skipListener.skip(false);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Acts only when the value differs from the stored proportion and a listener is set; it then
     * notifies the listener and closes the menu. It does not write the preference itself. For
     * example, with 0 stored, value 1 calls changeProportion(1) and then gone(), while value 0
     * does nothing.
     */
    public void changeProportion(int value) {
        if (value != (int) SPrefUtils.getValue("proportion", 0)) {
            if (proportionChangeListener != null) {
                proportionChangeListener.changeProportion(value);
                gone();
            }
        }
    }

    /**
     * Builds one vertical helper per tab, each over the tab view and its panel views in the order
     * given.
     */
    private void initFocusHelper() {
        playListFocusHelper = new FocusHelper(FocusHelper.VERTICAL, rootView, playList, bottomMenuListView1.getRecyclerView(), bottomMenuListView1.getRecyclerViewNav());
        // The content list's index comes from the nav list position through getIndexByNav, while
        // the nav list uses its adapter's selected index; both tie the target item to the current
        // selection.
        playListFocusHelper.setRecyclerViewFocusListener(bottomMenuListView1.getRecyclerView(), new FocusHelper.RequestFocusIndex() {
            @Override
            public int getIndex() {
                return bottomMenuListView1.getIndexByNav();
            }
        });
        playListFocusHelper.setRecyclerViewFocusListener(bottomMenuListView1.getRecyclerViewNav(), new FocusHelper.RequestFocusIndex() {
            @Override
            public int getIndex() {
                return bottomMenuListView1.getSelectAdapter().getSelectedIndex();
            }
        });
        // Returning to the tab row focuses the tab view itself.
        playListFocusHelper.setItemRequestFocusListener(playList, new FocusHelper.RequestFocusListener() {
            @Override
            public void requestFocus() {
                TencentBottomMenuPopupWindow.this.playList.requestFocus();
            }
        });

        lordMaticFocusHelper = new FocusHelper(FocusHelper.VERTICAL, rootView, lordMatic, bottomMenuListView2.getRecyclerView(), bottomMenuListView2.getRecyclerViewNav());
        lordMaticFocusHelper.setRecyclerViewFocusListener(bottomMenuListView2.getRecyclerView(), new FocusHelper.RequestFocusIndex() {
            @Override
            public int getIndex() {
                return bottomMenuListView2.getIndexByNav();
            }
        });
        lordMaticFocusHelper.setRecyclerViewFocusListener(bottomMenuListView2.getRecyclerViewNav(), new FocusHelper.RequestFocusIndex() {
            @Override
            public int getIndex() {
                return bottomMenuListView2.getSelectAdapter().getSelectedIndex();
            }
        });
        lordMaticFocusHelper.setItemRequestFocusListener(lordMatic, new FocusHelper.RequestFocusListener() {
            @Override
            public void requestFocus() {
                TencentBottomMenuPopupWindow.this.lordMatic.requestFocus();
            }
        });

        // The definition list's index is the currently selected definition in the adapter.
        definitionFocusHelper = new FocusHelper(FocusHelper.VERTICAL, rootView, definition, definitionRecyclerView);
        definitionFocusHelper.setRecyclerViewFocusListener(definitionRecyclerView, new FocusHelper.RequestFocusIndex() {
            @Override
            public int getIndex() {
                return definitionAdapter.getCurrentSelect();
            }
        });


        moreFocusHelper = new FocusHelper(FocusHelper.VERTICAL, rootView, more, moreRoot);
        // Entering the more panel focuses the original ratio option first.
        moreFocusHelper.setItemRequestFocusListener(moreRoot, new FocusHelper.RequestFocusListener() {
            @Override
            public void requestFocus() {
                originalRatio.requestFocus();
            }
        });
    }

    /**
     * Routes keys through the focus helpers: it returns true for every event except a key-down
     * that finds no focused view inside rootView, which returns false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        super.dispatchKeyEvent(event);
        if (rootView != null) {
            // Menu closes the popup on key release; its key-down falls through to rootView like
            // any other key.
            if (event.getAction() == KeyEvent.ACTION_UP){
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU){
                    gone();
                    return true;
                }
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View view = rootView.findFocus();
                if (view == null)  {
                    return false;
                }
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // While a tab in the tab bar has focus, left and right move between tabs;
                        // inside a panel they go to the current tab's helper.
                        if (selectRelativeLayout.hasFocus()) {
                            menuFocusHelper.dispatchKeyEvent(event, view);
                        } else {
                            FocusHelper focusHelper = getFocusHelperBySelect();
                            if (focusHelper != null) {
                                focusHelper.dispatchKeyEvent(event, view);
                            }
                        }

                        return true;
                    // Up and down always go to the current tab's helper, which was built
                    // vertically over the tab and its panels.
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        FocusHelper focusHelper = getFocusHelperBySelect();
                        if (focusHelper != null) {
                            focusHelper.dispatchKeyEvent(event, view);
                        }
                        return true;
                    default:
                        break;
                }
            }

            // Keys not handled above, and every key-up except Menu, go on to the view tree.
            rootView.dispatchKeyEvent(event);
        }

        return true;
    }

    /**
     * Maps currentSelect 0 to 3 to that tab's helper; any other value gives null, which the key
     * handler skips.
     */
    private FocusHelper getFocusHelperBySelect() {
        FocusHelper focusHelper = null;
        switch (currentSelect) {
            case 0:
                focusHelper = playListFocusHelper;
                break;
            case 1:
                focusHelper = lordMaticFocusHelper;
                break;
            case 2:
                focusHelper = definitionFocusHelper;
                break;
            case 3:
                focusHelper = moreFocusHelper;
            default:
                break;
        }
        return focusHelper;
    }

    /**
     * Shows the popup full screen, starts the progress bar and sets the first focus: the
     * definition tab when lowDefinition is true, otherwise the play list tab.
     */
    public void show(boolean lowDefinition) {
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        checkKeyEvent();

        if (progressBar != null) {
            progressBar.start();
        }

        if (lowDefinition) {
            definition.requestFocus();
            // Posted to run on a later loop pass, after the definition tab's focus change has made
            // the definition list visible, and only then focuses the current definition item.
            definition.post(() -> ViewUtils.requestFocusInRecyclerView(definitionRecyclerView, definitionAdapter.getCurrentSelect()));
        } else {
            playList.requestFocus();
        }
    }

    /**
     * Stops the progress bar, dismisses the window and sets the player view manager's showing view
     * to 0.
     */
    @Override
    public void gone() {
        super.gone();
        if (progressBar != null) {
            progressBar.end();
        }
        dismiss();
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
    }

    public void setData(List<TencentSubContent> styleData) {
        bottomMenuListView1.setData(styleData == null ? new ArrayList<>() : styleData);
    }

    /**
     * Replaces the second list, then rebuilds the tab visibility and menu focus order from the
     * same data, so a null or empty list hides the tab.
     */
    public void setLordMaticData(List<TencentContent> styleData) {
        bottomMenuListView2.setData(styleData == null ? new ArrayList<>() : styleData);
        //如果没有大咖秀数据则直接处理焦点问题
        showLoadMatic(styleData);
    }

    public void setLordMaticSelectPositon(int position , boolean isPay) {
        bottomMenuListView2.setSelectPosition(position , false);
    }

    public void setSelectPositon(int position , boolean isPay) {
        bottomMenuListView1.setSelectPosition(position, isPay);
    }

    public void setVipImg(int resId) {
        bottomMenuListView1.getAdapter().setVipImg(resId);
    }

    public void setTidbits(boolean isTidbits) {
        bottomMenuListView1.getAdapter().setTidbit(isTidbits);
    }

    public void setDefinitionChangeListener(DefinitionChangeListener definitionChangeListener) {
        if (definitionAdapter != null) {
            definitionAdapter.setDefinitionChangeListener(definitionChangeListener);
        }
    }

    public void setVideoInfo(KTTV_NetVideoInfo info) {
        if (definitionAdapter != null) {
            definitionAdapter.setVideoInfo(info);
        }
    }

    /**
     * Shows only the panel at currentSelect and hides the rest; a value outside 0 to 3 hides every
     * panel.
     */
    private void changeSelectView() {
        for (int i = 0; i < selectList.size(); i++) {
            if (currentSelect == i) {
                selectList.get(i).setVisibility(View.VISIBLE);

            } else {
                selectList.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dims every tab label first and then brightens the new selection; the order matters, because
     * the reset would otherwise undo the highlight.
     */
    private void setCurrentSelect(int select) {
        currentSelect = select;
        changeSelectView();
        playList.setTextColor(context.getResources().getColor(R.color.color_99_e5e5e5));
        lordMatic.setTextColor(context.getResources().getColor(R.color.color_99_e5e5e5));
        definition.setTextColor(context.getResources().getColor(R.color.color_99_e5e5e5));
        more.setTextColor(context.getResources().getColor(R.color.color_99_e5e5e5));
        switch (select) {
            case 0:
                playList.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
                break;
            case 1:
                lordMatic.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
                break;
            case 2:
                definition.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
                break;
            case 3:
                more.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
                break;
            default:
                break;
        }
    }


    /**
     * Tab focus listener holding the tab's index and its focus indicator view.
     */
    public class SelectFocusListener implements View.OnFocusChangeListener {

        private int select;
        private View focusView;

        public SelectFocusListener(int select, View focusView) {
            this.select = select;
            this.focusView = focusView;
        }


        /**
         * Gaining focus selects the tab, then shows and scales its indicator. Losing focus scales
         * it back, hides the indicator and recolours the current tab's label. Because the old view
         * loses focus before the new one gains it, moving into the panel keeps that colour, while
         * moving to another tab lets that tab's setCurrentSelect reset all labels.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setCurrentSelect(select);
            }
            if (hasFocus) {
                focusView.setVisibility(View.VISIBLE);
                ScaleUtils.getInstance().onItemGetFocus(v, false);
                // The indicator is scaled only once it has a measured size; at zero width or
                // height, as before its first layout, the scale step is skipped.
                if (focusView.getMeasuredWidth() != 0 && focusView.getMeasuredHeight() != 0) {
                    ScaleUtils.getInstance().onItemGetFocus(focusView, false);
                }
            } else {
                ScaleUtils.getInstance().onItemLoseFocus(v, false);
                if (focusView.getMeasuredWidth() != 0 && focusView.getMeasuredHeight() != 0) {
                    ScaleUtils.getInstance().onItemLoseFocus(focusView, false);
                }
                focusView.setVisibility(View.GONE);
                changeCurrentTextColor();
            }
        }
    }

    /**
     * Gives the current tab the colour for a selected tab without focus, which differs from the
     * focused colour that setCurrentSelect applies.
     */
    private void changeCurrentTextColor(){
        switch (currentSelect){
            case 0:
                playList.setTextColor(context.getResources().getColor(R.color.color_ff_6fd0fe));
                break;
            case 1:
                lordMatic.setTextColor(context.getResources().getColor(R.color.color_ff_6fd0fe));
                break;
            case 2:
                definition.setTextColor(context.getResources().getColor(R.color.color_ff_6fd0fe));
                break;
            case 3:
                more.setTextColor(context.getResources().getColor(R.color.color_ff_6fd0fe));
                break;
            default:
                break;
        }
    }

    public void setSkipListener(SkipListener skipListener) {
        this.skipListener = skipListener;
    }

    /**
     * The same listener goes to both the list view and its adapter.
     */
    public void setListener(OnItemClickListener onItemClickListener) {
        bottomMenuListView1.setListener(onItemClickListener);
        bottomMenuListView1.getAdapter().setOnItemClickListener(onItemClickListener);
    }

    public void setLordMaticClickListener(OnItemClickListener onItemClickListener) {
        bottomMenuListView2.setListener(onItemClickListener);
        bottomMenuListView2.getAdapter().setOnItemClickListener(onItemClickListener);
    }

    public void setProportionChangeListener(ProportionChangeListener proportionChangeListener) {
        this.proportionChangeListener = proportionChangeListener;
    }
}
