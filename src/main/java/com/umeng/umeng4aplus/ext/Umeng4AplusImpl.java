/*
 * Bridges an embedded WebView page to native page tracking. attach configures a WebView, exposes a
 * JavaScript object whose methods forward to static entry points, and installs a client that
 * signals the first finished page load. handle parses a JSON command, runs the processor
 * registered for its methodName in a static table (most processors hand data to the page manager),
 * and sends the result back to the page as a script that calls a callback with the caller's sid.
 * Scripts are posted through a Handler created in attach, so init must run before attach, and
 * attach before any command reply or show/hide notice can reach the page.
 */
package com.umeng.umeng4aplus.ext;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: Umeng4AplusImpl
 * @Description: 核心业务控制单例，方法都是对外的api
 */
@NBSInstrumented
public class Umeng4AplusImpl {
    private static final String TAG = "U4AA";

    /**
     * Appended to the WebView's existing user agent after a ';' separator, so the page can detect
     * that it runs inside this bridge.
     */
    private static final String UMENG_USER_AGENT = "Umeng4Aplus/1.0.0";
    /**
     * Name of the window-level JavaScript object the page uses to reach JavaScriptInterface, e.g.
     * window.Umeng4Aplus.CALL(message).
     */
    private static final String JS_INTERFACE_NAME = "Umeng4Aplus";

    private Context mAppContext = null;
    private WebView mWebView = null;

    /**
     * Created in attach on the thread that calls attach; callbackWithoutResult posts every script
     * through it, and does nothing while it is still null.
     */
    private Handler mHandler = null;//用来把消息发回主线程

    /**
     * Dispatch table from the JSON "methodName" value to its processor; it is static, so all
     * handle calls share it, and a name missing from it makes handle reply with the UNKNOWN_API
     * error.
     */
    private static Map<String,IProcesser> mFunTable = new HashMap<String, IProcesser>();
    /**
     * One shared processor instance, registered below for the two Utparam method names.
     */
    private static IProcesser mStubFun = new StubProcesser();
    //注册所有的处理函数
    static {
        mFunTable.put("pageAppear", new PageAppear());
        mFunTable.put("updatePageName", new updatePageName());
        mFunTable.put("updatePageURL", new updatePageURL());
        mFunTable.put("updatePageProperties", new updatePageProperties());
        mFunTable.put("customEvent", new customEvent());

        mFunTable.put("updateSessionProperties", new updateSessionProperties());
        mFunTable.put("updateNextPageProperties", new updateNextPageProperties());
        mFunTable.put("getPageSpmPre", new getPageSpmPre());
        mFunTable.put("getPageSpmUrl", new getPageSpmUrl());
        mFunTable.put("pageDisAppear", new pageDisAppear());

        mFunTable.put("getAplusParams", new getAplusParams());
        mFunTable.put("setAplusParams", new setAplusParams());
        mFunTable.put("removeAplusParams", new removeAplusParams());

        // Both Utparam names map to the shared stub processor rather than to a processor of their
        // own.
        mFunTable.put("updatePageUtparam", mStubFun);

        mFunTable.put("updateNextPageUtparam", mStubFun);
    }

    //==================  js脚本回传的相关静态变量 =================
    private static final String CALLBACK_UNKNOWN_API_ERROR = "{\"result\":{},\"msg\":\"UNKNOWN_API\",\"code\":1}";
    /**
     * Reply bodies use code 0 with msg UA_SUCCESS for success and code 1 with msg UNKNOWN_API when
     * no processor matched; the getters below build the same shape with their own "result" object.
     */
    private static final String CALLBACK_RESULT_EMPTY_SUCCESS = "{\"result\":{},\"msg\":\"UA_SUCCESS\",\"code\":0}";
    /**
     * Callback used when the command gives no callback, or one that is not a dotted identifier
     * path.
     */
    private static final String CMD_DEFAULT_CALLBACK_NAME = "Aplus4Native.onCallBack";

