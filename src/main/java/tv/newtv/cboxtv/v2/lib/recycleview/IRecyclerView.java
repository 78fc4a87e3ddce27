/*
 * Contract for a list view set up with one of three align modes and an orientation equal to
 * LinearLayoutManager's, which can also hand focus to a default item.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public interface IRecyclerView {
    int DIRECTION_HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    int DIRECTION_VERTICAL = LinearLayoutManager.VERTICAL;
    int ALIGN_MODE_CENTER = 1;
    int ALIGN_MODE_START = 2;
    int ALIGN_MODE_FIRST = 3;

    void setLayoutManager(int alignMode, int orientation);
    boolean requestDefaultFocus();
    @Nullable View getDefaultFocusView();
}
