/*
 * Holds the string keys, action names and fixed values that the push and reporting code shares.
 * These are intent extra keys, the package and entry class of each separately shipped apk, actions
 * sent to the push service, and broadcast actions for messages, logs, interactive windows, pop-ups
 * and webview caching. The class has only static final fields and no behaviour. A broadcast or
 * extra only matches when the sender and the receiver use the same string, so changing a value
 * here stops matching with any component that still uses the old text.
 */
package com.renrofen.base.utils;

public class PushConsts {
    public static final String OS_SERVICE_PACKAGE = "com.renrofen.hoohome";

    //公钥
    public static final String PUBLIC_KEY  =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQvA3cAJgx2"
                    + "Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTorcgi79M5uVX9/jMv2Ggb2"
                    + "XAeZhlLD28fHwIDAQAB";
    /**
     * The extra keys from here down are read and written under exactly these spellings.
     * APPID_INTENT_KEY is all lower case ("appid"), unlike the camel case of its neighbours.
     */
    public static final String SERVER_URL_INTENT_KEY = "serverUrl";
    public static final String APPKEY_INTENT_KEY = "appKey";
    public static final String APPID_INTENT_KEY = "appid";
    public static final String APPSECRET_INTENT_KEY = "appSecret";
    public static final String ALIAS_INTENT_KEY = "alias";
    public static final String CLIENTDI_INTENT_KEY = "clientId";
    public static final String OP_APP_INTENT_KEY = "op_app";
    public static final String TAG_INTENT_KEY = "tag";

    /**
     * These two keys also carry device identifiers as intent extras, like the keys above.
     */
    public static final String SN_INTENT_KEY = "sn";
    public static final String DEVICEID_INTENT_KEY = "deviceId";

    //TRANSPORT
    public static final String TRANSPORT = "socket";

    //数据上报模块
    public static final String MSG_RECEIVER = "com.renrofen.msg_receiver_process";
    //统计上报失败，没有data包，方便添加处理
    public static final String MSG_RECEIVER_ERROR = "com.renrofen.msg_receiver_error";

    // Push.apk相关
    public static final String PUSH_APK = "push.apk";
    /**
     * PUSH_APK_CLASS_NAMESTRING lies inside this package, so keep the two values in step if either
     * one changes.
     */
    public static final String PUSH_APK_PACKAGE_NAME = "com.renrofen.push";
    public static final String PUSH_APK_CLASS_NAMESTRING = "com.renrofen.push.MPush";

    // 自动上报模块
    public static final String DATA_REPORT_APK = "data_report.apk";
    /**
     * The same pairing holds here: DATA_REPORT_APK_CLASS_NAMESTRING lies inside
     * DATA_REPORT_APK_PACKAGE_NAME.
     */
    public static final String DATA_REPORT_APK_PACKAGE_NAME = "com.renrofen.data";
    public static final String DATA_REPORT_APK_CLASS_NAMESTRING = "com.renrofen.data.HooReport";

    // Intent action key
    public static final String ACTION_INTENT_KEY = "action";

    /**
     * This is an extra key like ACTION_INTENT_KEY, not an action value.
     */
    public static final String INTENT_SERVICE_CLASS = "intent_service_class";

    //初始化操作
    public static final String ACTION_SERVICE_INITIALIZE = "com.renrofen.push.action.initialize";
    //绑定、解绑别名
    public static final String ACTION_BIND_ALIAS = "com.renrofen.push.action.bindAlias";
    /**
     * Binding and unbinding share the "com.renrofen.push.action" prefix with the other push
     * service actions.
     */
    public static final String ACTION_UNBIND_ALIAS = "com.renrofen.push.action.unBindAlias";
    //获取推送开关状态
    public static final String ACTION_GET_PUSH_STATUS = "com.renrofen.push.action.msgSwitchStatus";
    /**
     * Turning push on and off are separate actions. The current state is asked for with
     * ACTION_GET_PUSH_STATUS.
     */
    public static final String ACTION_ON_PUSH = "com.renrofen.push.action.turnOnPush";
    public static final String ACTION_OFF_PUSH = "com.renrofen.push.action.turnOffPush";
    //注册push回调
    public static final String ACTION_SERVICE_REGISTER_SERVICE = "com.renrofen.push.action.registerIntentService";
    //获取clientId
    public static final String ACTION_GET_CLIENTID = "com.renrofen.push.action.clientId";
    //注销
    public static final String ACTION_SERVICE_STOP = "com.renrofen.push.action.stopservice";

    //push 断开连接广播
    public static final String ACTION_NOTIFY_DISCONNECTED = "com.mpush.NOTIFY_DISCONNECTED";
    //关闭push广播
    public static final String ACTION_NOTIFY_CANCEL = "com.mpush.NOTIFY_CANCEL";
    //health check
    public static final String ACTION_HEALTH_CHECK = "com.mpush.HEALTH_CHECK";

    //接收到消息 post 广播
    public static final String MESSAGE_POP = "com.renrofen.data.message_pop";

    /**
     * Close and open notices use the "com.renrofen.data" prefix, like MESSAGE_POP.
     */
    public static final String MESSAGE_CLOSE = "com.renrofen.data.message_close";

