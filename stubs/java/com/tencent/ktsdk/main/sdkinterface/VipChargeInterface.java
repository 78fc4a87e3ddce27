// Stand-in for the Tencent KTSDK VIP-charge interface (com.tencent.ktsdk, not served): keeps the
// observers the app registers and the account the app sets after a Tencent login; the stand-in SDK
// never reports a state change itself.
package com.tencent.ktsdk.main.sdkinterface;

import java.util.ArrayList;
import java.util.List;

public class VipChargeInterface {

    private final VipChargeObservable observable = new VipChargeObservable();
    private AccountInfo accountInfo;

    public VipChargeObservable getVipChargeObservable() {
        return observable;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * The Tencent account: login kind ("qq" or "wx"), open id, access token, video user id and
     * session.
     */
    public static class AccountInfo {
        public String kt_login;
        public String open_id;
        public String access_token;
        public String vuserid;
        public String vusession;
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
