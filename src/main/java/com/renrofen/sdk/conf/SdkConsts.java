/*
 * Shared string keys for the Intents sent to the push service. ACTION_INTENT_KEY names the extra
 * whose value selects one of the action constants. The other *_INTENT_KEY constants name extras
 * that carry data such as ids, credentials, tags and aliases.
 */
package com.renrofen.sdk.conf;

public class SdkConsts {

    /**
     * HooSDKService reads this extra and acts only on ACTION_SERVICE_INITIALIZE and
     * ACTION_SERVICE_STOP; any other action value has no effect there.
     */
    public static final String ACTION_INTENT_KEY = "action";

    //服务启动字段
    public static final String ACTION_SERVICE_INITIALIZE = "com.renrofen.push.action.initialize";
    public static final String ACTION_SERVICE_STOP = "com.renrofen.push.action.stopservice";
    public static final String SERVER_URL_INTENT_KEY = "serverUrl";
    public static final String OP_APP_INTENT_KEY = "op_app";
    public static final String CLIENTDI_INTENT_KEY = "clientId";
    public static final String DEVICEID_INTENT_KEY = "deviceId";
    public static final String APPID_INTENT_KEY = "appid";
    public static final String APPSECRET_INTENT_KEY = "appSecret";
    public static final String APPKEY_INTENT_KEY = "appKey";
    public static final String SN_INTENT_KEY = "sn";
    /**
     * This is the same file name that HooSDKService keeps in its apkName field.
     */
    public static final String PUSH_APK = "push-release.apk";

    //功能action字段
    public static final String ACTION_SET_TAG = "com.renrofen.push.action.setTag";
    public static final String TAG_INTENT_KEY = "tag";

    public static final String ACTION_BIND_ALIAS = "com.renrofen.push.action.bindAlias";
    public static final String ACTION_UNBIND_ALIAS = "com.renrofen.push.action.unBindAlias";

    public static final String ALIAS_INTENT_KEY = "alias";

    /**
     * 开启推送
     */
    public static final String ACTION_ON_PUSH = "com.renrofen.push.action.turnOnPush";
    /**
     * 关闭推送
     */
    public static final String ACTION_OFF_PUSH = "com.renrofen.push.action.turnOffPush";
    public static final String ACTION_GET_PUSH_STATUS = "com.renrofen.push.action.msgSwitchStatus";
    public static final String ACTION_GET_CLIENTID = "com.renrofen.push.action.clientId";
}
