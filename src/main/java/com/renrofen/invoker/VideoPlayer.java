/*
 * Creates video player views from a runtime-registered class, or else a base VideoPlayerView.
 */
package com.renrofen.invoker;

import android.content.Context;
import android.view.View;

import com.renrofen.VideoPlayerView;

import java.lang.reflect.Constructor;

public final class VideoPlayer {
  private static Class videoPlayerClass;

  public static void registerClass(Class cls){
    videoPlayerClass = cls;
  }

  public static VideoPlayerView createVideoPlayer(View contentView, Context context){
    VideoPlayerView videoPlayerView = null;
    if(videoPlayerClass != null) {
      Constructor c = null;
      try {
        // The registered class needs a public (View, Context) constructor. On fallback the content
        // view is not passed, because the base view is built from the context alone.
        c = videoPlayerClass.getConstructor(View.class, Context.class);
        videoPlayerView = (VideoPlayerView)c.newInstance(contentView, context);
        return videoPlayerView;
      }catch (Exception e){
        e.printStackTrace();
      }
    }

    return new VideoPlayerView(context);
  }
}
