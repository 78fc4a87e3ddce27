/*
 * Exercises the TV list widgets under Robolectric in four cases. A NewTvRecycleView with a
 * three-item adapter moves focus on D-pad RIGHT and selects on click. Spacing from
 * NewTvSpaceDecoration is checked in both NormalRecycleView and NewTvRecycleView. A
 * NormalRecycleView is given a selection before it has an adapter. A DOWN key onto a visible item
 * must leave a NormalRecycleView unscrolled. The shared Adapter records focus gains and clicks in
 * the test's two lists, which the assertions read. After each layout change the main looper is
 * idled, so pending layout and focus work runs before anything is checked.
 */
package com.renrofen.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** D-pad lists: focus moves item by item and a click selects the item and reports it. */
@RunWith(RobolectricTestRunner.class)
public class NewTvRecycleViewTest {

    /**
     * Items that gained focus, in order; the last entry is the item focused most recently.
     */
    private final List<String> focused = new ArrayList<>();
    /**
     * Each click is recorded as the item text followed by its position, for example "b1".
     */
    private final List<String> clicked = new ArrayList<>();

    /**
     * A non-static inner class, so its listener can write into the test's lists; every list built
     * with it shows "a", "b" and "c".
     */
    private class Adapter extends NewTvAdapter<String, NewTvViewHolder> {
        private final List<String> data = Arrays.asList("a", "b", "c");

        Adapter(android.support.v7.widget.RecyclerView rv) {
            // The trailing true is passed to NewTvAdapter as given.
            super(rv, new AdapterListen<String>() {
                @Override
                public void onFocusChange(View view, int position, boolean hasFocus, boolean selected, String item, List<String> all) {
                    if (hasFocus) focused.add(item);
                }

                @Override
                public void onItemClick(String item, int position) {
                    clicked.add(item + position);
                }
            }, true);
        }

        @Override
        protected NewTvViewHolder createViewHolder(int viewType, ViewGroup parent) {
            // Each item is a focusable 100 x 50 TextView whose id, text1, matches what
            // getItemFocusID returns.
            TextView view = new TextView(parent.getContext());
            view.setId(android.R.id.text1);
            view.setFocusable(true);
            view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
            return new NewTvViewHolder(view);
        }

        @Override
        protected int getItemFocusID() {
            return android.R.id.text1;
        }

        @Override
        protected int getFocusDrawableID() {
            // 0: no focus drawable resource is supplied.
            return 0;
        }

        @Override
        protected void onBind(String item, NewTvViewHolder holder, boolean selected) {
            ((TextView) holder.itemView).setText(item);
        }

        @Override
        public List<String> getData() {
            return data;
        }
    }

    @Test
    public void rightMovesFocusAndClickSelects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewTvRecycleView rv = new NewTvRecycleView(activity);
        rv.setDirection(NewTvRecycleView.DIRECTION_HORIZONTAL);
        Adapter adapter = new Adapter(rv);
        // The adapter is set before the view is attached, so the first layout happens at
        // setContentView.
        rv.setNewTvAdapter(adapter);
        activity.setContentView(rv, new FrameLayout.LayoutParams(1000, 100));
        shadowOf(Looper.getMainLooper()).idle();

        // After the first layout the list has put focus on its first item by itself.
        assertEquals("a", ((TextView) rv.findFocus()).getText().toString());

        // A return of true means the list handled the key; the listener then records "b" as the
        // newly focused item.
        assertTrue(rv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b", ((TextView) rv.findFocus()).getText().toString());
        assertEquals("b", focused.get(focused.size() - 1));

        // Clicking the focused "b", at position 1, reports "b1" and makes 1 the selected index.
        rv.findFocus().performClick();
        assertEquals(Arrays.asList("b1"), clicked);
        assertEquals(1, adapter.getSelectedIndex());
    }

    /** Items of 100 with 40 between them: a decoration set again replaces the one before it. */
    @Test
    public void listsSpaceItemsByTheirLastDecoration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NormalRecycleView rv = new NormalRecycleView(activity);
        rv.setDirection(NormalRecycleView.DIRECTION_HORIZONTAL, 40, 0);
        rv.setDrawablePadding(new Rect());
        rv.setDecoration(new NewTvSpaceDecoration(0, 40));
        rv.setNewTvAdapter(new Adapter(rv));
        activity.setContentView(rv, new FrameLayout.LayoutParams(1000, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the second child's left edge is checked, and both list types must give the same
        // 160.
        assertEquals(160, rv.getChildAt(1).getLeft());

        // The same setup on a NewTvRecycleView, which replaces the first list as the content view.
        NewTvRecycleView list = new NewTvRecycleView(activity);
        list.setDirection(NewTvRecycleView.DIRECTION_HORIZONTAL, 40, 0);
        list.setDrawablePadding(new Rect());
        list.setDecoration(new NewTvSpaceDecoration(0, 40));
        list.setNewTvAdapter(new Adapter(list));
        activity.setContentView(list, new FrameLayout.LayoutParams(1000, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(160, list.getChildAt(1).getLeft());
    }

    /** A normal list given a selection before its adapter (as the other list takes it) does not crash. */
    @Test
    public void normalListTakesASelectionBeforeItsAdapter() {
        NormalRecycleView rv = new NormalRecycleView(Robolectric.buildActivity(Activity.class).setup().get());
        rv.setDirection(NormalRecycleView.DIRECTION_VERTICAL);
        // There is no adapter and no layout yet; the test passes if this call returns without
        // throwing.
        rv.setSelectedIndex(1);
    }

    /** DOWN onto an item already in full view leaves a normal list where it is. */
    @Test
    public void normalListScrollsNotForAnItemInView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NormalRecycleView rv = new NormalRecycleView(activity);
        rv.setDirection(NormalRecycleView.DIRECTION_VERTICAL);
        rv.setNewTvAdapter(new Adapter(rv));
        // A 100 x 120 viewport shows items of height 50: "a" at 0 to 50 and "b" at 50 to 100 are
        // fully visible, and "c" only in part.
        activity.setContentView(rv, new FrameLayout.LayoutParams(100, 120));
        shadowOf(Looper.getMainLooper()).idle();
        ((ShadowViewRootImpl) Shadow.extract(rv.getViewRootImpl())).callWindowFocusChanged(true);
        long t = SystemClock.uptimeMillis();
        rv.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0));
        // One second of looper time lets any scroll the key started run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("b", ((TextView) rv.findFocus()).getText().toString());
        // A top of 50 shows the list did not scroll: "b" is still where the first layout put it.
        assertEquals(50, rv.findFocus().getTop());
    }
}
