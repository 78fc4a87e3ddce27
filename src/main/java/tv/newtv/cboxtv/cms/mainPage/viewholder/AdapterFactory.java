/*
 * Creates the home-page RecyclerView adapter, always a UniversalAdapterV2 built from the given
 * pages, context and scene id.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.renrofen.cms.bean.Page;

import java.util.List;

public final class AdapterFactory {

    private static final boolean useV2 = true;

    public static RecyclerView.Adapter build(Context context, List<Page> models, int scene_id) {
        return new UniversalAdapterV2(context, models,scene_id);
    }
}
