// Stand-in for the Tencent video SDK (com.tencent.ktsdk, not served): makes the video view and the media
// player that draws into it.
package com.tencent.ktsdk.main.sdkinterface.player;

import android.content.Context;

public interface KTTV_IProxyFactory {
    KTTV_IVideoViewBase createVideoView(Context context);

    KTTV_IMediaPlayer createMediaPlayer(Context context, KTTV_IVideoViewBase videoView);
}
