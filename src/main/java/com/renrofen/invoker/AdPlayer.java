/*
 * Creates ad player views from a class registered at runtime, or from the base AdPlayerView when
 * none is set.
 */
package com.renrofen.invoker;

import android.content.Context;

import com.renrofen.AdPlayerView;

import java.lang.reflect.Constructor;

public class AdPlayer {
  private static Class videoPlayerClass;

  public static void registerClass(Class cls){
    videoPlayerClass = cls;
  }

  public static AdPlayerView createVideoPlayer(Context context){
    if(videoPlayerClass != null) {
      try {
        // The registered class needs a public constructor taking one Context and must be an
        // AdPlayerView. Otherwise the error is printed and the fallback is used.
        Constructor c = videoPlayerClass.getConstructor(Context.class);
        return (AdPlayerView)c.newInstance(context);
      }catch (Exception e){
        e.printStackTrace();
      }
    }

    return new AdPlayerView(context);
  }
}
