/*
 * Creates live player views from a runtime-registered class, falling back to a plain
 * LivePlayerView.
 */
package com.renrofen.invoker;

import android.content.Context;

import com.renrofen.LivePlayerView;

import java.lang.reflect.Constructor;

public final class LivePlayer {
    private static Class videoPlayerClass;

    public static void registerClass(Class cls){
        videoPlayerClass = cls;
    }

    public static LivePlayerView createVideoPlayer(Context context){
        if(videoPlayerClass != null) {
            try {
                // Requires a public single-Context constructor. A missing constructor, failed
                // construction or wrong type is printed, and the fallback is returned.
                Constructor c = videoPlayerClass.getConstructor(Context.class);
                return (LivePlayerView)c.newInstance(context);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return new LivePlayerView(context);
    }
}
