// Stand-in for the Tencent video SDK (com.tencent.ktsdk, not served): the view the video is drawn in.
package com.tencent.ktsdk.main.sdkinterface.player;

import android.view.View;

public interface KTTV_IVideoViewBase {
    View translateView();

    void addViewCallBack(IVideoViewCallBack callBack);

    interface IVideoViewCallBack {
        void onSurfaceCreated(Object surface);

        void onSurfaceDestroy(Object surface);

        void onSurfaceChanged(Object surface);
    }
}