    public static final String MESSAGE_OPEN = "com.renrofen.data.message_open";

    //设置标签
    public static final String ACTION_SET_TAG = "com.renrofen.push.action.setTag";

    /**
     * 开关日志
     * true - 默认开启
     * false - 默认关闭
     */
    public static final boolean LOG_ENABLED=true;

    /*记录接口请求是否成功*/
    public static final String MESSAGE_PUSH_STATUS = "inside.com.newtv.data.push";//区分Alias设置是否成功

    /*日志接口*/
    public static final String LOG_VERSION = "V1.1";

    /**
     * These page log actions use the "inside." prefix, as MESSAGE_PUSH_STATUS does. The first four
     * line up by name with the PAGE_SCENE keys further down. CONTINUE has no scene key in this
     * class.
     */
    public static final String MESSAGE_PAGE_LIVE = "inside.com.newtv.data.livelog";
    public static final String MESSAGE_PAGE_TVOD = "inside.com.newtv.data.reviewlog";
    public static final String MESSAGE_PAGE_VOD = "inside.com.newtv.data.vodlog";
    public static final String MESSAGE_PAGE_EPG = "inside.com.newtv.data.epglog";
    public static final String MESSAGE_PAGE_CONTINUE = "inside.com.newtv.data.continuelog";

    /**
     * The MAC scan, error log and debug log channels share the data module prefix with
     * MESSAGE_POP.
     */
    public static final String MAC_SCAN = "com.renrofen.data.macscan";
    public static final String ERROR_LOG = "com.renrofen.data.errorlog";
    public static final String DEBUG_LOG = "com.renrofen.data.debuglog";

    //接收到消息 post 广播
    public static final String MESSAGE_ARRIVE = "com.renrofen.action.message_arrive";

    /**
     * These six constants have lower camel case names, unlike the rest of the class. Refer to them
     * exactly as spelled.
     */
    public static final String authSuccess = "com.renrofen.action.interactive.auth_success";
    public static final String openAcion = "com.renrofen.action.openinteractive";
    public static final String closeAcion = "com.renrofen.action.closeinteractive";
    public static final String setCache = "com.renrofen.webview.setcache";
    public static final String closeCache = "com.renrofen.webview.closecache";
    public static final String clearCache = "com.renrofen.webview.clearcache";
    /**
     * This value uses the "com.renrofen.auth" prefix, unlike the other actions here.
     */
    public static final String RESET_AUTH = "com.renrofen.auth.action.ResetAuth";

    /**
     * The survey window actions use the plain "com.renrofen.action" prefix.
     */
    public static final String msgopen="com.renrofen.action.msgopen";  //打开调查窗口
    public static final String msgclose="com.renrofen.action.msgclose";  //关闭调查窗口
    public static final String msgshow="com.renrofen.action.msgshow";

    /**
     * Both window actions start with "show", and this class has no matching close action for them.
     */
    public static final String show_Windows="com.renrofen.action.showMsgWindow";
    public static final String show_ActWindows="com.renrofen.action.showActWindow";

    /*消息中心*/
    public static final String MSG_AUTH_SUCCESS="com.renrofen.action.msghandle.auth_success";
    /**
     * Each handler gets its own auth success action. LOG and TASK spell "handel" in the value,
     * while MSG spells "handle". Senders must copy these values exactly.
     */
    public static final String LOG_AUTH_SUCCESS="com.renrofen.action.loghandel.auth_success";
    public static final String TASK_AUTH_SUCCESS="com.renrofen.action.taskhandel.auth_success";
    public static final String openTaskAcion = "com.renrofen.action.open.taskinteractive";

    /**
     * The start and pause pop-up actions differ only in their last segment.
     */
    public static final String popSBroadcastReceiver="com.renrofen.msg.pop.startpop"; //弹窗广播
    public static final String popPBroadcastReceiver="com.renrofen.msg.pop.pausepop"; //关闭弹窗广播

    /**
     * These are short scene codes. LV and LB go with MESSAGE_PAGE_LIVE and MESSAGE_PAGE_TVOD by
     * name.
     */
    public static final String PAGE_SCENE_LIVE_KEY = "LV";
    public static final String PAGE_SCENE_TVOD_KEY = "LB";
    public static final String PAGE_SCENE_VOD_KEY = "VOD";
    public static final String PAGE_SCENE_EPG_KEY = "EPG";

    // ACTION_KEY
    public static final String KEY_EVENT_ACTION = "com.renrofen.keyevent.broadcast";

    /**
     * Push has its own auth success action, alongside the message, log and task ones above.
     */
    public static final String PUSH_AUTH_SUCCESS = "com.renrofen.action.pushhandle.auth_success";

    /**
     * The callback action and its extra key go together. The key repeats the last segment of the
     * action.
     */
    public static  final String AUTH_SUCCESS_CALLBACK = "com.renrofen.push.action.AuthSuccessCallBack";
    public static  final String AUTH_SUCCESS_CALLBACK_KEY = "AuthSuccessCallBack";

    /**
     * The numeric code and the display name are separate constants, so update both when the SDK
     * version changes.
     */
    public static final int SDK_VERSIONS_CODE = 10;

    public static final String SDK_VERSIONS_NAME = "1.0";
}
