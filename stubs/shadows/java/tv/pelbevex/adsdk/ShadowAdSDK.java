// Stands in for the maker's native ad library behind tv.pelbevex.adsdk.AdSDK (libadsdk.so, not to
// be had): a Robolectric shadow, registered in src/test/resources/robolectric.properties, so that
// the project's own AdSDK class runs under Robolectric. The library "loads" where AdSDK would load
// it, init succeeds, and every ad request answers "no ad" (the result is left empty).
package tv.pelbevex.adsdk;

import android.net.ConnectivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(AdSDK.class)
public class ShadowAdSDK {

    @RealObject
    private AdSDK realAdSDK;

    @Implementation
    protected void loadLib(String filePath) {
        ReflectionHelpers.setField(realAdSDK, "mIsLoadLib", true);
    }

    @Implementation
    protected boolean initSdk(String appid, String channel, String userId, String cityCode, String providerId) {
        return true;
    }

    @Implementation
    protected int getAD(String adspaces, String platformId, String userId, String areaCode, String localAddr,
                        String extend, TransferData outStr) {
        return 0;
    }

    @Implementation
    protected int getLocalAd(String adspaces, TransferData outStr) {
        return 0;
    }

    @Implementation
    protected boolean adReport(String appid, String adspaces, String adid, String event, String ext_tag,
                               String ext_click, String extend) {
        return true;
    }

    @Implementation
    protected static int initAres(ConnectivityManager connmgr) {
        return 0;
    }

    @Implementation
    protected void setNetInterfaceMac(int which) {
    }

    @Implementation
    protected int setMarkByKey(String key, String value) {
        return 0;
    }

    @Implementation
    protected int updateHotAd() {
        return 0;
    }
}