    private static final String CMD_JS_CALLBACK_PREFIX = "javascript:";
    /**
     * Guard placed before every script so that it does nothing on pages that have not defined
     * Aplus4Native or whose isAvailable flag is falsy.
     */
    private static final String JS_OBJECT_CHECKER = "if(window.Aplus4Native && window.Aplus4Native.isAvailable)";
    private static final String CMD_ON_PAGE_SHOW = "{window.Aplus4Native.onPageShow();}";
    private static final String CMD_ON_PAGE_HIDE = "{window.Aplus4Native.onPageHide();}";

    /**
     * Private so that the only instance is the one held by HOLDER.
     */
    private Umeng4AplusImpl() {
    }

    /**
     * Runs the script directly on the calling thread and passes its result to the given callback;
     * nothing runs below API 19, where evaluateJavascript does not exist, or after detach has
     * cleared the WebView.
     */
    private void callbackWithResult(String cmd, ValueCallback<String> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mWebView != null) {
            mWebView.evaluateJavascript(cmd, callback);
        }
    }

    /**
     * Posts the script to the Handler's thread, because JavascriptInterface methods are called on
     * a background thread while WebView methods must run on the thread that owns the WebView. The
     * API 19 check and the WebView null check are made when the post runs, so a detach before that
     * point drops the script, and the result callback ignores whatever the script evaluates to.
     */
    private void callbackWithoutResult(final String cmd) {
        if(mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mWebView != null) {
                        mWebView.evaluateJavascript(cmd, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // Do nothing
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Keeps only the application context, so no Activity is retained by the singleton, and
     * initialises the page manager with it; a null context leaves both untouched, and attach will
     * then refuse to run.
     */
    public void init(Context context) {
        if (null != context) {
            mAppContext = context.getApplicationContext();
            //初始化page manager
            PageManager.getInstance().init(mAppContext);
        }
    }

    /**
     * The instance is built on first access, when the JVM initialises HOLDER, and class
     * initialisation makes that creation happen only once even across threads.
     */
    public static Umeng4AplusImpl getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * Configures the WebView and takes it over for the bridge; it returns early, with only a log
     * line, if init has not stored a context.
     */
    public void attach(WebView webView) {
        if (null == mAppContext) {
            LogUtil.i("U4ALOG","--->>> Umeng4AplusImpl:attach mAppContext is null, pls call init first.");
            return;
        }

        if (null != webView && webView instanceof WebView) {

            //init webview

            this.mWebView = webView;

            // On API levels above 11 the platform's built-in interface objects with these names
            // are removed, so they are not reachable from the page.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                // Remove all searchBoxJavaBridge
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            }

            // The Handler is made once and binds to the Looper of the thread calling attach, so
            // attach should be called on the UI thread; later attaches reuse it.
            if(mHandler == null) {
                mHandler = new Handler();
            }

            // Runs only above API 19. Remote content debugging follows the app's debuggable flag,
            // and the app cache is capped at 1024*1024*8 = 8388608 bytes (8 MB) and placed in the
            // app's cache directory.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(
                        (mAppContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

                mWebView.getSettings().setDomStorageEnabled(true); // HTML5 DOM Storage
                mWebView.getSettings().setAppCacheMaxSize(1024*1024*8);// 设置缓存大小，我们设置为8M
                mWebView.getSettings().setAllowFileAccess(true); //可以读取文件缓存(manifest生效)

                mWebView.getSettings().setAppCacheEnabled(true);
                String appCacheDir = mAppContext.getCacheDir().getAbsolutePath();
                mWebView.getSettings().setAppCachePath(appCacheDir); // 设置缓存目录
                mWebView.getSettings().setDatabaseEnabled(true); // Web SQL Databases

            }

            // JavaScript has to be on, otherwise the page can neither call the bridge object nor
            // run the reply scripts.
            mWebView.getSettings().setJavaScriptEnabled(true);

            //设置UA
            String oldUA = mWebView.getSettings().getUserAgentString();
            // Example: a user agent "Mozilla/5.0 (Linux; Android 10)" becomes "Mozilla/5.0 (Linux;
            // Android 10);Umeng4Aplus/1.0.0".
            String newUA = oldUA + ";" + UMENG_USER_AGENT;
            mWebView.getSettings().setUserAgentString(newUA);

            JavaScriptInterface javaScriptInterface = new JavaScriptInterface(mAppContext);
            // Adds the object as window.Umeng4Aplus in pages loaded after this call.
            mWebView.addJavascriptInterface(javaScriptInterface,JS_INTERFACE_NAME);

            // Sets the client through the instrumentation helper. A new client, and so a new
            // first-load flag, is created on every attach.
            NBSWebLoadInstrument.setWebViewClient(mWebView,new UmengWebviewClient());
        }  else {
            LogUtil.i("U4ALOG","--->>> Umeng4AplusImpl:attach: parameter is null or it is not a webview object, pls check.");
        }
    }

    /**
     * Clearing the reference makes every later callback skip evaluation, since each checks
     * mWebView for null; the interface object and client stay on the WebView.
     */
    public void detach() {
        mWebView = null;
    }

    /**
    *@ClassName UmengWebviewClient
    *@Description: 接管webviewclient，第一次页面加载完成时通知h5PageOnResume
    */
    @NBSInstrumented
    private class UmengWebviewClient extends NBSWebViewClient {

        /**
         * Per-client flag so that only the first onPageFinished of this client triggers the resume
         * notice; later navigations are ignored.
         */
        private boolean firstUrlLoadComplete = false;

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The parent handler runs before the flag check, so its own page-finished work happens
            // on every load.
            super.onPageFinished(webView,url);

            if (!firstUrlLoadComplete ) {
                firstUrlLoadComplete = true;
                Umeng4Aplus.h5PageOnResume();
            }
        }
    }

    /**
    *@Description: native or h5处理中枢（endpoint）,process函数从webview分发过来
    * @param message: json字符串
    * {"className":"Aplus4Native","methodName":"pageAppear","params":{"pageauto":"1","refer":"","ignored":"","refvar":"","spmPre":"spm=2014.12164685.1.1"},"sid":"Aplus4Native-pageAppear-219328992","version":"RC2.2.0"}
    * {"methodName":"customEvent","params":{"argCnt":"3","eventId":"Main_Page","arg3":"Main_Page_Carousel_Click","arg2":"Main_Page_Test_Item","arg1":""},"sid":"custome-777","callback":"Aplus4Native.onCallBack","className":"Aplus4Native","version":"RC2.0.0"}
    * {"methodName":"updateNextPageProperties","params":{"spmCnt":"16.12164685.1.1","spmB":"12164685","spmC":"1","spmD":"1","spmA":"16"},"sid":"nextspm-345","callback":"Aplus4Native.onCallBack","className":"Aplus4Native","version":"RC2.0.0"}
    */
    public void handle(String message) {
        // Replies are sent only for commands that name both className and methodName; any
        // exception thrown while parsing, processing or posting is printed and the command gets no
        // reply.
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(message);

            //需要回传处理结果的，要有这个callback字段
            //命令名称
            String className = json.optString("className");
            String methodName = json.optString("methodName");

            //标识js端sid，回传的时候原样返回，这样jsbridge不用维护callback
            String sid = json.optString("sid");
            //请求命令后，需要回传的js脚本
            String callback = json.optString("callback");
            //参数
            JSONObject jo_params = json.optJSONObject("params");

            if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
                LogUtil.i("U4ALOG","--->>> className or method is empty.");
                return;
            }

            // Stays null when methodName has no entry in mFunTable, which selects the UNKNOWN_API
            // reply below.
            JSONObject result = null;
            //找函数实现类
            if (mFunTable.containsKey(methodName)) {
                IProcesser fun = mFunTable.get(methodName);
                result = fun.process(sid,callback,jo_params);
            }

            /*
            在这里回传执行结果给JS端
            */

            //默认的js回调函数Aplus4Native.onCallBack
            if (TextUtils.isEmpty(callback)
                    || !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                // Reached when callback is empty or is not a dotted JavaScript identifier path
                // such as "Aplus4Native.onCallBack"; a value like "alert(1)" or "a..b" fails the
                // pattern and is replaced by the default.
                callback = CMD_DEFAULT_CALLBACK_NAME;
            }

            /*
            javascript版本的回传函数定义：
            function onResult(id, result) {
                console.log("NativeBridge: "+ String(id) + ' ' + String(result));
            }
            Aplus4Native.onCallBack = onResult;
            */
            String cmd = CMD_JS_CALLBACK_PREFIX + JS_OBJECT_CHECKER + "{";

            // The sid is passed as a quoted JavaScript string. Example for the customEvent sample:
            // javascript:if(window.Aplus4Native &&
            // window.Aplus4Native.isAvailable){Aplus4Native.onCallBack("custome-777",<result
            // json>);} and when no processor matched, the UNKNOWN_API JSON takes the place of the
            // result.
            if (result != null) {
                //有返回结果
                cmd += callback + "(" + JSONObject.quote(sid) + ","
                        + ((result instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString((JSONObject)result) : result.toString())
                        + ")";
            } else {
                //无返回结果，缺省为失败
                cmd += callback + "(" + JSONObject.quote(sid) + "," + CALLBACK_UNKNOWN_API_ERROR + ")";
            }

            // Closes the block opened after the guard, so the callback call runs only when the
            // guard passes.
            cmd += ";}";

            // Posted to the Handler's thread, because handle may run on the JavaScript bridge
            // thread.
            callbackWithoutResult(cmd);

        } catch (Exception e) {
            // Errors are only printed; the page gets no reply.
            e.printStackTrace();
        }
    }

    /**
    *@ClassName removeAplusParams
    *@Description: 删除自定义参数
    */
    @NBSInstrumented
    private static class removeAplusParams extends StubProcesser {
        /**
         * Logs the params, which are otherwise ignored, then clears the stored custom parameters
         * in the page manager.
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>removeAplusParams: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>removeAplusParams: params = null");
            }

            PageManager.getInstance().removeAplusParams();

            return makeEmptySuccessResult();
        }
    }

    /**
    *@ClassName setAplusParams
    *@Description: 设置自定义的参数
    */
    @NBSInstrumented
    private static class setAplusParams extends StubProcesser {
        /**
         * Stores the whole params object as one JSON string; when params is null, a null string is
         * passed on.
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>setAplusParams: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>setAplusParams: params = null");
            }
            String jsonString = null;
            if(null != params) {
                jsonString = params instanceof JSONObject ?
                        NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString();
            }

            PageManager.getInstance().setAplusParams(jsonString);

            return makeEmptySuccessResult();
        }
    }

    /**
    *@ClassName getAplusParams
    *@Description: 获取自定义的参数
    */
    @NBSInstrumented
    private static class getAplusParams extends StubProcesser {
        /**
         * Reads the stored custom parameter string and returns it as a JSON object under "result";
         * if the string does not parse, an empty object is returned instead, so the reply still
         * has code 0. Example: a stored {"a":"b","c":1} yields
         * {"msg":"UA_SUCCESS","code":0,"result":{"a":"b","c":1}}.
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>getAplusParams: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>getAplusParams: params = null");
            }

            // "{ \"a\":\"b\", \"c\":1 }"
            String jsonString = PageManager.getInstance().getAplusParams();

            JSONObject jo = null;
            try {
                jo = NBSJSONObjectInstrumentation.init(jsonString);
            } catch (JSONException e) {
                jo = new JSONObject();
            }

            JSONObject result = new JSONObject();

            try {
                result.put("msg", "UA_SUCCESS");
                result.put("code", 0);

                result.put("result", jo);
            } catch (Exception e) {
                //吃掉异常
            }

            return result;
        }
    }

    /**
    *@ClassName pageDisAppear
    *@Description: 页面消失
    */
    @NBSInstrumented
    private static class pageDisAppear extends StubProcesser {
        /**
         * Converts the params to a map and hands it to the page manager as the page-disappear
         * data.
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>pageDisAppear: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>pageDisAppear: params = null");
            }

            Map<String,Object> ut = JSonObj2Map(params);

            PageManager.getInstance().pageDisAppear(ut);

            return makeEmptySuccessResult();
        }
    }

    /**
     * @ClassName getPageSpmUrl
     * @Description: 获取页面的SPM URL
     */
    @NBSInstrumented
    private static class getPageSpmUrl extends StubProcesser {
        /**
         * Key under which the SPM URL is placed in the reply's "result" object.
         */
        private static final String PAGE_SPM_URL = "pageSpmUrl";

        /**
         * Example reply: {"msg":"UA_SUCCESS","code":0,"result":{"pageSpmUrl":<value from the page
         * manager>}}. A failed put is only printed and leaves "result" empty, and the reply still
         * reports success.
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>getPageSpmUrl: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>getPageSpmUrl: params = null");
            }

            String sUrl = PageManager.getInstance().getPageSpmUrl();

            JSONObject jo = new JSONObject();
            try {
                jo.put(PAGE_SPM_URL,sUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject result = new JSONObject();

            try {
                result.put("msg", "UA_SUCCESS");
                result.put("code", 0);

                result.put("result", jo);
            } catch (Exception e) {
                //吃掉异常
            }

            return result;
        }
    }

    /**
     * @ClassName getPageSpmPre
     * @Description: 获取页面的SPM Pre
     */
    @NBSInstrumented
    private static class getPageSpmPre extends StubProcesser {
        /**
         * Key under which the SPM pre value is placed in the reply's "result" object.
         */
        private static final String PAGE_SPM_PRE = "pageSpmPre";

        /**
         * Same reply shape as getPageSpmUrl, with the page manager's SPM pre value stored under
         * "pageSpmPre".
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>getPageSpmPre: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>getPageSpmPre: params = null");
            }

            String sSpm = PageManager.getInstance().getPageSpmPre();

            JSONObject jo = new JSONObject();
            try {
                jo.put(PAGE_SPM_PRE,sSpm);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject result = new JSONObject();

            try {
                result.put("msg", "UA_SUCCESS");
                result.put("code", 0);

                result.put("result", jo);
            } catch (Exception e) {
                //吃掉异常
            }

            return result;
        }
    }

    /**
    *@ClassName updateNextPageProperties
    *@Description: 更新下一个页面的UT参数
    */
    @NBSInstrumented
    private static class updateNextPageProperties extends StubProcesser {
        /**
         * Hands the params, as a map, to the page manager as properties for the next page, e.g.
         * the spmA to spmD and spmCnt values from the sample command.
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>updateNextPageProperties: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>updateNextPageProperties: params = null");
            }

            Map<String,Object> ut = JSonObj2Map(params);

            PageManager.getInstance().updateNextPageProperties(ut);

            return makeEmptySuccessResult();
        }
    }

    /**
    *@ClassName updateSessionProperties
    *@Description: 更新session参数
    */
    @NBSInstrumented
    private static class updateSessionProperties extends StubProcesser {
        /**
         * Hands the params, as a map, to the page manager as session properties.
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>updateSessionProperties: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>updateSessionProperties: params = null");
            }

            Map<String,Object> ut = JSonObj2Map(params);

            PageManager.getInstance().updateSessionProperties(ut);

            return makeEmptySuccessResult();
        }
    }

    /**
    *@ClassName customEvent
    *@Description: 定制的custom event事件
    */
    @NBSInstrumented
    private static class customEvent extends StubProcesser {
        /**
         * Params key that holds the event id; the event is forwarded only when this key is
         * present.
         */
        private static final String EVENT_ID_NAME = "eventId";

        /**
         * The event is dropped when the map is null or empty, or when it lacks eventId, yet the
         * reply still reports success. The full map, eventId included, goes along as the event's
         * arguments; with the sample command eventId is "Main_Page" and argCnt, arg1, arg2 and
         * arg3 travel with it.
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>customEvent: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>customEvent: params = null");
            }

            Map<String,Object> args = JSonObj2Map(params);
            if (null != args && args.size() > 0) {
                if(args.containsKey(EVENT_ID_NAME)) {
                    //取出event id
                    Object temp = args.get(EVENT_ID_NAME);
                    // An eventId that is not a JSON string, such as a number, is sent as an empty
                    // id instead of being converted.
                    String eventId = (temp instanceof String) ? (String)temp : "";
                    PageManager.getInstance().customEvent(eventId,args);
                }
            }

            return makeEmptySuccessResult();
        }
    }

    /**
    *@ClassName updatePageProperties
    *@Description: 更新page UT参数
    */
    @NBSInstrumented
    private static class updatePageProperties extends StubProcesser {
        /**
         * Hands the params, as a map, to the page manager as properties of the current page.
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>updatePageProperties: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>updatePageProperties: params = null");
            }

            Map<String,Object> ut = JSonObj2Map(params);

            PageManager.getInstance().updatePageProperties(ut);

            return makeEmptySuccessResult();
        }
    }

    /**
    *@ClassName updatePageURL
    *@Description: 更新page URL
    */
    @NBSInstrumented
    private static class updatePageURL extends StubProcesser {
        /**
         * Hands the params, as a map, to the page manager as the page URL update.
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>updatePageURL: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>updatePageURL: params = null");
            }

            Map<String,Object> ut = JSonObj2Map(params);

            PageManager.getInstance().updatePageURL(ut);

            return makeEmptySuccessResult();
        }
    }

    /**
     * @ClassName updatePageName
     * @Description: 更新page的name
     */
    @NBSInstrumented
    private static class updatePageName extends StubProcesser {
        /**
         * Hands the params, as a map, to the page manager as the page name update.
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>updatePageName: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>updatePageName: params = null");
            }

            Map<String,Object> ut = JSonObj2Map(params);

            PageManager.getInstance().updatePageName(ut);

            return makeEmptySuccessResult();
        }
    }

    /**
    *@ClassName PageAppear
    *@Description: h5页面开始显示
    */
    @NBSInstrumented
    private static class PageAppear extends StubProcesser {
        /**
         * Hands the params, as a map, to the page manager as the page-appear data (e.g. pageauto,
         * refer and spmPre in the sample command).
         */
        @Override
        public JSONObject process(String familyId, String onResultCallPath, JSONObject params) {
            if (null != params) {
                LogUtil.i("U4ALOG","--->>>PageAppear: params = " +
                        (params instanceof JSONObject ?
                                NBSJSONObjectInstrumentation.toString((JSONObject)params) : params.toString()));
            } else {
                LogUtil.i("U4ALOG","--->>>PageAppear: params = null");
            }

            Map<String,Object> ut = JSonObj2Map(params);

            PageManager.getInstance().pageAppear(ut);

            return makeEmptySuccessResult();
        }
    }

    /**
     * Example script: javascript:if(window.Aplus4Native &&
     * window.Aplus4Native.isAvailable){window.Aplus4Native.onPageShow();}
     */
    public void h5PageShow() {
        callbackWithoutResult(CMD_JS_CALLBACK_PREFIX + JS_OBJECT_CHECKER + CMD_ON_PAGE_SHOW);
    }

    public void h5PageHide() {
        // The snapshot is taken synchronously on the caller's thread, before the hide script is
        // even queued, so it records the page manager's state from before the page can react to
        // onPageHide.
        PageManager.getInstance().takeSnapshot();

        callbackWithoutResult(CMD_JS_CALLBACK_PREFIX + JS_OBJECT_CHECKER + CMD_ON_PAGE_HIDE);
    }

    /**
     * Holder whose class initialisation creates the singleton lazily, the first time getInstance
     * reads INSTANCE.
     */
    private static class HOLDER {
        private static final Umeng4AplusImpl INSTANCE = new Umeng4AplusImpl();
    }

    /**
    *@Description: javascriptbridge
    */
    private class JavaScriptInterface {
        /**
         * Stores the context it is given; the methods below do not read it.
         */
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }
        /**
         * Called from page JavaScript on a background thread; the raw message string is passed to
         * the static CALL entry point unchanged.
         */
        @JavascriptInterface
        public void CALL(String message) {
            Umeng4Aplus.CALL(message);
        }

        /**
         * Returns the static env value to the page synchronously, as the string result of the
         * JavaScript call.
         */
        @JavascriptInterface
        public String env() {
            return Umeng4Aplus.env();
        }
    }

    /**
     * Reports the runtime class name of the attached WebView, such as android.webkit.WebView or a
     * subclass; it needs attach to have run and detach not to have cleared the reference.
     */
    public String getWebViewName(){
        return mWebView.getClass().getName();
    }

}
