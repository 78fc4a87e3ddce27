/*
 * Shows a race schedule in three vertical lists: categories (recycler_view1), races
 * (recycler_view2) and start times (recycler_view3). When focus moves to a new category or start
 * time, the adapter selection is updated and RaceSchedulePresenter is notified. The presenter
 * pushes data back through the RaceScheduleView methods below, including prepending or appending
 * races and setting focus targets. dispatchKeyEvent handles D-pad movement. Up or down at the ends
 * of the race list asks the presenter for the previous or next day, and left or right moves focus
 * between the columns. The content id comes from the "content_uuid" intent extra.
 */
package com.renrofen.plugin.details;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cms.bean.CateNode;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.StartTime;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.util.ViewUtils;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.presenter.RaceSchedulePresenter;
import com.renrofen.plugin.details.view.RaceScheduleView;
import com.renrofen.plugin.details.views.adapter.RaceCateAdapter;
import com.renrofen.plugin.details.views.adapter.RaceItemAdapter;
import com.renrofen.plugin.details.views.adapter.StartTimeAdapter;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle3Adapter;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ShakeUtil;
import com.renrofen.view.SpecialCommonItemDecoration;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class RaceScheduleActivity extends XBaseActivity implements RaceScheduleView {
    private static final String TAG = "RaceScheduleActivity";
    public NBSTraceUnit _nbs_trace;
    /**
     * Column order on screen is category, race list, then start times, although the view ids are
     * numbered 1, 2 and 3 differently.
     */
    private NewTvRecycleView cateRecyclerView;
    private NewTvRecycleView raceRecyclerView;
    private NewTvRecycleView timeRecyclerView;
    private RaceCateAdapter raceCateAdapter;
    private StartTimeAdapter startTimeAdapter;
    private RaceItemAdapter raceItemAdapter;
    private RaceSchedulePresenter presenter;
    private ImageView icon;
    private RelativeLayout rootView;
    /**
     * Hidden together with the icon when no image url is given.
     */
    private View splieLine;

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        // The layout must be set before the lookups below.
        setContentView(R.layout.activity_race_schedule);
        // The presenter receives the content id from the intent; if the extra is missing it gets
        // null.
        presenter = new RaceSchedulePresenter(this, this, getIntent().getStringExtra("content_uuid"));
        rootView = findViewById(R.id.root_view);
        cateRecyclerView = findViewById(R.id.recycler_view1);
        timeRecyclerView = findViewById(R.id.recycler_view3);
        raceRecyclerView = findViewById(R.id.recycler_view2);
        icon = findViewById(R.id.icon);
        splieLine = findViewById(R.id.split_line);
        raceCateAdapter = new RaceCateAdapter();
        setRecyclerView(cateRecyclerView, raceCateAdapter);
        startTimeAdapter = new StartTimeAdapter();
        setRecyclerView(timeRecyclerView, startTimeAdapter);
        raceItemAdapter = new RaceItemAdapter(this);
        setRecyclerView(raceRecyclerView, raceItemAdapter);
        // Race items get small top and bottom gaps, with a larger special gap at the top edge of
        // the list.
        raceRecyclerView.addItemDecoration(
                new SpecialCommonItemDecoration(
                        0,
                        getResources().getDimensionPixelOffset(R.dimen.height_6px),
                        0,
                        getResources().getDimensionPixelOffset(R.dimen.height_6px))
                        .setSpecialTop(getResources().getDimensionPixelOffset(R.dimen.height_50px))
                        .setSpecialBotoom(getResources().getDimensionPixelOffset(R.dimen.height_6px)));
        // Each adapter is told whether its list is moving, which is true for any state other than
        // idle.
        raceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (raceItemAdapter != null) {
                    raceItemAdapter.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });
        cateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (raceCateAdapter != null) {
                    raceCateAdapter.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });

        // Focus landing on the already selected category does nothing, so focus changes on the
        // same item do not reload data. For example, moving from 2 to 3 sets index 3 and calls
        // changeCategory(3), but moving back onto 3 again is ignored.
        raceCateAdapter.setOnFocusChangeListener(new TencentSelectStyle3Adapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(int position, View view) {
                if (raceCateAdapter
                        .getSelectIndex() == position) {
                    return;
                }
                raceCateAdapter.setCurrentSelectIndex(position);
                presenter.changeCategory(position);
            }
        });

        // Same guard as for categories: only a new start-time position updates the selection and
        // calls selectStartTime2.
        startTimeAdapter.setOnFocusChangeListener(new TencentSelectStyle3Adapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(int position, View view) {
                if (startTimeAdapter
                        .getSelectIndex() == position) {
                    return;
                }
                startTimeAdapter.setCurrentSelectIndex(position);
                Log.e(TAG, "onFocusChange: " + startTimeAdapter.getSafeSelectIndex() );
                presenter.selectStartTime2(position);
            }
        });


        // Focus changes in the race list are deliberately ignored.
        raceItemAdapter.setOnFocusChangeListener(new TencentSelectStyle3Adapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(int position, View view) {
            }
        });
    }

    private void setRecyclerView(NewTvRecycleView recyclerView, RecyclerView.Adapter adapter) {
        // Only the category adapter is given a reference to its list.
        if (adapter instanceof RaceCateAdapter) {
            ((RaceCateAdapter) adapter).setRecyclerView(recyclerView);
        }
        // All three lists scroll vertically with the focused item kept centred. Item animations
        // are turned off, and the adapter is set last, after the configuration.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setDirection(NewTvRecycleView.DIRECTION_VERTICAL);
        recyclerView.setAlign(NewTvRecycleView.ALIGN_CENTER);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // findFocus() may return null, or the parent may not be a ViewGroup. Any such
            // exception is swallowed so the key is still dispatched below.
            if (timeRecyclerView.hasFocus() || cateRecyclerView.hasFocus()) {
                ViewGroup viewGroup = (ViewGroup) rootView.findFocus().getParent();
                ShakeUtil.getInstance().checkNeedShake(viewGroup, rootView, event);
            }
        } catch (Exception e) {

        }
        // Only key-down is handled here; key-up and other actions go straight to the default
        // dispatch.
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            // Up/down at the list edges switch the day; left/right move focus between the columns
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Up on the first race item is always consumed, so focus never leaves the top
                    // of the list. The boolean from preDay only decides whether the shake feedback
                    // runs.
                    if (raceRecyclerView.hasFocus() && raceItemAdapter != null && raceItemAdapter.firstHasFocus()) {
                        raceItemShake(presenter.preDay(), event);
                        return true;
                    }

                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // Down on the last race item works the same way using nextDay.
                    if (raceRecyclerView.hasFocus() && raceItemAdapter != null && raceItemAdapter.lastHasFocus()) {
                        raceItemShake(presenter.nextDay(), event);
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // From the races, left goes to the selected category. From the times, it goes
                    // to the playing race, or to the category when the race list is empty. From
                    // the categories, the default handling applies.
                    if (!raceRecyclerView.hasFocus() && (raceItemAdapter.getItemCount() != 0 || !timeRecyclerView.hasFocus())) {
                        if (timeRecyclerView.hasFocus()) {
                            ViewUtils.requestFocusInRecyclerView(raceRecyclerView, raceItemAdapter.getPlayingPosition());
                            return true;
                        }
                    } else {
                        ViewUtils.requestFocusInRecyclerView(cateRecyclerView, raceCateAdapter.getSafeSelectIndex());
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // From the races, right goes to the selected time, or is consumed even when
                    // there are no times. From the categories, it goes to the playing race, or to
                    // the times when there are no races. From the times, the default handling
                    // applies.
                    if (!raceRecyclerView.hasFocus() && (raceItemAdapter.getItemCount() != 0 || !cateRecyclerView.hasFocus())) {
                        if (cateRecyclerView.hasFocus()) {
                            ViewUtils.requestFocusInRecyclerView(raceRecyclerView, raceItemAdapter.getPlayingPosition());
                            return true;
                        }
                    } else {
                        if(startTimeAdapter.getItemCount()>0){
                            ViewUtils.requestFocusInRecyclerView(timeRecyclerView, startTimeAdapter.getSafeSelectIndex());
                        }
                        return true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void raceItemShake(boolean needScroll, KeyEvent event) {
        // Shakes the parent of the focused view only when the presenter's day switch returned
        // true.
        if (needScroll) {
            ViewGroup viewGroup = (ViewGroup) rootView.findFocus().getParent();
            ShakeUtil.getInstance().checkNeedShake(viewGroup, rootView, event);
        }
    }

    @Override
    public void setRaceCategory(List<CateNode> cates) {
        raceCateAdapter.setData(cates);
    }

    @Override
    public void setStartTime(List<StartTime> raceStartTime) {
        startTimeAdapter.setData(raceStartTime);
    }

    @Override
    public void setRaceList(List<RaceContent> raceList) {
        raceItemAdapter.setData(raceList);
    }

    @Override
    public void setStartTimeSelectIndex(int index) {
        // Marks the index selected and scrolls the time list so that entry is visible.
        startTimeAdapter.setCurrentSelectIndex(index);
        timeRecyclerView.scrollToPosition(index);
    }

    @Override
    public void addRaceListTop(List<RaceContent> raceList) {
        // Prepends races; used when an earlier day is loaded above the current items.
        raceItemAdapter.addDataToTop(raceList);
    }

    @Override
    public void addRaceListEnd(List<RaceContent> raceList) {
        // Appends races for a later day below the current items.
        raceItemAdapter.addDataToEnd(raceList);
    }

    @Override
    public void raceScrollToPosition(int position) {
        raceRecyclerView.scrollToPosition(position);
    }

    @Override
    public void setImageUrl(String url) {
        // A null or empty url hides both the icon and the split line. Otherwise the image loads
        // with a fallback drawable used on error.
        if (TextUtils.isEmpty(url)) {
            icon.setVisibility(View.GONE);
            splieLine.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder(icon, this, url)
                    .setErrorHolder(R.drawable.cba));
        }
    }

    @Override
    public void setRaceRequestFocusPosition(int position) {
        // The adapter takes focus at this position once, when that item is next bound.
        raceItemAdapter.setRequestFocusOnce(position);
    }

    @Override
    public void cateRequestFocusByPosition(int position) {
        // For positions 6 and above the list is scrolled first, so the item view can exist before
        // focus is requested. Lower positions request focus directly.
        if (position >= 6) {
            cateRecyclerView.scrollToPosition(position);
        }
        ViewUtils.requestFocusInRecyclerView(cateRecyclerView, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing hooks wrap each lifecycle call; super must stay between the begin and end
        // calls.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
