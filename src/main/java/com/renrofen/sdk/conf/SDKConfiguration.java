/*
 * Holds an immutable set of SDK settings produced by the nested Builder. The Builder's constructor
 * fills the device and client ids from CidUtils and the app credentials and operator code from
 * application meta-data. Its setters then override single values, and build() copies every Builder
 * field into the final fields here. The static sdkVersion belongs to no instance and is shared
 * across the process.
 */
package com.renrofen.sdk.conf;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.sdk.utils.CidUtils;
import com.renrofen.sdk.utils.SystemUtil;

public final class SDKConfiguration {


    public static String sdkVersion; // SDK版本号

    /**
     * Every instance field is final and set once in a constructor, so a configuration keeps its
     * values after build() even if the Builder is changed later.
     */
    public final String deviceId;
    public final String clientId;
    public final Context context;
    public final String operatorCode;
    public final String plateform;
    public final String appid;
    public final String appSecret;
    public final String appKey;
    public final String oauthServer;

    private SDKConfiguration(Builder builder) {
        deviceId = builder.deviceId;
        clientId = builder.clientId;
        context = builder.context;
        operatorCode = builder.operatorCode;
        plateform = builder.plateform;
        appid = builder.appid;
        appSecret = builder.appSecret;
        appKey = builder.appKey;
        oauthServer = builder.oauthServer;
    }

    /**
     * The no-argument constructor leaves every field null and, being private, can only be called
     * from inside this class.
     */
    private SDKConfiguration() {
        deviceId = null;
        clientId = null;
        context = null;
        operatorCode = null;
        plateform = null;
        appid = null;
        appSecret = null;
        appKey = null;
        oauthServer = null;
    }

    public static class Builder {

        private String deviceId;
        private String clientId;
        private Context context;
        private String operatorCode;
        private String plateform;

        //for oauth
        private String appid;
        private String appSecret;
        private String appKey;
        private String oauthServer;

        public Builder(Context context) {
            // The application context is kept rather than the one passed in, and the meta-data
            // lookups below use that stored context.
            this.context = context.getApplicationContext();
            // Both ids come from the same device data, so by default clientId is the name-based
            // UUID of this deviceId with its dashes removed.
            deviceId = CidUtils.getDeviceId(context);
            clientId = CidUtils.getClientId(context);
            // plateform defaults to "Unknown", while oauthServer stays null unless setOauthServer
            // is called.
            plateform = "Unknown";
            this.context = context.getApplicationContext();
            // The credentials and operator code are read from the manifest application meta-data
            // under the keys appId, appSecret, appKey and operatorCode, and the setters below can
            // replace them.
            appid = SystemUtil.getApplicationMetaData(this.context, "appId");
            appSecret = SystemUtil.getApplicationMetaData(this.context, "appSecret");
            appKey = SystemUtil.getApplicationMetaData(this.context, "appKey");
            operatorCode = SystemUtil.getApplicationMetaData(this.context, "operatorCode");
        }

        public Builder setDeviceId(String id) {
            // A null or empty id is ignored, so the device-derived default stays in place.
            if (TextUtils.isEmpty(id)) {
                return this;
            }
            this.deviceId = id;
            // clientId is recomputed from device data, not from the id passed in, so it does not
            // follow a caller-supplied deviceId.
            this.clientId = CidUtils.getClientId(context);
            return this;
        }

        public Builder setOperatorCode(String aoperator) {
            // Unlike setDeviceId and setPlateform, this setter and the other plain setters below
            // accept null or empty values and overwrite what the constructor loaded.
            this.operatorCode = aoperator;
            return this;
        }

        public Builder setPlateform(String aplateform) {
            // A null or empty value keeps the "Unknown" default.
            if (TextUtils.isEmpty(aplateform)) {
                return this;
            }
            this.plateform = aplateform;
            return this;
        }

        public Builder setAppid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setOauthServer(String oauthServer) {
            this.oauthServer = oauthServer;
            return this;
        }

        public SDKConfiguration build() {
            // Each call makes a new configuration from the Builder's current values, so one
            // Builder can produce several differing configurations.
            return new SDKConfiguration(this);
        }
    }
}
