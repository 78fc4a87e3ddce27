/*
 * Shows 100 text items in a NewTvRecycleView laid out horizontally or vertically, chosen by one
 * static flag that selects both the activity layout and the item layout. onCreate builds the data,
 * sets alignment and direction with the spacing dimensions, attaches DemoAdapter and preselects
 * index 80. A radio group switches the alignment and then requests default focus, and a button
 * reselects index 20. The activity is also the adapter's listener: focus changes go to ScaleUtils
 * and clicks show a toast. Lifecycle and key callbacks wrap their super calls in tracing hooks.
 */
package tv.newtv.cboxtv;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class Demo extends FragmentActivity implements AdapterListen<String> {

    /**
     * Static and never reassigned in this class, so the activity layout, the direction code and
     * DemoAdapter's item layout always agree; the static nested adapter can read it without an
     * activity reference.
     */
    private static boolean usHorizontal = true;
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns closes it at the end of
        // this method, so the whole creation falls inside the trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        if (usHorizontal) {
            setContentView(R.layout.activity_horizontal_demo);
        } else {
            setContentView(R.layout.activity_vertical_demo);
        }


        List<String> data = new ArrayList<>();
        // Produces the labels "ITEM-0" through "ITEM-99", formatting the number with the default
        // locale.
        for (int i = 0; i < 100; i++) {
            data.add(String.format(Locale.getDefault(), "ITEM-%d", i));
        }

        final NewTvRecycleView recycleView = findViewById(R.id.recycle_view);
        // getDimensionPixelSize converts the dimension resources to whole pixels before they are
        // passed as spacing.
        int spaceWidth = getResources().getDimensionPixelSize(R.dimen.width_50px);
        int spaceHeight = getResources().getDimensionPixelSize(R.dimen.height_50px);

        // align: 0 = default, 1 = header, 2 = center
        recycleView.setAlign(2);
        recycleView.setDirection(usHorizontal ? 0 : 1, spaceWidth, spaceHeight);
        DemoAdapter adapter = new DemoAdapter(recycleView, this);
        recycleView.setNewTvAdapter(adapter);

        // setData only stores the list reference, so notifyDataSetChanged must follow for the
        // items to be drawn.
        adapter.setData(data);
        adapter.notifyDataSetChanged();

        recycleView.setBackgroundColor(Color.GREEN);

        RadioGroup group = findViewById(R.id.align_group);

        if (group != null) {
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The view is looked up again by id rather than captured, so each case
                    // null-checks it before changing alignment.
                    NewTvRecycleView view = findViewById(R.id.recycle_view);
                    // Checked ids map to the alignment codes 2, 0 and 1 described above; any other
                    // id leaves alignment unchanged but still reaches the focus request below.
                    switch (checkedId) {
                        case R.id.align_center:
                            if (view != null) {
                                view.setAlign(2);
                            }
                            break;

                        case R.id.align_default:
                            if (view != null) {
                                view.setAlign(0);
                            }
                            break;

                        case R.id.align_header:
                            if (view != null) {
                                view.setAlign(1);
                            }
                            break;
                    }

                    if (view != null) {
                        view.requestDefaultFocus();
                    }
                }
            });
        }

        // Runs after the adapter and its 100 items are attached, so index 80 (label "ITEM-80") is
        // within the list.
        recycleView.setSelectedIndex(80);

        // Unlike the radio group, this lookup is not null-checked, so both layouts must contain
        // focus_reset or onCreate throws a NullPointerException.
        findViewById(R.id.focus_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit hooks bracket the reselection, which moves the selection to
                // index 20 ("ITEM-20").
                NBSActionInstrumentation.onClickEventEnter(view, this);
                recycleView.setSelectedIndex(20);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onFocusChange(View view, int position, boolean hasFocus, boolean selected, String data,
                              List<String> list) {
        // The item view goes to ScaleUtils' gain handler or loss handler depending on hasFocus
        // alone.
        if (hasFocus) {
            ScaleUtils.getInstance().onItemGetFocus(view);
        } else {
            ScaleUtils.getInstance().onItemLoseFocus(view);
        }
    }

    @Override
    public void onItemClick(String s, int position) {
        // Shows the bound data string, for example "ITEM-5", not the displayed title that has the
        // position appended.
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is recorded before the default handling, and the result of super is returned
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end hooks bracket super.onRestart, and onResume and onStart follow the same
        // pattern; onStop only reports the stop before calling super.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * Holds only a reference to the list given to setData; getData returns null until setData is
     * called.
     */
    private static class DemoAdapter extends NewTvAdapter<String, DemoViewHolder> {

        private List<String> mData;

        DemoAdapter(RecyclerView recyclerView, AdapterListen<String> listen) {
            super(recyclerView, listen, false);
        }

        @Override
        protected DemoViewHolder createViewHolder(int viewType, ViewGroup parent) {
            // attachToRoot is false, so the RecyclerView adds the inflated item itself; the item
            // layout follows the same orientation flag as the activity.
            return new DemoViewHolder(LayoutInflater.from(parent.getContext()).inflate(usHorizontal ?
                    R.layout.demo_horizontal_item : R.layout.demo_vertical_item, parent, false));
        }

        @Override
        protected void onBind(String data, DemoViewHolder holder, boolean selected) {
            // The title joins the data with the adapter position, so item 7 reads "ITEM-7-7".
            holder.setTitle(data + "-" + holder.getAdapterPosition());
            // A selected item shows red text, and any other item shows white.
            holder.setSelected(selected);
        }

        @Override
        public List<String> getData() {
            return mData;
        }

        void setData(List<String> data) {
            mData = data;
        }

        @Override
        protected int getFocusDrawableID() {
            return 0;
        }

        @Override
        protected int getItemFocusID() {
            return R.id.focus;
        }
    }

    /**
     * Finds the title TextView once in the constructor, so binding reuses the cached reference
     * instead of searching the item view each time.
     */
    private static class DemoViewHolder extends NewTvViewHolder {

        private TextView titleView;

        DemoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_view);
        }

        void setSelected(boolean selected) {
            titleView.setTextColor(selected ? Color.RED : Color.WHITE);
        }

        void setTitle(String title) {
            titleView.setText(title);
        }
    }

}
