/*
 * Chooses and drives the content factory for a player screen. The constructor reads a PlayerInfo
 * from the intent, maps its content type to one IContentFactory and hands it the listener and
 * container. When the info is incomplete, the container is null or the type is unknown, no factory
 * exists and the listener's doFinish is called instead. After that, each ILife call is passed on
 * only while a factory exists, so a failed setup turns them into no-ops. Either release or
 * onDestroy drops the factory, container and listener.
 */
package com.renrofen.plugin.player;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renrofen.plugin.player.content.LbContentFactory;
import com.renrofen.plugin.player.content.LvContentFactory;
import com.renrofen.plugin.player.content.PsContentFactory;
import com.renrofen.plugin.player.content.TencentPsContentFactory;
import com.renrofen.plugin.player.content.TvContentFactory;

public class PlayerCenter implements ILife {

    private static final String CONTENTTYPE_TX_PS = "TX-PS";
    private IContentFactory mFactory;
    private ViewGroup mContainer;
    private CenterListener mListener;

    PlayerCenter(Context context,
                 @NonNull ViewGroup container,
                 Intent intent,
                 CenterListener listener) {
        mContainer = container;
        mListener = listener;
        PlayerInfo playerInfo = new PlayerInfo(intent);
        // Callbacks run synchronously here, so the listener may receive doFinish before the
        // constructor returns.
        prepareFactory(context, playerInfo, intent);
    }

    private void prepareFactory(Context context, PlayerInfo playerInfo, Intent intent) {
        // Incomplete info or a null container ends in the content-error message. A
        // recognized-ready info whose type matches no case ends in the unsupported-type message
        // instead.
        if (checkParamsNotNull(playerInfo)) {
            // 1. 创建工厂
            mFactory = createFactory(context, playerInfo, intent);
            if (mFactory != null) {
                // 2. 设置回调
                mFactory.setListener(mListener);
                // 3. 设置容器
                mFactory.setContainer(mContainer);
            } else {
                if (mListener != null) {
                    mListener.doFinish("不支持的类型");
                }
            }
        } else {
            if (mListener != null) {
                mListener.doFinish("播放内容信息错误");
            }
        }
    }

    @Nullable
    private IContentFactory createFactory(Context context, PlayerInfo playerInfo, Intent intent) {
        // Repeats the isReady check so this method returns null on its own for incomplete info.
        if (playerInfo.isReady()) {
            String type = playerInfo.getContentType();
            if (!TextUtils.isEmpty(type)) {
                // Matching is exact and case-sensitive: "TX-TV" maps to the same TvContentFactory
                // as "TV", and "TX-LB" maps to LbContentFactory like "LB". Any other value, such
                // as "tx-tv", falls through to null.
                switch (type) {
                    case "PS":
                    case "PG":
                    case "CP":
                        return new PsContentFactory(context, intent, playerInfo, mContainer);
                    case "LB":
                        return new LbContentFactory(context, intent, playerInfo, mContainer);
                    case "LV":
                        return new LvContentFactory(context, intent, playerInfo, mContainer);
                    case "TX-TV":
                    case "TV":
                        return new TvContentFactory(context, intent, playerInfo, mContainer);
                    case "TX-PG":
                    case "TX-CP":
                    case "TX-TIDBIT":
                    case CONTENTTYPE_TX_PS:
                        return new TencentPsContentFactory(context, intent, playerInfo, mContainer);
                    case "TX-LB":
                        return new LbContentFactory(context, intent, playerInfo, mContainer);
                }
            }
        }
        return null;
    }

    private boolean checkParamsNotNull(PlayerInfo playerInfo) {
        if (playerInfo == null || !playerInfo.isReady()) {
            return false;
        }
        // Checked here because the @NonNull annotation on the constructor parameter is not
        // enforced at runtime.
        return mContainer != null;
    }

    public void release() {
        mContainer = null;
        mListener = null;
        if (mFactory != null) {
            // release calls the factory's release, while onDestroy below calls its onDestroy;
            // after either one, every forward is a no-op.
            mFactory.release();
            mFactory = null;
        }
    }

    @Override
    public void onCreate() {
        if (mFactory != null) {
            mFactory.onCreate();
        }
    }

    @Override
    public void onResume() {
        if (mFactory != null) {
            mFactory.onResume();
        }
    }

    @Override
    public void onStart() {
        if (mFactory != null) {
            mFactory.onStart();

        }
    }

    @Override
    public void onPause() {
        if (mFactory != null) {
            mFactory.onPause();
        }
    }

    @Override
    public void onStop() {
        if (mFactory != null) {
            mFactory.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mFactory != null) {
            mFactory.onDestroy();
        }
        mFactory = null;
        mContainer = null;
        mListener = null;
    }
}
