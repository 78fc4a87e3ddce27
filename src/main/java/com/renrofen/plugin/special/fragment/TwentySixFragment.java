/*
 * Shows a special-topic page as a vertical list of program rows and steers remote-control
 * navigation over it. setModuleInfo keeps the first page of a result, and bindData feeds that
 * page's programs to the adapter. bindData runs both from setModuleInfo and at the end of setUpUI,
 * so data that arrives before or after the views exist is shown. The focus listener records the
 * focused row in currentFocusIndex and slides the top bar and list. dispatchKeyEvent reads that
 * index and the row's view type to throttle D-pad keys, scroll inner ScrollViews and limit
 * left/right moves. Row clicks open the member center or a video screen, chosen by action type.
 */
package com.renrofen.plugin.special.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.util.KeyEventUtils;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.logger.LoggerManager;
import com.renrofen.plugin.details.views.FocusFrameLayout;
import com.renrofen.plugin.special.adapter.TwentySixAdapter;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

/**
 * Acts as the adapter's listener, so row clicks arrive in onItemClick and focus callbacks in
 * onFocusChange.
 */
public class TwentySixFragment extends BaseSpecialContentFragment implements AdapterListen<Program> {

    private NewTvRecycleView mRecycleView;
    private TwentySixAdapter mAdapter;
    private Page mPage;
    /**
     * Adapter position of the focused row, set by the focus-child listener; 0 is the first row,
     * where Up leaves the list for the top bar.
     */
    private int currentFocusIndex = 0;
    /**
     * Time in milliseconds of the last direction key-down let through by isClickQuick; the initial
     * 0 lets the first press pass.
     */
    private long clickStamp = 0;
    private View topBar;
    private View focusChild = null;
    private Button homeBtn;
    /**
     * View tagged "director" in the layout, shown only while the first row has focus.
     */
    private View director;

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the rows and unbinds the adapter from the list, then releases the adapter;
        // mAdapter and mRecycleView are set in setUpUI, and this throws a NullPointerException if
        // they were never set.
        mAdapter.updateData(null);
        mAdapter.notifyDataSetChanged();
        mRecycleView.setNewTvAdapter(null);
        mAdapter.release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.special_twenty_six_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setUpUI(View rootView) {
        mRecycleView = rootView.findViewById(R.id.recycle_view);

        topBar = rootView.findViewById(R.id.top_bar);
        director = rootView.findViewWithTag("director");
        homeBtn = rootView.findViewById(R.id.home_btn);
        //跳转到首页
        if (homeBtn != null) {

            // Logs the click first, while mPage is still held, then restarts MainActivity and
            // finishes every activity tracked by ActivityStacks.
            homeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadFavoriteLog();

                    Intent intent = new Intent(getContext(), MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity
                    // starts as the root of a fresh task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(intent);
                    ActivityStacks.get().finishAllActivity();
                }
            });
        }

        // Pixel sizes: the gap between rows, the 120px-dimension offset used both to hide the top
        // bar and to place the list below it, and the larger list offset used while the first row
        // is focused.
        int gap = getResources().getDimensionPixelSize(R.dimen.height_50px);
        int top_bar_space = getResources().getDimensionPixelSize(R.dimen.height_120px);
        int recycler_view_ArrayList_space = getResources().getDimensionPixelSize(R.dimen.height_350px);
        mRecycleView.setDirection(RecyclerView.VERTICAL, 0, gap);
        mRecycleView.setAlign(1);
        mAdapter = new TwentySixAdapter(mRecycleView, this, false);
        // Example: focusing row 0 shows the director view and animates the top bar to translationY
        // 0 and the list to the 350px dimension. Focusing row 3 hides the director, slides the top
        // bar up by the 120px dimension and moves the list to 120px.
        mRecycleView.setOnFocusChildChangeListener(new NewTvRecycleView.OnFocusChildChange() {
            @Override
            public void onFocusChildChange(View view) {
                RecyclerView.ViewHolder holder = mRecycleView.getChildViewHolder(view);
                if (holder == null) {
                    return;
                }


                // The cast assumes the list's parent gives it margin layout params; otherwise a
                // ClassCastException is thrown.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecycleView.getLayoutParams();
                currentFocusIndex = holder.getAdapterPosition();
                Log.d("26Fragment", "onFocusChildChange() pos=" + currentFocusIndex);
                if (currentFocusIndex == 0) {
                    director.setVisibility(View.VISIBLE);
                    togetherAnimation(0f, topBar, recycler_view_ArrayList_space, mRecycleView);
                } else {
                    director.setVisibility(View.GONE);
                    // Skips the animation when the list's layout top margin already equals the
                    // top-bar offset; the animation itself changes translationY, not the margin.
                    if (params.topMargin == top_bar_space) {
                        return;
                    }
                    togetherAnimation(-top_bar_space, topBar, top_bar_space, mRecycleView);
                }
            }
        });
        // The adapter is attached only after the listener is set; bindData then fills it with any
        // page that arrived before the views existed.
        mRecycleView.setNewTvAdapter(mAdapter);

        bindData();
    }

    /**
     * Animates both views in parallel over 300 ms, starting from their current translationY, so an
     * interrupted slide continues from where it stopped. specialFragment is the top bar's target
     * and recyclerViewArrayList is the list's target.
     */
    private void togetherAnimation(float specialFragment, View topBar, float recyclerViewArrayList, View recycleView) {

        ObjectAnimator topObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(topBar, PropertyValuesHolder.ofFloat("translationY", topBar.getTranslationY(), specialFragment));
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(recycleView, PropertyValuesHolder.ofFloat("translationY", recycleView.getTranslationY(), recyclerViewArrayList));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(topObjectAnimator, objectAnimator);
        animatorSet.start();
    }

    /**
     * Keeps only the first page of a successful result. A null, failed or empty result sets mPage
     * to null, so bindData hands the adapter null and the list empties.
     */
    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> modelResult) {
        mPage = null;
        if (modelResult != null && modelResult.isOk()) {
            ArrayList<Page> pages = modelResult.getData();
            if (pages != null && pages.size() > 0) {
                mPage = pages.get(0);
            }
        }
        bindData();
    }

    private void bindData() {
        // mAdapter is null until setUpUI runs; in that case the page is bound at the end of
        // setUpUI instead.
        if (mAdapter != null) {
            mAdapter.updateData(mPage != null ? mPage.getPrograms() : null);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onItemContentResult(final String parentKey, final Content content,final int position) {

    }

    @Override
    public void onFocusChange(View itemView, int position, boolean hasFocus, boolean needRestoreAnimation, Program contentItem,List<Program> values) {
    }

    @Override
    public boolean hasPlayer(){
        return false;
    }

    private boolean isDirectionKey(KeyEvent keyEvent) {
        return (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN);
    }

    /**
     * Returns true to swallow a direction key. Held keys pass only on every fifth repeat: counts
     * 1–4 are swallowed, while 5 and 10 go on to the time check. Example: with clickStamp 1000, a
     * down at 1200 (200 ms later) is swallowed, and one at 1400 (400 ms) passes and becomes the
     * new stamp.
     */
    private boolean isClickQuick(KeyEvent event) {
        if (!isDirectionKey(event)) {
            return false;
        }
        int count = event.getRepeatCount();
        if (count > 0 && count % 5 != 0) {
            return true;
        }

        long current = System.currentTimeMillis();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (current - clickStamp > 300) {
                clickStamp = current;
                return false;
            }
        }

        // Reached by key-downs within 300 ms of the last accepted one and by every non-down
        // direction event, such as key-up.
        return true;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isClickQuick(event)) {
            return true;
        }

        if (mRecycleView != null && KeyEventUtils.isDirectionKey(event)) {
            boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
            View focus = mRecycleView.findFocus();
            // When the focused view inside the list is a ScrollView, Up and Down scroll it by one
            // view height while it can still move. Both the down and up events are consumed, so
            // the list does not change rows.
            if (focus != null && focus instanceof android.widget.ScrollView) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (focus.canScrollVertically(1)) {
                        Log.d("26Fragment", "can scroll to bottom");
                        if (isDown) {
                            ((android.widget.ScrollView) focus).smoothScrollBy(0, focus.getHeight());
                        }
                        return true;
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if (focus.canScrollVertically(-1)) {
                        Log.d("26Fragment","can scroll to up");
                        if (isDown) {
                            ((android.widget.ScrollView) focus).smoothScrollBy(0, -focus.getHeight());
                        }
                        return true;
                    } else {
                        // At the ScrollView's top in the first row, Up moves focus to the top bar.
                        if (isDown && currentFocusIndex == 0) {
                            topBar.requestFocus();
                            return true;
                        }
                    }
                }
            }

            // From here on only key-downs act; the other direction events are consumed.
            if (!isDown) {
                return true;
            }
            // The focused row's view type decides which left/right moves are allowed below.
            int type = mAdapter.getItemViewType(currentFocusIndex);
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (isBtnHomeFocus()) {
                    return true;
                }
                View next = FocusFinder.getInstance().findNextFocus(mRecycleView,
                        mRecycleView.findFocus(), View.FOCUS_LEFT);
                if (next != null) {
                    // Left moves only between these pairs: type 1 Button to VideoPlayerView, type
                    // 2 Button to FocusFrameLayout, type 3 FocusFrameLayout to Button. Any other
                    // target is ignored but the key is still consumed; with no target at all, the
                    // key falls through to super.
                    if ((type == 1 && focus instanceof android.widget.Button && next instanceof VideoPlayerView) ||
                            (type == 2 && focus instanceof android.widget.Button && next instanceof FocusFrameLayout) ||
                            (type == 3 && focus instanceof FocusFrameLayout && next instanceof android.widget.Button)) {
                        next.requestFocus();
                    }
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (isBtnHomeFocus()) {
                    return true;
                }
                View next = FocusFinder.getInstance().findNextFocus(mRecycleView,
                        mRecycleView.findFocus(), View.FOCUS_RIGHT);
                if (next != null) {
                    // Right allows only the mirror image of the Left pairs.
                    if ((type == 1 && focus instanceof VideoPlayerView && next instanceof android.widget.Button) ||
                            (type == 2 && focus instanceof FocusFrameLayout && next instanceof android.widget.Button) ||
                            (type == 3 && focus instanceof android.widget.Button && next instanceof FocusFrameLayout)) {
                        next.requestFocus();
                    }
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Up on the first row leaves the list for the top bar even when no ScrollView is
                // focused.
                if (currentFocusIndex == 0) {
                    topBar.requestFocus();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Looks up focus in the whole activity window, not just the list; returns true only for a
     * Button whose id is home_btn.
     */
    private boolean isBtnHomeFocus() {
        Window window = getActivity().getWindow();
        View focus = window.getDecorView().findFocus();
        return focus instanceof android.widget.Button && focus.getId() == R.id.home_btn;
    }

    /**
     * OPEN_VIPCENTER opens the member center in a new task, and OPEN_VIDEO goes through
     * JumpScreenInvoker. Any other action type, including null, does nothing, since equals is
     * called on the literal.
     */
    @Override
    public void onItemClick(Program contentItem,int position) {
        if ("OPEN_VIPCENTER".equals(contentItem.getTxtActionType())) {
            //进入会员中心
            Intent intent = new Intent(getActivity(),MemberCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }else if ("OPEN_VIDEO".equals(contentItem.getTxtActionType())){
            JumpScreenInvoker.activityJump(getContext(),contentItem);
        }

    }

    /**
     * Sends a button-click log for the home button, describing the page by its first program in
     * the original_* fields. Nothing is sent when mPage is null or has no programs, and a
     * JSONException is printed and otherwise ignored.
     */
    private void uploadFavoriteLog(){
        try {
            if (mPage != null) {

                if (mPage.getPrograms() != null && !mPage.getPrograms().isEmpty()) {
                    Program item = mPage.getPrograms().get(0);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("substanceid", "");
                    jsonObject.put("substancename", "首页");
                    jsonObject.put("topicID", "");
                    jsonObject.put("topicName", "");
                    jsonObject.put("topicPosition", "");

                    jsonObject.put("ClickType", "按钮");

                    jsonObject.put("firstLevelProgramType", "");
                    jsonObject.put("secondLevelProgramType", "");
                    jsonObject.put("recommendPosition", "");

                    jsonObject.put("original_substanceid", item.getContentId());
                    jsonObject.put("original_substancename", item.getTitle());
                    jsonObject.put("original_substanceType", item.getContentType());
                    jsonObject.put("original_firstLevelProgramType", "");
                    jsonObject.put("original_secondLevelProgramType", "");
                    // contentType falls back to an empty string. original_substanceType is put as
                    // returned, so a null there leaves that key out, because JSONObject.put with a
                    // null value removes the key.
                    jsonObject.put("contentType", item.getContentType() == null ? "" : item.getContentType());
                    LoggerManager.get().buttonClick(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
