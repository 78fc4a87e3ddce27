/*
 * Finds screening devices on the local network and subscribes to event notifications from one of
 * them. discover builds a UDP-based P2P object through the factory on its first call and reuses it
 * after that. Each device it finds is wrapped in a ScreeningServiceInfo and passed to the
 * EventListener given at construction. subscribe keeps at most one TVEventNotifyManager, releasing
 * the previous one before it creates the next. stopDiscover does nothing until discover has
 * created the P2P object.
 */
package tv.newtv.screening;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import tv.newtv.screening.model.TVEventNotifyManager;
import tv.newtv.screening.p2p.AbstractP2P;
import tv.newtv.screening.p2p.P2PListener;
import tv.newtv.screening.p2p.UDPP2PFactory;

public class ScreeningManager {
    private static final String TAG = "ScreeningManager";
    private Context context;
    private AbstractP2P mP2P;
    private EventListener eventListener;
    private TVEventNotifyManager tvEventNotifyManager;

    public ScreeningManager(Context context, EventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
        Log.i(TAG, "screening sdk version:v1.1.13.3");
    }


    public void discover() {
        if (mP2P == null) {
            // Created only once, so later discover calls restart discovery on the same object and
            // the same listener.
            mP2P = new UDPP2PFactory().createP2P(0, context, new P2PListener() {
                @Override
                public void onReceive() {

                }

                @Override
                public void onDiscover(String name, String ip, int port, Map attributes) {
                    ScreeningServiceInfo info = new ScreeningServiceInfo();
                    info.setName(name);
                    info.setIp(ip);
                    info.setPort(port);
                    info.setAttributes(attributes);
                    Log.d(TAG, "find screening device : " + info.toString());
                    eventListener.onDiscover(info);
                }
            }, 0);
        }
        mP2P.discover();
    }

    public void stopDiscover() {
        if (null != mP2P)
            mP2P.stopDiscover();
    }

    /**
     * 订阅投屏事件
     *
     * @param info 目标投屏设备
     */
    public void subscribe(ScreeningServiceInfo info) {
        // A second subscribe releases the first device's notifier, so events arrive from only the
        // newest device.
        if (tvEventNotifyManager != null) {
            Log.e(TAG, "仅支持订阅一个远程设备,删除上一个设备");
            tvEventNotifyManager.release();
        }
        tvEventNotifyManager = new TVEventNotifyManager(context, info, eventListener);
    }

    /**
     * 取消订阅投屏事件
     *
     * @param info 目标投屏设备
     */
    public void unSubscribe(ScreeningServiceInfo info) {
        // The info argument is not used: the current subscription is released whatever device is
        // passed, and the field still refers to it afterwards.
        if (tvEventNotifyManager != null)
            tvEventNotifyManager.release();
    }
}
