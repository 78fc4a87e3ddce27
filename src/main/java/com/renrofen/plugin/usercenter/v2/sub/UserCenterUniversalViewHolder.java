/*
 * Caches one list item's child views so RecyclerView binding code can reach them without searching
 * again; the constructor resolves each view once, seven by resource id and two by tag.
 */
package com.renrofen.plugin.usercenter.v2.sub;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.plugin.usercenter.view.FloatTitle;
import com.renrofen.plugin.usercenter.view.FocusContainer;

import tv.newtv.plugin.mainpage.R;

public class UserCenterUniversalViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each field stays null when the inflated layout has no matching view, so code that binds data
     * must allow for absent views.
     */
    public ImageView focus;
    public ImageView superscript;
    public ImageView poster;
    public TextView score;
    public TextView title;
    public TextView subTitle;
    public TextView episode;
    public FocusContainer focusContainer;
    public FloatTitle floatTitle;

    public UserCenterUniversalViewHolder(View itemView) {
        super(itemView);
        superscript = itemView.findViewById(R.id.id_superscript);
        poster = itemView.findViewById(R.id.id_poster);
        score = itemView.findViewById(R.id.id_score);
        title = itemView.findViewById(R.id.id_title);
        subTitle = itemView.findViewById(R.id.id_subtitle);
        episode = itemView.findViewById(R.id.id_episode_data);
        focus = itemView.findViewById(R.id.id_focus);
        // Looked up by tag and cast; a missing tag yields null, which the cast passes through
        // without failing.
        focusContainer = (FocusContainer) itemView.findViewWithTag("cell_focus");
        floatTitle = (FloatTitle) itemView.findViewWithTag("tag_float_title_view");
    }
}
