/*
 * Caches host-to-IP mappings fetched from an HTTP DNS service and rewrites URLs to use them.
 * prefetchHosts asks for all listed hosts in one request and stores each returned JSON entry,
 * stamped with the local fetch time, in the "http_dns" preferences. resolveUrl reads that entry,
 * swaps the host for the IP, and starts a refresh when the entry is too old. The prefetching flag
 * allows one request at a time.
 */
package com.jd.smartcloudmobilesdk.net;

import android.net.Uri;
import android.text.TextUtils;

import com.jd.smartcloudmobilesdk.init.JDSmartSDK;
import com.jd.smartcloudmobilesdk.utils.Md5Utils2;
import com.jd.smartcloudmobilesdk.utils.PrefsUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public final class DnsCache {
    private static final String[] hosts = {
            "api.cloudvendor.example",
            "gw.cloudvendor.example",
            "appgw.cloudvendor.example",
            "applive.cloudvendor.example",
            "h5.cloudvendor.example"
    };

    private static final class DnsCacheHolder {
        private static final DnsCache INSTANCE = new DnsCache();
    }

    public static DnsCache getInstance() {
        return DnsCacheHolder.INSTANCE;
    }

    private DnsCache() {

    }

    /**
     * Set under the instance lock and cleared from the HTTP callback; volatile makes the clear
     * visible to later callers.
     */
    private volatile boolean prefetching;

    /**
     * When Uri parsing finds no host, the whole input is used as the lookup key. The input comes
     * back unchanged when there is no cached entry, when the IP is empty, or on any parse error.
     */
    public final String resolveUrl(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        String hostname = Uri.parse(src).getHost();
        if (TextUtils.isEmpty(hostname)) {
            hostname = src;
        }
        try {
            String info = PrefsUtils.getString(JDSmartSDK.getInstance().getContext(), "http_dns", hostname, "");
            if (TextUtils.isEmpty(info)) {
                return src;
            }
            JSONObject ipInfo = NBSJSONObjectInstrumentation.init(info);
            int ttl = ipInfo.optInt("ttl");
            long time = ipInfo.optLong("time");
            long now = System.currentTimeMillis();
            // 缓存超过ttl的75%时重新预取
            if ((now - time) > ((ttl * 0.75) * 1000)) {
                prefetchHosts();
            }
            String ip = ipInfo.optString("ip");
            // String.replace swaps every occurrence of the hostname in the URL, not only the
            // authority part.
            return TextUtils.isEmpty(ip) ? src : src.replace(hostname, ip);
        } catch (Exception e) {
            e.printStackTrace();
            return src;
        }
    }

    public final void prefetchHosts() {
        // The check and the set happen together under the lock, so two concurrent callers cannot
        // both start a request.
        synchronized (this) {
            if (prefetching) {
                return;
            }
            prefetching = true;
        }
        StringBuilder hostListBuilder = new StringBuilder();
        int hostCount = hosts.length;
        for (int index = 0; index < hostCount; index++) {
            hostListBuilder.append(hosts[index]);
            if (index != hostCount - 1) {
                hostListBuilder.append(",");
            }
        }
        String dn = hostListBuilder.toString();
        String appKey = "YOUR_DNS_APP_SECRET";
        long t = System.currentTimeMillis();
        // The signature is the MD5 of the comma-joined host list, the key and the millisecond
        // timestamp, joined by hyphens; t is sent alongside it so the server can recompute it.
        String sign = Md5Utils2.md5(dn + "-" + appKey +"-" + t);
        Map<String, Object> params = new HashMap<>(3);
        params.put("dn", dn);
        params.put("t", t);
        params.put("s", sign);
        Map<String, String> headers = new HashMap<>(1);
        headers.put("Host", "dns.cloudvendor.example");
        HttpClient2.get(false, "http://203.0.113.158/105/d", headers, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray arr = NBSJSONArrayInstrumentation.init(response);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject v = arr.optJSONObject(i);
                        // Each entry is saved under its "host" value. A non-object element makes
                        // optJSONObject return null, the put throws, and the loop ends, while
                        // entries already saved stay.
                        v.put("time", System.currentTimeMillis());
                        PrefsUtils.putString(JDSmartSDK.getInstance().getContext(), "http_dns", v.optString("host"), !(v instanceof JSONObject) ? v.toString() : NBSJSONObjectInstrumentation.toString(v));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared after parsing whether it succeeded or not, so the next stale lookup can
                // retry.
                prefetching = false;
            }

            @Override
            public void onFailure(String errorMsg) {
                prefetching = false;
            }
        });
    }
}
