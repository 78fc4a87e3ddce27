/*
 * Hosts a race sub-episode list. It inflates a title and two RecyclerViews, builds a TencentStyle3
 * over them when setRaceSubList is first called, and forwards D-pad key-down events to that style.
 * The view's visibility follows whether the list has items. An episode-change listener given
 * before the style exists is held and applied once setRaceSubList creates the style.
 */
package com.renrofen.plugin.details.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.plugin.details.strategy.RaceStrategy;
import com.renrofen.plugin.details.views.IEpisode;
import com.renrofen.plugin.details.views.style.TencentEpisodeChange;
import com.renrofen.plugin.details.views.style.TencentStyle;
import com.renrofen.plugin.details.views.style.TencentStyle3;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class RaceSelectEpisodeView extends FrameLayout implements IEpisode {
    private TextView title;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewNav;
    /**
     * Null until the first setRaceSubList call creates it; later calls keep the same instance.
     */
    private TencentStyle style;
    /**
     * Holds a listener given before style exists, so setRaceSubList can apply it once style is
     * built.
     */
    private TencentEpisodeChange listener;

    public RaceSelectEpisodeView(@NonNull Context context) {
        this(context, null);
    }

    public RaceSelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaceSelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.race_select_episode, this, true);
        title = findViewById(R.id.tv_play_list);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerViewNav = findViewById(R.id.recycler_view_nav);
    }

    public void setRaceSubList(List<RaceSubContent> list) {
        // A null or empty list hides the whole view; the style is still created on the first call
        // either way.
        if(list != null && !list.isEmpty()) {
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }

        if(style == null) {
            // Builds the style over this view with the list, a RaceStrategy and the ids of rl and
            // both RecyclerViews.
            style = new TencentStyle3<RaceSubContent>(list,0,this,false,new RaceStrategy(),
                    new int[] {R.id.rl,R.id.recycler_view,R.id.recycler_view_nav});
        }
        Log.e("RaceActivity", "setRaceSubList: ");
        // Passes the held listener to the new style; a null listener makes this a no-op.
        setTencentEpisodeChangeListener(listener);
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        // Only key-down events reach the style; other actions, and any key before style exists,
        // return false.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            Log.e("TencentStyle", "interruptKeyEvent: ");
            if(style != null) {
                boolean b = style.dispatchKeyEvent(event);
                Log.e("TencentStyle", "interruptKeyEvent: "+b);
                return b;
            }
        }
        Log.i("TencentStyle", "interruptKeyEvent: return false");
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getContentUUID() {
        return null;
    }

    public void setTencentEpisodeChangeListener(TencentEpisodeChange listener) {
        if(listener == null){
            return;
        }
        if(style != null){
            Log.i("RaceActivity", "setTencentEpisodeChangeListener: ");
            style.setTencentEpisodeChangeListener(listener);
        }else{
            Log.i("RaceActivity", "setTencentEpisodeChangeListener: 赋值listener");
            this.listener = listener;
        }

    }

    /**
     * Calls style directly, so it must come after setRaceSubList has run at least once.
     */
    public void setCurrentSelectEposide(int position) {
        style.setCurrentSelect(position,false);
    }

    @Override
    public boolean autoAlign() {
        return false;
    }
}
