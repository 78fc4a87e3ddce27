/*
 * Supplies a MenuBar with its data, item layouts, view holders and binding, and receives its
 * clicks, focus changes and the view below it.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

public interface MenuBuilder<Data, Holder> {

    int getItemLayout(int i);

    int getMenuLevel();

    Holder createViewHolder(View v);

    View getNextFocusView();

    void onItemClick(Data nav, int pos);

    void onFocusChange(Holder holder, boolean has);

    @Nullable
    List<Data> getData();

    /**
     * The first item is selected unless overridden.
     */
    default int getFocusIndex() {
        return 0;
    }

    void bindData(Data model, Holder v, int pos, boolean sel);
}
