/*
 * Contract for filling a suggestion list with data of type D in holders of type VH. Implementers
 * must create the holder and bind data; the other hooks default to 0, false or doing nothing.
 */
package com.renrofen.plugin.details.views.tencent;

import android.view.View;

import java.util.List;

public interface SuggestBuilder<D,VH> {

    //设置建议位置的layout highlight 的Id
    default int getFocusId(){
        return 0;
    }

    default int getFocusDrawable(){
        return 0;
    }

    default boolean needUpdateRecycleMargins(){
        return false;
    }

    default int getItemLayout(){
        return 0;
    }

    VH createViewHolder(View itemView);

    //绑定数据
    void bindView(VH holder,D data);

    default void onItemClick(int index, D data, String freeToPlay){}

    //设置焦点监听
    default void onFocusChange(VH holder, int position, boolean hasFocus, D data, List<D> alldatas){
    }
}
