// Stand-in for the Tencent video SDK (com.tencent.ktsdk, not served): the video view is a
// FrameLayout holding a TextureView; the media player is StandInMediaPlayer.
package com.tencent.ktsdk.main.sdkinterface.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * createMediaPlayer casts the view to VideoView, so a view of any other type throws
 * ClassCastException. The view callbacks follow the FrameLayout being attached and detached rather
 * than the TextureView surface, and they pass the TextureView as the surface.
 * onSurfaceTextureAvailable reports nothing.
 */
final class StandInProxyFactory implements KTTV_IProxyFactory {

    @Override
    public KTTV_IVideoViewBase createVideoView(Context context) {
        return new VideoView(context);
    }

    @Override
    public KTTV_IMediaPlayer createMediaPlayer(Context context, KTTV_IVideoViewBase videoView) {
        return new StandInMediaPlayer(context, (VideoView) videoView);
    }

    static final class VideoView implements KTTV_IVideoViewBase {
        final FrameLayout root;
        final TextureView textureView;
        final List<IVideoViewCallBack> callBacks = new ArrayList<>();

        VideoView(Context context) {
            root = new FrameLayout(context);
            textureView = new TextureView(context);
            root.addView(textureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    for (IVideoViewCallBack c : new ArrayList<>(callBacks)) {
                        c.onSurfaceCreated(textureView);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    for (IVideoViewCallBack c : new ArrayList<>(callBacks)) {
                        c.onSurfaceDestroy(textureView);
                    }
                }
            });
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    for (IVideoViewCallBack c : new ArrayList<>(callBacks)) {
                        c.onSurfaceChanged(textureView);
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }

        @Override
        public View translateView() {
            return root;
        }

        @Override
        public void addViewCallBack(IVideoViewCallBack callBack) {
            callBacks.add(callBack);
        }
    }
}
