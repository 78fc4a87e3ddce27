// Stand-in for the Tencent KTSDK VIP-charge interface (com.tencent.ktsdk, not served): keeps the
// observers the app registers; the stand-in SDK never reports a state change itself.
package com.tencent.ktsdk.main.sdkinterface;

import java.util.ArrayList;
import java.util.List;

public class VipChargeInterface {

    private final VipChargeObservable observable = new VipChargeObservable();

    public VipChargeObservable getVipChargeObservable() {
        return observable;
    }

    public enum VipChargeState {
        ON_LOGIN_INVALID
    }

    public interface VipChargeObserver {
        void update(VipChargeState state, Object param1, Object param2, Object param3);
    }

    public static class VipChargeObservable {
        private final List<VipChargeObserver> observers = new ArrayList<>();

        public void registerObserver(VipChargeObserver observer) {
            observers.add(observer);
        }
    }
}
