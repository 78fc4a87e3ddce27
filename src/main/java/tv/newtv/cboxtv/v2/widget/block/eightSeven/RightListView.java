/*
 * Shows a vertical list of programs in a grid recycler view and tracks one selected index,
 * reporting each change to an OnItemChange listener. The selection moves in three ways: focus
 * landing on an item through requestChildFocus, selectedNext stepping forward with wrap-around,
 * and setData re-announcing the current index after new data arrives. setSelectedIndex is the only
 * place the index is assigned; it also mirrors the index into the recycler view and calls the
 * listener. Drawing order is overridden so the focused direct child is drawn after its siblings,
 * on top of them.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.cms.bean.Program;

import java.util.List;

import tv.newtv.cboxtv.v2.lib.recycleview.XAdapter;
import tv.newtv.cboxtv.v2.lib.recycleview.XRecycleView;
import tv.newtv.cboxtv.v2.lib.recycleview.XViewHolder;
import tv.newtv.plugin.mainpage.R;

@SuppressWarnings("all")
@NBSInstrumented

public class RightListView extends LinearLayout implements View.OnClickListener {

    private XRecycleView mListView;
    private List<Program> mPrograms;
    /**
     * Starts at 0, so the first program counts as selected until focus or selectedNext moves it;
     * the index is checked against the list size only before the listener call.
     */
    private int selectedIndex = 0;
    private OnItemChange mOnItemChange;
    public RightListView(Context context) {
        this(context,null);
    }

    public RightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Without this, getChildDrawingOrder below is never consulted when the children are drawn.
        setChildrenDrawingOrderEnabled(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.login_right_layout,this,true);

        mListView = findViewById(R.id.list_view);
        mListView.setLayoutManager(XRecycleView.ALIGN_MODE_FIRST,GridLayoutManager.VERTICAL);
        RightAdapter adapter = new RightAdapter();
        adapter.selectUseClick();
        mListView.setAdapter(adapter);
        // The adapter gets the still-null list here; real rows appear once setData supplies
        // programs.
        adapter.update(mPrograms);
    }

    public void setOnItemChange(OnItemChange l){
        mOnItemChange = l;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // The index is the adapter position of the grid item that holds the focus.
        RecyclerView.ViewHolder holder = mListView.findContainingViewHolder(focused);
        if (holder != null) {
            setSelectedIndex(holder.getAdapterPosition(),false);
        }
    }

    private View currentChildView;

    /**
     * Returns early when the index is unchanged unless forceSelected is set, so focus settling
     * again on the same item does not call the listener twice. The listener fires only when a
     * program exists at the index: with 3 programs, index 3 still reaches the recycler view but
     * skips the callback.
     */
    private void setSelectedIndex(int index,boolean forceSelected){
        if(selectedIndex == index && !forceSelected){
            return;
        }
        selectedIndex = index;
        if(mListView != null) {
            mListView.setSelectedIndex(selectedIndex);
        }
        if(mOnItemChange != null && mPrograms != null && selectedIndex < mPrograms.size()) {
            mOnItemChange.onChange(selectedIndex,mPrograms.get(selectedIndex));
        }
    }

    public void selectedNext(){
        // Wraps to 0 after the last program. With 3 programs the sequence is 0, 1, 2, 0. The bound
        // is the program count, not this layout's child count.
        int count = mPrograms == null ? 0 : mPrograms.size();
        setSelectedIndex(selectedIndex+1 >= count ? 0 : selectedIndex+1,false);
    }

    public boolean requestDefaultFocus(){
        // The first view looked up is cached. Later calls reuse it even after selectedIndex has
        // moved. It is the selected grid item, or the grid while that item is not laid out.
        if(currentChildView == null){
            View item = mListView.getLayoutManager().findViewByPosition(selectedIndex);
            currentChildView = item != null ? item : mListView;
        }
        return currentChildView.requestFocus();
    }

    public void setData(List<Program> mPrograms){
        this.mPrograms = mPrograms;
        if(mListView != null){
            if(mListView.getAdapter() != null && mListView.getAdapter() instanceof RightAdapter) {
                ((RightAdapter) mListView.getAdapter()).update(this.mPrograms);
            }
        }
        // Forced, so the listener hears the current index together with the new list even when the
        // index has not changed; an index past the new list's end is kept and only the callback is
        // skipped.
        setSelectedIndex(selectedIndex,true);
    }

    /**
     * No position is passed, so the only item information a listener holds is what onChange last
     * reported.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if(mOnItemChange != null){
            mOnItemChange.onItemClick();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void updateData(View root,Program program){
        TextView title = root.findViewById(R.id.title_text);
        TextView subTitle = root.findViewById(R.id.sub_title_text);
        title.setText(program.getTitle());
        String tempSub = program.getSubTitle();
        if(!TextUtils.isEmpty(tempSub)){
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(tempSub);
        }else{
            subTitle.setVisibility(GONE);
        }
    }

    /**
     * Swaps the focused child into the last drawing slot so it draws on top. With 3 children and
     * child 0 focused, slots 0, 1 and 2 draw children 2, 1 and 0. When no child has focus, or the
     * focused one is already last, the normal order is kept.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View child = getFocusedChild();
        if(child == null){
            return super.getChildDrawingOrder(childCount,i);
        }

        int focusPosition = indexOfChild(child);
        if(focusPosition < childCount - 1) {
            if (i == childCount - 1) {
                return focusPosition;
            }
            if ((focusPosition == i)) {
                return childCount-1;
            }
        }
        return i;
    }

    /**
     * Binds one program to a row built from login_item_layout; getFocusId hands XViewHolder the id
     * of the row's focus layout.
     */
    private static class RightViewHolder extends XViewHolder{

        RightViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected int getFocusId() {
            return R.id.focus_layout;
        }

        public void update(Program program){
            TextView title = itemView.findViewById(R.id.title_text);
            TextView subTitle = itemView.findViewById(R.id.sub_title_text);
            title.setText(program.getTitle());
            String tempSub = program.getSubTitle();
            // An empty or null subtitle hides its view with GONE rather than INVISIBLE, so the row
            // takes no space for it.
            if(!TextUtils.isEmpty(tempSub)){
                subTitle.setVisibility(VISIBLE);
                subTitle.setText(tempSub);
            }else{
                subTitle.setVisibility(GONE);
            }
        }
    }

    private static class RightAdapter extends XAdapter<Program,RightViewHolder>{

        /**
         * Holds the list reference the view passes in; update swaps it and redraws every row
         * through notifyDataSetChanged.
         */
        private List<Program> mPrograms;

        public void update(List<Program> programs){
            mPrograms = programs;
            notifyDataSetChanged();
        }

        @Override
        protected int getItemLayout(int viewType) {
            return R.layout.login_item_layout;
        }

        @Override
        protected List<Program> getData() {
            return mPrograms;
        }

        @Override
        protected RightViewHolder createViewHolder(View root) {
            return new RightViewHolder(root);
        }

        /**
         * Each row is rebuilt from its program alone; position and useablePosition play no part in
         * binding.
         */
        @Override
        protected void bindData(RightViewHolder holder, Program data, final int position, boolean useablePosition) {
            holder.update(data);
        }

        @Override
        protected void onItemChange(Program data, int position) {

        }

        @Override
        protected void onFocusChange(RightViewHolder holder, boolean hasFocus) {

        }
    }

    /**
     * onChange receives the selected index with its program; onItemClick carries no arguments.
     */
    public interface OnItemChange{
        void onChange(int position, Program program);
        void onItemClick();
    }

}
