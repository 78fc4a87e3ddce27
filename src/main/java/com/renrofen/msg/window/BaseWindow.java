/*
 * Contract for a popup that takes data, shows as its own window or inside a parent view, reports
 * status, and closes.
 */
package com.renrofen.msg.window;

import android.view.ViewGroup;

public interface BaseWindow {

    ViewGroup.LayoutParams getWMParams();

    BaseWindow setData(Object data);

    void show();//加载并显示窗口

    ViewGroup getView();  //返回窗口内容视图

    void show(ViewGroup vg);//加载并显示窗口  在上一级VIEW的基础之上显示  上一级的 ViewGroup 、

    void setOnWindowStatusListener(OnWindowStatusListener listener);

    void close();//关闭窗口

}
