/*
 * Keeps one player configuration per container view in a static map, so players on different
 * screens stay apart. getConfig returns the stored config, or creates one and registers it through
 * putConfig, then lets the optional builder fill it in. putConfig hooks the container's detach
 * event, so when the view leaves its window, clearConfig releases the config and drops the entry.
 */
package com.renrofen.plugin.player.menu;

import android.util.Log;
import android.view.View;

import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import java.util.HashMap;

public class PlayerLibrary {

    private static final String TAG = "PlayerLibary";
    /**
     * Shared by all callers; an entry and its view stay referenced until the view detaches or
     * clearConfig is called.
     */
    private static HashMap<View, NewTVLauncherPlayerView.PlayerViewConfig> configHashMap = new HashMap<>();

    /**
     * 通过自己的tag标记，将不同界面的播放器，区分开。
     *
     *
     * @param parent 标记容器
     * @param builder 创建配置类
     * @return PlayerViewConfig，parent为null时返回null
     */
    public static NewTVLauncherPlayerView.PlayerViewConfig getConfig(View parent,NewTVLauncherPlayerView.ConfigBuilder builder) {
        NewTVLauncherPlayerView.PlayerViewConfig playerViewConfig = null;
        if(parent == null){
            return playerViewConfig;
        }
        if (configHashMap.containsKey(parent)) {
            playerViewConfig = configHashMap.get(parent);
        } else {
            playerViewConfig = new NewTVLauncherPlayerView.PlayerViewConfig();
            putConfig(parent, playerViewConfig);
        }
        // The builder runs on every call, also for an existing config, so it can overwrite values
        // set earlier.
        if(builder != null){
            builder.onCreateConfig(playerViewConfig);
        }
        Log.e(TAG, "getConfig parent=" + parent + " config=" + playerViewConfig);
        return playerViewConfig;
    }

    /**
     * 判断当前界面是否已有播放器设置类，不会创建。
     * @param parent 标记容器
     *
     */
    public static boolean contains(View parent) {
        if(parent == null){
            return false;
        }
        return configHashMap.containsKey(parent);
    }

    /**
     * 保存配置，并在容器从窗口移除时自动清除。
     * @param parent 标记容器
     * @param playerViewConfig 播放器配置
     */
    public static void putConfig(final View parent, NewTVLauncherPlayerView.PlayerViewConfig playerViewConfig) {
        if(parent == null || playerViewConfig == null){
            return;
        }
        Log.e(TAG, "putConfig parent=" + parent + " config="+playerViewConfig);
        // A new listener is added on each putConfig call, even if the view already has an entry.
        parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Log.e(TAG, "onViewAttachedToWindow:"+v.toString());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Log.e(TAG, "onViewDetachedFromWindow:"+v.toString());
                // Releases and removes the entry, then unregisters this listener so it fires once;
                // a later putConfig must register again.
                clearConfig(parent);
                parent.removeOnAttachStateChangeListener(this);
            }
        });
        configHashMap.put(parent, playerViewConfig);
    }

    public static void clearConfig(View parent) {
        if(parent == null){
            Log.d(TAG, "clearConfig parent=null");
            return;
        }
        if (configHashMap.containsKey(parent)) {
            NewTVLauncherPlayerView.PlayerViewConfig config = configHashMap.get(parent);
            Log.e(TAG, "clearConfig parent=" + parent +" config="+config);
            if(config != null){
                // The config is released before its entry is removed; a null value is removed
                // without release.
                configHashMap.get(parent).release();
            }
            configHashMap.remove(parent);
        }else {
            Log.e(TAG, "clearConfig parent=" + parent +" not exit.");
        }
    }



}
