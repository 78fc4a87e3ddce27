/*
 * Lays out a fixed grid of focusable cells and forwards clicks and focus changes to an
 * ItemGenerator. addItemGenerator replaces all children with rowCount x columnCount cells in
 * row-major order and remembers the default focus cell; onMeasure gives every child the same exact
 * size, and onLayout places child i by its row and column. The focus helpers restore the default
 * key and tell whether a move would stay inside the grid.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.newtv.plugin.mainpage.R;

/**
 * Key grid of the search keyboard: rowCount x columnCount cells of equal size (6x6 for the full
 * keyboard, 3x3 for T9, set by the grid_row_count/grid_column_count attributes). The
 * ItemGenerator makes each cell; a null holder gives a plain key button showing getItemText.
 */
public class ButtonGridLayout extends ViewGroup {

    private int rowCount;
    private int columnCount;
    private View defaultFocusView;

    public static class GridViewHolder {
        public final View itemView;

        public GridViewHolder(@Nullable View itemView) {
            this.itemView = itemView;
        }
    }

    public interface ItemGenerator<H extends GridViewHolder> {
        @Nullable
        H onCreateHolder(int position, ViewGroup parent);

        void onItemFocusChange(View view, Boolean hasFocus);

        int getDefaultPosition();

        default String getItemText(int position) {
            return "";
        }

        void onItemClick(int position, @Nullable H holder);
    }

    public ButtonGridLayout(Context context) {
        this(context, null);
    }

    public ButtonGridLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonGridLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonGridLayout);
        // Missing attributes give a 3x3 grid.
        rowCount = typedArray.getInt(R.styleable.ButtonGridLayout_grid_row_count, 3);
        columnCount = typedArray.getInt(R.styleable.ButtonGridLayout_grid_column_count, 3);
        typedArray.recycle();
    }

    @SuppressWarnings("unchecked")
    public <H extends GridViewHolder> void addItemGenerator(final ItemGenerator<H> itemGenerator) {
        // Earlier cells are dropped, so calling this again rebuilds the grid from the new
        // generator.
        removeAllViews();
        int count = rowCount * columnCount;
        for (int i = 0; i < count; i++) {
            final int position = i;
            H holder = itemGenerator.onCreateHolder(position, this);
            View view;
            // A holder without a view falls back to a white, centred 20sp text key; the click
            // callback still gets that null or viewless holder as it was.
            if (holder == null || holder.itemView == null) {
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setTextColor(0xFFFFFFFF);
                button.setTextSize(20);
                button.setBackgroundResource(R.drawable.search_keyboard_btn_background);
                button.setText(itemGenerator.getItemText(position));
                view = button;
            } else {
                view = holder.itemView;
            }
            final H finalHolder = holder;
            // Every cell is made focusable, so D-pad navigation reaches custom holder views too.
            view.setFocusable(true);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemGenerator.onItemClick(position, finalHolder);
                }
            });
            view.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    itemGenerator.onItemFocusChange(v, hasFocus);
                }
            });
            addView(view);
            // getDefaultPosition is asked once per cell; a value outside 0..count-1 matches no
            // cell, so no new default is set.
            if (position == itemGenerator.getDefaultPosition()) {
                defaultFocusView = view;
            }
        }
    }

    @Nullable
    public View getDefaultFocusView() {
        return defaultFocusView;
    }

    public void requestDefaultFocus() {
        if (defaultFocusView != null) {
            defaultFocusView.requestFocus();
        }
    }

    /**
     * Whether a key of this grid lies in the given direction from the focused key.
     */
    public boolean hasNextFocus(int direction) {
        View focused = findFocus();
        if (focused == null) {
            return false;
        }
        // FocusFinder searches with this grid as its root, so from an edge key it finds nothing in
        // the outward direction and this returns false.
        return FocusFinder.getInstance().findNextFocus(this, focused, direction) != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Cells split the padded area with integer division: 605 px wide, no padding and 6 columns
        // give 100 px cells and 5 px left over on the right. Math.max keeps a zero count from
        // dividing by zero.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / Math.max(columnCount, 1);
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / Math.max(rowCount, 1);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // The spec sizes are taken as given in every mode, so the grid fills whatever size its
        // parent passes.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Row-major placement: with 6 columns child 7 sits at row 1, column 1. Each child's
            // measured size serves as the cell step, which works because onMeasure gave every
            // child the same size.
            int column = i % Math.max(columnCount, 1);
            int row = i / Math.max(columnCount, 1);
            int left = getPaddingLeft() + column * child.getMeasuredWidth();
            int top = getPaddingTop() + row * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
