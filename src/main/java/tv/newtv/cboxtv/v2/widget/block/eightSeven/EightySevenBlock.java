/*
 * Lays out one page block as a login-state panel, a poster player and a vertical list of programs,
 * and keeps the poster and list in step. setData splits the page's programs: the first goes to the
 * login-state view, the next fifteen at most fill the list, and the poster starts on the first
 * listed one. Selecting a list row swaps the poster's content, and when the poster reports an
 * index as complete the list selection moves to the next row. A window-wide focus listener pauses
 * or resumes the poster's automatic switching, and interruptKeyEvent routes D-pad moves between
 * poster and list.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.callback.ScreenListener;

import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.IBlock;
import tv.newtv.cboxtv.cms.mainPage.ICustomBlock;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.util.ViewUtil;
import tv.newtv.plugin.mainpage.R;

public class EightySevenBlock extends FrameLayout implements IBlock, ICustomBlock, CellListener {

    private LoginStateView mLoginStateView;
    private PosterView mPosterView;
    private MRecycleView mRecycleView;
    private View mRightContainer;
    /**
     * Set by setData and read when the poster is given data and when a program is opened.
     */
    private Page mPage;
    private Adapter mAdapter;
    /**
     * Handed to the poster with each setData call and used by processOpenCell.
     */
    private IBlockBuilder mBlockBuilder;
    private View posterContainer;
    /**
     * Runs on every focus change in the window. Automatic poster switching is cancelled while the
     * list is only partly on screen or holds focus, and started otherwise. It therefore runs only
     * while the list is fully visible and focus is elsewhere.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener onGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if(mRecycleView == null || mPosterView == null){
                return;
            }
            if(!ViewUtil.isShowComplete(mRecycleView)){
                mPosterView.cancelAutoChange();
                return;
            }
            if(mRecycleView.hasFocus()){
                mPosterView.cancelAutoChange();
            }else{
                mPosterView.startAutoChange();
            }
        }
    };

    /**
     * The focus listener is added here and removed on detach, so it is active only while the block
     * is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    public EightySevenBlock(@NonNull Context context) {
        this(context, null);
    }

    public EightySevenBlock(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EightySevenBlock(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    /**
     * Inflates the layout and wires the list, login-state view and poster together. The poster and
     * its container are looked up by tag, not by id, so the layout must carry those tags.
     */
    private void initialized(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_87_view, this, true);
        mRightContainer = findViewById(R.id.right_container);
        mRecycleView = findViewById(R.id.list_container);
        mRecycleView.setAlignMode(MRecycleView.MODE_NECK);
        mAdapter = new Adapter(new MRecycleView.AdapterListener<Program, VHolder>() {

            // Last holder whose program was sent to the poster; a repeated selection of the same
            // holder does not reload the poster.
            private VHolder selectedHolder;

            @Override
            public void onItemSelected(Program data, VHolder vHolder) {
                // A selected row performs the poster's click, so the row leads to the same
                // handling as clicking the poster.
                mPosterView.performClick();
            }

            @Override
            public void onSelectedChange(Program data, VHolder vHolder) {
                // With more than four rows, the first and last rows turn off padding clipping and
                // ask the adapter for four visible rows from an anchor. Any middle row restores
                // clipping and clears that list. For 15 rows, selecting row 14 calls
                // setItemVisible with start 10 and count 4.
                if (mAdapter != null && mAdapter.getItemCount() > 4) {
                    if (vHolder.getAdapterPosition() == 0) {
                        mRecycleView.setClipToPadding(false);
                        mAdapter.setItemVisible(mRecycleView, 4, 4);
                    } else if (vHolder.getAdapterPosition() == mAdapter.getItemCount() - 1) {
                        mRecycleView.setClipToPadding(false);
                        mAdapter.setItemVisible(mRecycleView, mAdapter.getItemCount() - 5, 4);
                    } else {
                        mRecycleView.setClipToPadding(true);
                        mAdapter.clearVisibleList(mRecycleView);
                    }
                }
                if(mPosterView != null && selectedHolder != vHolder){
                    selectedHolder = vHolder;
                    // The last argument is true when the list lacks focus, the same condition
                    // under which the focus listener allows automatic switching.
                    mPosterView.setData(mPage, data,vHolder.getAdapterPosition(),mBlockBuilder,!mRecycleView.hasFocus());
                }
            }

            @Override
            public void onFocusChange(Program data, VHolder vHolder, boolean isFocus) {

            }
        }, MRecycleView.Adapter.ACTION_TYPE_FOCUS_SELECTED);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecycleView.setAdapter(mAdapter);
        if (mPage != null) {
            mAdapter.update(mPage.getPrograms());
        }
        mLoginStateView = findViewById(R.id.login_state);
        // Registers this block so that open-cell requests from the login-state view reach
        // processOpenCell.
        mLoginStateView.setCellListener(this);
        mPosterView = findViewWithTag("block_poster");
        // Both the poster and its container forward clicks to the poster's own onClick, bracketed
        // by the click-instrumentation enter and exit calls.
        mPosterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                mPosterView.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        posterContainer = findViewWithTag("block_poster_container");
        posterContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                mPosterView.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        posterContainer.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mPosterView.setFocusChange(hasFocus);
            }
        });
        mPosterView.setCompleteListener(new PosterView.CurrentComplete() {
            @Override
            public void onCurrentComplete(int index) {
                // Moves to the next row and wraps to the first after the last. With 15 rows,
                // completion at index 14 gives 15, which exceeds 14, so row 0 is selected. With no
                // rows the index also becomes 0.
                index += 1;
                if (index > mAdapter.getItemCount() - 1) {
                    index = 0;
                }
                mRecycleView.setSelectedIndex(index);
            }
        });
        mPosterView.setScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {
            }

            @Override
            public void exitFullScreen(boolean reFullScreen) {
                // Focus goes back to the list after full screen only when the list held focus.
                // Focusability is switched on just for the focus requests and off again afterward.
                if (mRecycleView.hasFocus()) {
                    mRecycleView.setFocusable(true);
                    mRecycleView.requestFocus();
                    mRecycleView.requestDefaultFocus();
                    mRecycleView.setFocusable(false);
                }
            }
        });
    }

    /**
     * Unregisters the focus listener and destroys the login-state and poster views. mPosterView is
     * nulled, which the focus listener also checks for.
     */
    @Override
    public void destroy() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
        onGlobalFocusChangeListener = null;
        if (mLoginStateView != null) {
            mLoginStateView.destroy();
            mLoginStateView = null;
        }
        if (mPosterView != null) {
            mPosterView.destroy();
            mPosterView = null;
        }
    }

    @Override
    public View getFirstFocusView() {
        // The poster container is the block's entry point for focus.
        return posterContainer;
    }

    @Override
    public boolean requestDefaultFocus() {
        if (mRecycleView != null) return mRecycleView.requestDefaultFocus();
        return false;
    }

    /**
     * Does nothing when the page or its program list is null or empty. The builder passed to the
     * poster here is whatever setBlockBuilder stored before this call.
     */
    @Override
    public void setData(Page page) {
        mPage = page;
        if(mPage != null && mPage.getPrograms() != null && mPage.getPrograms().size() > 0){
            List<Program> programs = page.getPrograms();
            // The list gets page programs 1 through 15 at most, so list row p shows page program
            // p+1. That is why the poster starts on program 1 with position 0. With a single
            // program the list is empty and the poster is not set.
            mAdapter.update(subList(programs, 1, 15));
            if (mPage.getPrograms().size() > 1) {
                mPosterView.setData(mPage, mPage.getPrograms().get(1),0,mBlockBuilder,!mRecycleView.hasFocus());
            }
            if (mLoginStateView != null) {
                mLoginStateView.setLastBlockData(page.getPrograms().get(0));
            }
        }
    }

    @Nullable
    private <T> List<T> subList(List<T> programs,int offset,int limit) {
        if(programs == null || programs.size() < offset){
            return null;
        }
        int resLimit = programs.size() - offset > limit ? limit : programs.size() - offset;
        int stopOffset = offset + resLimit;
        return programs.subList(offset, programs.size() < stopOffset ? programs.size() - offset : stopOffset);
    }

    @Override
    public void setPageUUID(String uuid, String pageId, String blockName) {
        // Only the uuid is passed on, to the poster.
        mPosterView.setPageUUID(uuid);
    }

    @Override
    public void setBlockBuilder(IBlockBuilder blockBuilder) {
        mBlockBuilder = blockBuilder;
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()){
                // Right from the poster jumps to the list's default row. Right inside the list is
                // consumed, so focus stays in the block.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(posterContainer != null && posterContainer.hasFocus()){
                        if(mRecycleView != null) {
                            mRecycleView.requestDefaultFocus();
                            return true;
                        }
                    }else if(mRecycleView != null && mRecycleView.hasFocus()){
                        return true;
                    }
                    break;
                // Left goes to default handling only while the list or poster has focus; otherwise
                // it is consumed.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(mRecycleView.hasFocus() || posterContainer.hasFocus()){
                        return false;
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                   return false;
                // Down from the poster passes through. When focus arrives from outside the block,
                // down lands on the poster container. Down elsewhere inside the block passes
                // through.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(posterContainer.hasFocus()){
                        return false;
                    }
                    if(!hasFocus()){
                        posterContainer.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void processOpenCell(Program program) {
        mBlockBuilder.processOpenCell(mPage.getBlockTitle(), program);
    }

    /**
     * Holds the list's programs and remembers the row last bound in selected state.
     * getDefaultIndex returns that row as the one to focus by default.
     */
    private static class Adapter extends MRecycleView.Adapter<Program, VHolder> {

        /**
         * Null until update is called, and also null when subList found fewer programs than its
         * offset.
         */
        private @Nullable
        List<Program> mPrograms;
        private int selectedIndex = 0;

        public Adapter(MRecycleView.AdapterListener<Program, VHolder> adapterListener, int mode) {
            super(adapterListener, mode);
        }

        void update(List<Program> programs) {
            mPrograms = programs;
        }

        @Override
        protected List<Program> getData() {
            return mPrograms;
        }

        @Override
        protected int getDefaultIndex() {
            return selectedIndex;
        }

        @Override
        public void onItemFocusChange(VHolder viewHolder, boolean hasFocus) {
            super.onItemFocusChange(viewHolder, hasFocus);
            // The selected state of both text views follows row focus.
            viewHolder.titleView.setSelected(hasFocus);
            viewHolder.subTitleView.setSelected(hasFocus);
        }

        @Override
        protected VHolder buildViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_item_layout, parent, false);
            return new VHolder(view);
        }

        @Override
        public void bindViewHolder(@NonNull VHolder holder, int position, Program data) {
            // Copies the holder's selected state onto the row view and records that row's position
            // as the default index.
            boolean isSel = holder.isSelected();
            holder.itemView.setSelected(isSel);
            if (isSel) {
                selectedIndex = holder.getAdapterPosition();
            }
            if (data != null && holder.titleView != null) {
                holder.titleView.setText(data.getTitle());
                String subTitle = data.getSubTitle();
                // An empty or null subtitle hides its view, so rows without one collapse to the
                // title alone.
                if (TextUtils.isEmpty(subTitle)) {
                    holder.subTitleView.setVisibility(GONE);
                } else {
                    holder.subTitleView.setVisibility(VISIBLE);
                    holder.subTitleView.setText(subTitle);
                }
            }
        }
    }


    /**
     * Row holder with title and subtitle text views; getFocusId reports the focus_layout id to the
     * base holder.
     */
    private static class VHolder extends MRecycleView.AbsViewHolder {

        private TextView titleView;
        private TextView subTitleView;

        VHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_text);
            subTitleView = itemView.findViewById(R.id.sub_title_text);
        }

        @Override
        protected int getFocusId() {
            return R.id.focus_layout;
        }
    }
}
