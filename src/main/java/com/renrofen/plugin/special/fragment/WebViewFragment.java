/*
 * Shows an HTML5 activity page in a WebView and links it with native playback, navigation and
 * logging. setUpUI builds the WebView, loads mActionUri, registers a local broadcast receiver for
 * player and ad events, and passes this fragment (an ICallBack) and an AdSdkFunction to the
 * JavaScript object registered under NAME_JS. handleMessage must run last in setUpUI, because it
 * gives the Handler to that AdSdkFunction. Broadcast events become Handler messages, and the
 * Handler answers the page with "javascript:fn(arg)" loads through doCallBack. setDisplayRect,
 * setDisplayPoster and startFloatPlayer build a tagged player wrapper behind the WebView, and
 * onDestroy tears down the WebView, receiver and Handler in turn.
 */
package com.renrofen.plugin.special.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.utils.WebViewUtil;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.special.Bean.VideoDurationBean;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.plugin.special.model.AdSdkFunction;
import com.renrofen.plugin.special.model.ICallBack;
import com.renrofen.plugin.special.model.NewTvConsoleInterface;
import com.renrofen.plugin.special.model.NewTvWebInterface;
import com.renrofen.plugin.special.player.ISubPlayer;
import com.renrofen.plugin.special.player.SubPlayerFactory;
import com.renrofen.plugin.special.player.view.FocusFrameLayout;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.URLUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class WebViewFragment extends BaseSpecialContentFragment implements ICallBack {

    private static final String TAG = "WebViewFragment";
    private WebView mWebView;
    private FrameLayout mWebViewContainer;
    private String mErrorUrl = "file:///android_asset/web_error.htm";

    /**
     * Kept so removeDurationReceiver can unregister the same instance. It is nulled afterwards, so
     * a second call does nothing.
     */
    private BroadcastReceiver mReceiver;

    private boolean isFirst = true;

    private AdSdkFunction mAdFunction;
    private EditText consoleText;

    /**
     * Set to true only by isActivityPage() and never reset. While false, dispatchKeyEvent hands
     * every key straight to the base class.
     */
    private Boolean mIsActivityPage = false;

    /**
     * Holds the id from the latest duration broadcast. The delayed runnable in the receiver reads
     * this field when it runs, not when it was posted. If a newer broadcast arrives within the
     * 3000 ms, the -1 report carries the newer id.
     */
    private String contentId;

    /**
     * True between onResume and onPause. The receiver schedules the delayed -1 duration report
     * only while it is true.
     */
    private boolean isResume = false;
    /**
     * Set by onPageFinished and never cleared. After any page has finished loading once,
     * dealErrorCode returns at once, so later load errors no longer close the activity.
     */
    private boolean isFinish = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void onItemContentResult(String s, Content content, int i) {

    }

    /**
     * The sub-player is not handed to the base class through this container; startFloatPlayer
     * places it inside mWebViewContainer instead.
     */
    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    @Override
    protected void setUpUI(View view) {
        Log.d(TAG, "context=" + view.getContext());
        mWebViewContainer = view.findViewById(R.id.webview_container);
        consoleText = view.findViewById(R.id.console_text);
        // Lets the debug console panel scroll as the receiver appends lines to it.
        consoleText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Seeds the shared logging map with this page's type. jump and startFloatPlayer later fill
        // the activity id and name, and onDestroy clears them.
        LoggerMap.get().put("pageType", "活动页");
        LoggerMap.get().put("rePageName", "");

        isH5 = true;

        initWebView();

        // The WebView is the container's first child. setDisplayRect later inserts the player
        // wrapper at index 0, beneath the WebView.
        mWebViewContainer.addView(mWebView);

        if (Libs.get().isDebug()) {
            Log.d(TAG, "setUpUI: url: " + mActionUri);
        }
        // With an empty mActionUri nothing is loaded and the page stays blank.
        // shouldOverrideUrlLoading still compares against it.
        if (!TextUtils.isEmpty(mActionUri)) {
            Log.d(TAG, "setUpUI: " + mActionUri);
            mWebView.loadUrl(mActionUri);
        } else {
            Log.e(TAG, "mActionUri is null");
        }

        // Registered on the application context through LocalBroadcastManager, so only broadcasts
        // sent inside this process reach it. onDestroy unregisters it through
        // removeDurationReceiver.
        LocalBroadcastManager.getInstance(MainPageApplication.getContext())
                .registerReceiver(mReceiver = new BroadcastReceiver() {
                                      @Override
                                      public void onReceive(Context context, Intent intent) {
                                          if (intent != null) {
                                              if (VIDEO_DURATION_ACTION.equals(intent.getAction())) {
                                                  contentId = intent.getStringExtra("contentId");
                                                  // A missing "duration" extra yields 0, which is
                                                  // still reported to the page.
                                                  long duration = intent.getLongExtra("duration", 0);
                                                  VideoDurationBean bean = new VideoDurationBean(contentId, duration);
                                                  // Reaches the page only when a callback name was set
                                                  // by jump or startFloatPlayer; otherwise
                                                  // getVideoDuration drops it.
                                                  getVideoDuration(bean.toJson());
                                                  if (isResume) {
                                                      // Three seconds after each duration report, a
                                                      // duration of -1 is sent for the same content, but
                                                      // only if the fragment was resumed when the
                                                      // broadcast came. onDestroy removes the runnable if
                                                      // it is still pending.
                                                      mHandler.postDelayed(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              VideoDurationBean bean = new VideoDurationBean(contentId, -1);
                                                              getVideoDuration(bean.toJson());
                                                          }
                                                      }, 3000);
                                                  }
                                              } else if (APPEND_LOG_ACTION.equals(intent.getAction())) {
                                                  // These lines come from sendMessage, which the
                                                  // WebChromeClient calls for page console output. The
                                                  // console text therefore travels WebView to
                                                  // broadcast to this panel.
                                                  String msg = intent.getStringExtra("message");
                                                  consoleText.append(msg);
                                                  consoleText.append("\n");
                                                  // Moves the cursor to the end so the newest line
                                                  // stays in view.
                                                  consoleText.setSelection(consoleText.getText().length()
                                                          , consoleText.getText().length());
                                              } else if (AD_START_ACTION.equals(intent.getAction())) {
                                                  adStartCallback();
                                              } else if (AD_BUFFER_START_ACTION.equals(intent.getAction())) {
                                                  adBufferStartCallback();
                                              } else if (AD_BUFFER_END_ACTION.equals(intent.getAction())) {
                                                  adBufferEndCallback();
                                              } else if (AD_COMPLETE_ACTION.equals(intent.getAction())) {
                                                  adCompleteCallback();
                                              } else if (VIDEO_START_ACTION.equals(intent.getAction())) {
                                                  videoStartCallback();
                                              } else if (VIDEO_STOP_ACTION.equals(intent.getAction())) {
                                                  videoStopCallback();
                                              } else if (VIDEO_PAUSE_ACTION.equals(intent.getAction())) {
                                                  videoPauseCallback();
                                              } else if (VIDEO_CONTINUE_ACTION.equals(intent.getAction())) {
                                                  videoContinueCallback();
                                              } else if (VIDEO_COMPLETE_ACTION.equals(intent.getAction())) {
                                                  videoCompleteCallback();
                                              } else if (VIDEO_BUFFER_START_ACTION.equals(intent.getAction())) {
                                                  videoBufferStartCallback();
                                              } else if (VIDEO_BUFFER_END_ACTION.equals(intent.getAction())) {
                                                  videoBUfferEndCallback();
                                              } else if (VIDEO_SEEK_TO_ACTION.equals(intent.getAction())) {
                                                  videoSeekToCallback();
                                              }
                                          }
                                      }
                                  },
                        createIntentFilter());

        // The page reaches this fragment's ICallBack methods through this object under the global
        // name NAME_JS. mAdFunction is kept so handleMessage can hand it the Handler.
        mWebView.addJavascriptInterface(new NewTvWebInterface(this, mAdFunction = new AdSdkFunction(), getContext()), NAME_JS);
        // The "Logger" name is what sendSystemMessage calls as window.Logger.s.
        mWebView.addJavascriptInterface(new NewTvConsoleInterface(), "Logger");
        // Gives the WebView focus so remote-control keys go to the page first.
        mWebView.requestFocus();

        handleMessage();
    }

    /**
     * Holds 14 actions, one for each branch of the receiver in setUpUI. A new action needs both an
     * entry here and a branch there, or it is never delivered.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AD_START_ACTION);
        filter.addAction(VIDEO_START_ACTION);
        filter.addAction(VIDEO_STOP_ACTION);
        filter.addAction(VIDEO_PAUSE_ACTION);
        filter.addAction(VIDEO_CONTINUE_ACTION);
        filter.addAction(VIDEO_BUFFER_START_ACTION);
        filter.addAction(VIDEO_BUFFER_END_ACTION);
        filter.addAction(AD_BUFFER_START_ACTION);
        filter.addAction(AD_BUFFER_END_ACTION);
        filter.addAction(AD_COMPLETE_ACTION);
        filter.addAction(VIDEO_SEEK_TO_ACTION);
        filter.addAction(VIDEO_DURATION_ACTION);
        filter.addAction(APPEND_LOG_ACTION);
        filter.addAction(VIDEO_COMPLETE_ACTION);

        return filter;
    }

    private void removeDurationReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(MainPageApplication.getContext())
                    .unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Packs the JSON text and the page callback name into a Bundle for the GET_VIDEO_DURATION
     * case. That case calls doCallBack, so a callback "onDur" ends up as javascript:onDur(<json>).
     * Nothing is sent after onDestroy has nulled mHandler, or before the page supplied a callback.
     */
    private void getVideoDuration(String bean) {
        Log.i(TAG, "bean=" + bean + "|" + mWebView + "|" + jsCallbackFromH5);
        if (mHandler != null && jsCallbackFromH5 != null) {
            Message message = new Message();
            message.what = GET_VIDEO_DURATION;
            Bundle bundle = new Bundle();
            bundle.putString(VIDEO_D_String, bean);
            bundle.putString("jscallback", jsCallbackFromH5);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Becomes adPlay(0) in the page. Like the other *Callback methods, it only queues a message,
     * so doCallBack runs on the Handler's thread, and it does nothing once onDestroy has nulled
     * mHandler.
     */
    private void adStartCallback() {
        Log.i(TAG, "adStartCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(AD_START);
        }
    }

    /**
     * Becomes adPlay(1) in the page.
     */
    private void adBufferStartCallback() {
        Log.i(TAG, "adBufferStartCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(AD_BUFFER_START);
        }
    }

    /**
     * Becomes adPlay(2) in the page.
     */
    private void adBufferEndCallback() {
        Log.i(TAG, "adBufferEndCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(AD_BUFFER_END);
        }
    }

    /**
     * Becomes adPlay(3) in the page.
     */
    private void adCompleteCallback() {
        Log.i(TAG, "adCompleteCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(AD_COMPLETE);
        }
    }

    /**
     * Becomes videoPlay(0) in the page.
     */
    private void videoStartCallback() {
        Log.i(TAG, "videoStartCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_START);
        }
    }

    /**
     * Becomes videoPlay(5), the same code as completion.
     */
    private void videoStopCallback() {
        Log.i(TAG, "videoStopCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_STOP);
        }
    }

    /**
     * Becomes videoPlay(3) in the page.
     */
    private void videoPauseCallback() {
        Log.i(TAG, "videoPauseCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_PAUSE);
        }
    }

    /**
     * Becomes videoPlay(4) in the page.
     */
    private void videoContinueCallback() {
        Log.i(TAG, "videoContinueCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_CONTINUE);
        }
    }

    /**
     * Becomes videoPlay(5), the same code as stop.
     */
    private void videoCompleteCallback() {
        Log.i(TAG, "videoCompleteCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_COMPLETE);
        }
    }

    /**
     * Becomes videoPlay(1) in the page.
     */
    private void videoBufferStartCallback() {
        Log.i(TAG, "videoBufferStartCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_BUFFER_START);
        }
    }

    /**
     * Becomes videoPlay(2) in the page.
     */
    private void videoBUfferEndCallback() {
        Log.i(TAG, "videoBUfferEndCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_BUFFER_END);
        }
    }

    /**
     * Becomes videoPlay(6) in the page.
     */
    private void videoSeekToCallback() {
        Log.i(TAG, "videoSeekToCallback()");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(VIDEO_SEEK_TO);
        }
    }

    /**
     * Global JavaScript name under which the page sees the NewTvWebInterface bridge.
     */
    private static final String NAME_JS = "NewTVAndroid";

    /**
     * The current sub-player. setDisplayRect and startFloatPlayer release and replace it, and the
     * lifecycle callbacks forward to it when it exists.
     */
    private ISubPlayer mSubPlayer;
    /**
     * The view of the sub-player from the last startFloatPlayer. Playback, focus and full-screen
     * queries go through it, and most act only when it is a VideoPlayerView.
     */
    private View mPlayerView;
    /**
     * The latest poster URL requested by the page. loadPoster compares against it to discard
     * results of older requests.
     */
    private String mPlayerPoster;
    private Rect playerRect;

    private WebSettings mWebViewSettings;

    /**
     * Creates the WebView with the fragment's context. JavaScript and DOM storage are on, and
     * LOAD_NO_CACHE makes every load fetch fresh content.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = new WebView(getContext());
        mWebViewSettings = mWebView.getSettings();

        mWebViewSettings.setJavaScriptEnabled(true);
        mWebViewSettings.setDomStorageEnabled(true);

        mWebViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Transparent so the player wrapper, placed beneath the WebView at index 0, and the window
        // background set by setWindowBackGround show through the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        // Lets script call window.open without a user gesture; onCreateWindow below receives those
        // requests.
        mWebViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        Log.d(TAG, "initWebView:-- view " + mWebView);
        NBSWebLoadInstrument.setWebViewClient(mWebView, new NBSWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (Libs.get().isDebug()) {
                    Log.d(TAG, "shouldOverrideUrlLoading: url: " + url + ", murl: " + mActionUri);
                }
                // Only pages of the topic's own origin are loaded here, where the bridges are.
                Uri page = Uri.parse(url), own = Uri.parse(mActionUri);
                if (TextUtils.equals(page.getScheme(), own.getScheme())
                        && TextUtils.equals(page.getAuthority(), own.getAuthority())) {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted: load url: " + url);
                // Echoed into the page's own logger through sendSystemMessage, as are the other
                // status and error notices below.
                sendSystemMessage("页面开始加载：" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: load url: " + url);
                isFinish = true;
                sendSystemMessage("页面加载完成");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "onReceivedError: errorCode = " + errorCode + " description = " + description + " failingUrl " + failingUrl);
                sendSystemMessage("收到错误 错误码：" + errorCode + " 描述：" + description);
                dealErrorCode();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(TAG, "onReceivedSslError: " + error);
                sendSystemMessage("收到SSL错误 错误描述：" + error.toString());
                // Certificate errors always cancel the load rather than proceeding. This path does
                // not call dealErrorCode, so the activity stays open.
                handler.cancel();
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                sendSystemMessage("收到Http错误 错误描述：" + errorResponse.getReasonPhrase());
                Log.e(TAG, "onReceivedHttpError: request: " + request.getUrl() +
                        "errorCode = " + errorResponse.getStatusCode());
                // Only an HTTP error on the main document can close the page; failed images or
                // scripts are just logged.
                if (request.isForMainFrame()) {
                    dealErrorCode();
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.d(TAG, "onCreateWindow: view: " + view);
                super.onRequestFocus(view);
                return isDialog;
            }

            @Override
            public void onRequestFocus(WebView view) {
                Log.d(TAG, "onRequestFocus: view: " + view);
                super.onRequestFocus(view);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, "onJsAlert: view: " + view);
                // Alerts, prompts and confirms are all confirmed immediately, so page script
                // waiting on a dialog continues at once.
                result.confirm();
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d(TAG, "onJsPrompt: view: " + view);
                result.confirm();
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, "onJsConfirm: view: " + view);
                result.confirm();
                return false;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Empty messages are only logged. Messages containing the text "object" are kept
                // out of the console panel. Others are forwarded as "[LEVEL] text", for example
                // "[LOG] ready".
                if (consoleMessage == null || TextUtils.isEmpty(consoleMessage.message())) {
                    Log.d(TAG, "content is null");
                } else {
                    Log.d(TAG, consoleMessage.message());
                    if (consoleMessage.message().contains("object")) {
                        return super.onConsoleMessage(consoleMessage);
                    }
                    sendMessage("[" + consoleMessage.messageLevel() + "] " + consoleMessage.message());
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

        // getDevice also echoes the device info to the page's logger through sendSystemMessage.
        Log.d(TAG, "getDevice()=" + getDevice());
    }

    /**
     * Broadcasts rather than writing to consoleText directly. The receiver in setUpUI appends the
     * text on its own thread.
     */
    private void sendMessage(String message) {
        Intent intent = new Intent(APPEND_LOG_ACTION);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Before any page has finished loading, it shows a toast and finishes the host activity 2000
     * ms later if the fragment is still attached. After isFinish is set, it does nothing.
     */
    private void dealErrorCode() {
        if (isFinish) {
            return;
        }
        Toast.makeText(getContext(), "加载活动页面失败", Toast.LENGTH_LONG).show();
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 2000);
    }

    /**
     * Outside activity pages keys take the normal path. In full screen with a player view, keys go
     * only to the player. Otherwise every key is sent to the page's dispatchKeyEvent function;
     * pressing Back sends dispatchKeyEvent(4, 0) on press and (4, 1) on release. Back is then
     * consumed, so the page decides what Back does. Because isFullScreen echoes to the page
     * logger, each key also produces a log line there.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!mIsActivityPage) {
            return super.dispatchKeyEvent(event);
        }
        if (isFullScreen() && mPlayerView != null) {
            return mPlayerView.dispatchKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        Log.d(TAG, "dispatchKeyEvent: " + keyCode + " ,action: " + action);
        if (mWebView != null) {
            mWebView.loadUrl("javascript:dispatchKeyEvent(" + keyCode + ", " + action + ")");
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSubPlayer != null) {
            mSubPlayer.onStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mSubPlayer != null) {
            mSubPlayer.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSubPlayer != null) {
            mSubPlayer.onResume();
        }
        if (mWebView != null) {
            // Runs the page-defined __init__() on every resume, including after returning from the
            // activities opened by login() or enterVip().
            mWebView.loadUrl("javascript:__init__()");
            mWebView.onResume();
        }
        isResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
        if (mSubPlayer != null) {
            mSubPlayer.onPause();
        }
        // Stops new delayed -1 duration reports from being scheduled. One already scheduled still
        // runs unless onDestroy removes it.
        isResume = false;
    }

    /**
     * Tears down in order. The sub-player goes first. Then the WebView is blanked, its history
     * cleared, and it is detached and destroyed. Next the receiver is unregistered, and every
     * queued Handler message and delayed runnable is removed before mHandler is nulled. That way
     * no doCallBack reaches the destroyed WebView afterwards.
     */
    @Override
    public void onDestroy() {
        if (mSubPlayer != null) {
            mSubPlayer.onDestroy();
        }
        isDestory = true;
        Log.d(TAG, "onDestroy: mWebViewContainer: " + mWebViewContainer);
        // Clears the logging ids written by activityIdName so later screens do not report this
        // activity.
        LoggerMap.get().put("activityName", "");
        LoggerMap.get().put("activityId", "");
        if (mWebViewContainer != null) {
            // Loads an empty document first so the page's scripts and media stop before the
            // WebView is destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebViewContainer.removeView(mWebView);
            mWebView.destroy();
        }
        removeDurationReceiver();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        jsCallbackFromH5 = null;
        super.onDestroy();
    }

    /**
     * Inserts par verbatim between parentheses, so it must already be JavaScript source, such as a
     * number or a JSON literal. For example, ("videoPlay", "3") loads javascript:videoPlay(3). It
     * uses mWebView directly, so it must run on the WebView's thread, as the Handler does.
     */
    private void doCallBack(String function, String par) {
        String str = "javascript:" + function;
        str = str + "(" + par + ")";
        mWebView.loadUrl(str);
    }

    /**
     * Name of a page function, taken from the "jsCallback" value of jump or startFloatPlayer.
     * Duration reports are sent to it, and they are dropped while it is null.
     */
    private String jsCallbackFromH5;
    private boolean isDestory;

    /**
     * Created by handleMessage and shared with AdSdkFunction. onDestroy nulls it, which is why
     * every sender checks for null first.
     */
    private Handler mHandler;

    /**
     * Values for Message.what. 0 is absent here because it is handled by the first case in
     * handleMessage, whose Bundle carries "adstring" and "jscallback".
     */
    public static final int AD_START = 1;
    public static final int VIDEO_START = 2;
    public static final int VIDEO_STOP = 3;
    public static final int VIDEO_PAUSE = 4;
    public static final int VIDEO_CONTINUE = 5;
    public static final int VIDEO_COMPLETE = 6;
    public static final int VIDEO_BUFFER_START = 7;
    public static final int VIDEO_BUFFER_END = 8;
    public static final int AD_BUFFER_START = 9;
    public static final int AD_BUFFER_END = 10;
    public static final int AD_COMPLETE = 11;
    public static final int VIDEO_SEEK_TO = 12;
    public static final int GET_VIDEO_DURATION = 13;

    /**
     * Used by sendMessage and received by the same fragment to feed the console panel. These
     * action strings must match createIntentFilter and the receiver branches exactly.
     */
    public static final String APPEND_LOG_ACTION = "com.renrofen.cboxtv.dancer.APPEND_LOG";

    public static final String VIDEO_DURATION_ACTION = "com.renrofen.cboxtv.dancer.VIDEO_DURATION";
    public static final String AD_START_ACTION = "com.renrofen.cboxtv.dancer.ad_start";
    public static final String VIDEO_START_ACTION = "com.renrofen.cboxtv.dancer.video_start";
    public static final String VIDEO_STOP_ACTION = "com.renrofen.cboxtv.dancer.video_stop";
    public static final String VIDEO_PAUSE_ACTION = "com.renrofen.cboxtv.dancer.video_pause";
    public static final String VIDEO_CONTINUE_ACTION = "com.renrofen.cboxtv.dancer.video_continue";
    public static final String VIDEO_COMPLETE_ACTION = "com.renrofen.cboxtv.dancer.video_complete";
    public static final String VIDEO_BUFFER_START_ACTION = "com.renrofen.cboxtv.dancer.video_buffer_start";
    public static final String VIDEO_BUFFER_END_ACTION = "com.renrofen.cboxtv.dancer.video_buffer_end";
    public static final String AD_BUFFER_START_ACTION = "com.renrofen.cboxtv.dancer.ad_buffer_start";
    public static final String AD_BUFFER_END_ACTION = "com.renrofen.cboxtv.dancer.ad_buffer_end";
    public static final String AD_COMPLETE_ACTION = "com.renrofen.cboxtv.dancer.ad_complete";
    public static final String VIDEO_SEEK_TO_ACTION = "com.renrofen.cboxtv.dancer.seekto";

    /**
     * Bundle key shared by getVideoDuration and the GET_VIDEO_DURATION case.
     */
    private static final String VIDEO_D_String = "Video_Duration";

    /**
     * The Handler is bound to the looper of the thread that calls this, which is the one running
     * setUpUI. Case 0 returns true and all other cases return false. For a plain Handler, false
     * only means its empty handleMessage also runs, so both results behave alike.
     */
    private void handleMessage() {
        mHandler = new Handler(message -> {
            switch (message.what) {
                // 广告SDK结果回传给页面
                case 0:
                    String adString = message.getData().getString("adstring");
                    String jscb = message.getData().getString("jscallback");
                    doCallBack(jscb, adString);
                    return true;
                case AD_START:
                    Log.d(TAG, "AD_START");
                    doCallBack("adPlay", "0");
                    break;
                case VIDEO_START:
                    Log.d(TAG, "VIDEO_START");
                    doCallBack("videoPlay", "0");
                    break;
                case VIDEO_STOP:
                // Stop and completion both report videoPlay(5), so the page cannot tell them
                // apart.
                case VIDEO_COMPLETE:
                    Log.d(TAG, "VIDEO_STOP");
                    doCallBack("videoPlay", "5");
                    break;
                case VIDEO_PAUSE:
                    Log.d(TAG, "VIDEO_PAUSE");
                    doCallBack("videoPlay", "3");
                    break;
                case VIDEO_CONTINUE:
                    Log.d(TAG, "VIDEO_CONTINUE");
                    doCallBack("videoPlay", "4");
                    break;

                case VIDEO_BUFFER_START:
                    Log.d(TAG, "VIDEO_BUFFER_START");
                    doCallBack("videoPlay", "1");
                    break;
                case VIDEO_BUFFER_END:
                    Log.d(TAG, "VIDEO_BUFFER_END");
                    doCallBack("videoPlay", "2");
                    break;
                case AD_BUFFER_START:
                    Log.d(TAG, "AD_BUFFER_START");
                    doCallBack("adPlay", "1");
                    break;
                case AD_BUFFER_END:
                    Log.d(TAG, "AD_BUFFER_END");
                    doCallBack("adPlay", "2");
                    break;
                case AD_COMPLETE:
                    Log.d(TAG, "AD_COMPLETE");
                    doCallBack("adPlay", "3");
                    break;
                case VIDEO_SEEK_TO:
                    Log.d(TAG, "video seek to");
                    doCallBack("videoPlay", "6");
                    break;
                // Sends the duration JSON to whichever page function the last jump or
                // startFloatPlayer named.
                case GET_VIDEO_DURATION:
                    String vvdString = message.getData().getString(VIDEO_D_String);
                    String jscb1 = message.getData().getString("jscallback");
                    Log.d(TAG, "vvdString = " + vvdString);
                    Log.d(TAG, "jscb = " + jscb1);
                    doCallBack(jscb1, vvdString);
                    break;

            }
            return false;
        });
        // Needs mAdFunction, which setUpUI creates just before calling this.
        mAdFunction.setHandler(mHandler);
    }

    /**
     * 返回
     */
    @Override
    public void onBackPress() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void isActivityPage() {
        mIsActivityPage = true;
    }

    @Override
    public void login() {
        // Does nothing when the fragment is detached, as does enterVip.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void enterVip() {
        if (getActivity() == null) {
            return;
        }
        Intent i = new Intent(getActivity(), MemberCenterActivity.class);
        i.putExtra("entryPoint", "activity");
        getActivity().startActivity(i);
    }

    @Override
    public void userOffLine() {
        Log.e(TAG, "userOffLine() clear Token");
        // Clears the stored login token through the application context.
        SharePreferenceUtils.clearToken(MainPageApplication.getContext());
    }

    @Override
    public void jump(String ext) {
        Log.d(TAG, "extend:" + ext);
        Map<String, String> mapExt = URLUtils.getExtValues(ext);
        int playerTime;

        // For example, "90" gives 90, while a missing or non-numeric value gives 0.
        playerTime = safeToInt(mapExt.get("play_time"));

        jsCallbackFromH5 = mapExt.get("jsCallback");
        String actionURI = mapExt.get("actionURI") == null ? "" : mapExt.get("actionURI");
        String title = mapExt.get("title") == null ? "" : mapExt.get("title");
        activityIdName(mapExt.get("activityId"), mapExt.get("activityName"));

        Bundle bundle = new Bundle();
        bundle.putString("content_type",
                mapExt.get("contentType") == null ? "" : mapExt.get("contentType"));
        bundle.putString("content_uuid",
                mapExt.get("contentUUID") == null ? "" : mapExt.get("contentUUID"));
        // Filled from contentUUID, the same value as content_uuid.
        bundle.putString("page_uuid",
                mapExt.get("contentUUID") == null ? "" : mapExt.get("contentUUID"));
        bundle.putString("action_type",
                mapExt.get("actionType") == null ? "" : mapExt.get("actionType"));
        bundle.putString("action_uri",
                actionURI);
        bundle.putString("default_uuid",
                mapExt.get("defaultUUID") == null ? "" : mapExt.get("defaultUUID"));
        // Filled from the focusId value.
        bundle.putString("content_child_uuid",
                mapExt.get("focusId") == null ? "" : mapExt.get("focusId"));
        bundle.putString("title", title);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        bundle.putInt("play_time", playerTime);

        JumpScreenInvoker.jump(bundle);
        checkFinish();
    }

    /**
     * Stores the values as given, including null. rePageName receives the activity name as well.
     */
    private void activityIdName(String activityId, String activityName) {
        Log.d(TAG, "activityId: " + activityId + ",activityName: " + activityName);
        /**获取埋点需要的activityid和activityname**/
        LoggerMap.get().put("activityId", activityId);
        LoggerMap.get().put("activityName", activityName);
        LoggerMap.get().put("rePageName", activityName);
    }

    /**
     * Any exception gives 0. For example, null, "12a" and "9999999999" (beyond int range) all
     * return 0.
     */
    private int safeToInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> model) {

    }

    @Override
    public void setWindowBackGround(String url) {
        sendSystemMessage("设置window背景：" + url);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(new IImageLoader.Builder(null,getContext(),url).setCallback(new LoadCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable data) {
                    if(mWebViewContainer!= null) {
                        mWebViewContainer.setBackground(data);
                    }
                }

                @Override
                public void onFailed(Drawable errorDrawable) {

                }
            }));
        }
    }

    @Override
    public void console() {
        Log.d(TAG, "console()");
        sendSystemMessage("打开控制台");
        if (consoleText != null) {
            // Posted to the view so the visibility change runs on the UI thread, whichever thread
            // calls console().
            consoleText.post(new Runnable() {
                @Override
                public void run() {
                    consoleText.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void showToast(String text, String duration) {
        Log.d(TAG, "showToast(" + text + "," + duration + ")");
        int timeMs = 3000;
        if (!TextUtils.isEmpty(duration)) {
            int time = Integer.parseInt(duration);
            timeMs = time * 1000;

        }
        if (!TextUtils.isEmpty(text)) {
            customTimeToast(text, timeMs);
        }
    }

    /**
     * One Toast is re-shown every 3000 ms from time 0, and a second timer cancels the toast and
     * both timers after timeMs. For example, 5000 ms shows it at 0 and 3000 ms and cancels it at
     * 5000.
     */
    private void customTimeToast(String text, int timeMs) {
        Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
        final Timer timerShow = new Timer();
        timerShow.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        final Timer timerCancel = new Timer();
        timerCancel.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timerShow.cancel();
                timerCancel.cancel();
            }
        }, timeMs);
    }

    @Override
    public String getDevice() {
        String device = WebViewUtil.getDeviceInfo();
        sendSystemMessage(device);
        return device;
    }

    @Override
    public void setDisplayRect(int x, int y, int width, int height) {
        if (mSubPlayer != null) {
            mSubPlayer.release();
            mSubPlayer = null;
        }
        FrameLayout playerContainer = mWebViewContainer.findViewWithTag("web_player_container");

        sendSystemMessage("设置播放器尺寸：left:" + x + " top:" + y + " width:" + width + " height:" + height);
        playerRect = new Rect(x, y, x + width, y + height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(playerRect.width(), playerRect.height());
        lp.leftMargin = playerRect.left;
        lp.topMargin = playerRect.top;

        if (playerContainer == null) {
            FrameLayout playerWrapper = new FocusFrameLayout(getContext());
            Log.d(TAG, "play rect=" + playerRect.toString());
            Log.d(TAG, "play width=" + playerRect.width());
            Log.d(TAG, "play height=" + playerRect.height());
            Log.d(TAG, "play left=" + playerRect.left + " top=" + playerRect.top);

            playerWrapper.setLayoutParams(lp);
            ImageView image = new ImageView(getContext());
            FrameLayout.LayoutParams iLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(iLp);
            image.setTag("web_player_poster");
            playerWrapper.addView(image, iLp);
            playerWrapper.setTag("web_player_container");
            // Index 0 puts the wrapper beneath the WebView, which is why the WebView background is
            // transparent.
            mWebViewContainer.addView(playerWrapper, 0, lp);
        } else {
            playerContainer.setLayoutParams(lp);
            // Walks backwards so removing a child does not shift the indices still to be visited.
            for (int i = playerContainer.getChildCount() - 1; i >= 0; i--) {
                if (!"web_player_poster".equals(playerContainer.getChildAt(i).getTag())) {
                    playerContainer.removeViewAt(i);
                }
            }
        }
    }

    @Override
    public void setDisplayPoster(String url) {
        mPlayerPoster = url;

        sendSystemMessage("设置播放器海报：" + url);

        FrameLayout playerContainer = mWebViewContainer.findViewWithTag("web_player_container");
        if (playerContainer != null) {
            ImageView image = playerContainer.findViewWithTag("web_player_poster");
            if (image != null) {
                if (!TextUtils.isEmpty(mPlayerPoster)) {
                    loadPoster();
                } else {
                    image.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * Captures the URL at request time. When the image arrives it is applied only if mPlayerPoster
     * still equals that URL; otherwise the poster is cleared. A slow earlier load therefore cannot
     * replace a newer poster. The ImageView is looked up by tag when the result arrives.
     */
    private void loadPoster() {
        if (!TextUtils.isEmpty(mPlayerPoster)) {
            String tagPoster = mPlayerPoster;
            ImageLoader.loadImage(new IImageLoader.Builder(null,getContext(),mPlayerPoster).setCallback(new LoadCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable data) {
                    ImageView image = mWebViewContainer
                            .findViewWithTag("web_player_poster");
                    if (image != null) {
                        if (TextUtils.equals(mPlayerPoster, tagPoster)) {
                            image.setImageDrawable(data);
                        } else {
                            image.setImageDrawable(null);
                        }
                    }
                }

                @Override
                public void onFailed(Drawable errorDrawable) {

                }
            }));
        }
    }

    @Override
    public void requestPlayerFocus() {
        View view = mPlayerView;
    }

    @Override
    public void clearPlayerFocus() {
        sendSystemMessage("清除播放器焦点");
        if (mPlayerView != null && mPlayerView.hasFocus()) {
            mPlayerView.clearFocus();
        }
        if (mWebView != null) {
            mWebView.requestFocus();
        }
    }

    @Override
    public boolean playerHasFocus() {
        boolean hasFocus = false;
        if (mPlayerView != null) {
            hasFocus = mPlayerView.hasFocus();
        }
        Log.d(TAG, "playerHasFocus=" + hasFocus);

        sendSystemMessage("播放器是否持有焦点:" + hasFocus);
        return hasFocus;
    }

    @Override
    public void pause() {
        sendSystemMessage("暂停播放");
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            ((VideoPlayerView) mPlayerView).pause();
        }
    }

    @Override
    public void play() {
        sendSystemMessage("开始播放");
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            ((VideoPlayerView) mPlayerView).start();
        }
    }

    @Override
    public boolean isPlaying() {
        boolean has = false;
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            has = ((VideoPlayerView) mPlayerView).isPlaying();
        }
        Log.d(TAG, "isPlaying = " + has);
        sendSystemMessage("正片是否播放：" + has);
        return has;
    }

    @Override
    public boolean isAdPlaying() {
        boolean has = false;
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            has = ((VideoPlayerView) mPlayerView).isADPlaying();
        }
        Log.d(TAG, "isAdPlaying = " + has);
        sendSystemMessage("广告是否播放：" + has);
        return has;
    }

    @Override
    public void startFloatPlayer(String resultStr, String ext) {
        Log.d(TAG, "startFloatPlayer: ext:" + ext);
        Map<String, String> mapExt = URLUtils.getExtValues(ext);
        sendSystemMessage("开启播放器");

        jsCallbackFromH5 = mapExt.get("jsCallback");
        activityIdName(mapExt.get("activityId"), mapExt.get("activityName"));

        FrameLayout playerContainer = mWebViewContainer.findViewWithTag("web_player_container");
        if (mSubPlayer != null) {
            mSubPlayer.release();
            mSubPlayer = null;
        }


        Type type = new TypeToken<Program>() {
        }.getType();
        Program result = GsonUtil.fromjson(resultStr, type);

        // If parsing yields null, the old sub-player is already released and no new one starts.
        if (result == null) {
            return;
        }

        mSubPlayer = SubPlayerFactory.buildSubPlayer(SubPlayerFactory.parseData(result), mWebViewContainer);
        // Full-screen changes from the player hide or show the WebView and move focus between
        // player and page.
        mSubPlayer.addScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {
                onEnterFullScreen();
            }

            @Override
            public void exitFullScreen(boolean isComplete) {
                onExitFullScreen();
            }
        });
        mPlayerView = mSubPlayer.getPlayerView();
        // A View can have only one parent, so it is detached first; addView would otherwise throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) mPlayerView.getParent();
        if (parent != null) {
            parent.removeView(mPlayerView);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mPlayerView.setLayoutParams(lp);
        if (mPlayerView instanceof VideoPlayerView) {
            ((VideoPlayerView) mPlayerView).setInH5(true);
        }
        if (playerContainer != null) {
            // Index getChildCount() adds the player on top of the poster ImageView at index 0.
            playerContainer.addView(mPlayerView, playerContainer.getChildCount(), lp);
        }

        mSubPlayer.play();
    }

    protected void onEnterFullScreen() {
        if (mWebView != null) {
            // INVISIBLE keeps the WebView's layout while the full-screen player covers the page.
            mWebView.setVisibility(View.INVISIBLE);
        }
        requestPlayerFocus();
    }

    protected void onExitFullScreen() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        // Returns focus to the WebView so remote keys reach the page again.
        clearPlayerFocus();
    }

    @Override
    public void close() {
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            ((VideoPlayerView) mPlayerView).release();
        }
    }

    @Override
    public void exitFullScreen() {
        sendSystemMessage("退出全屏");
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            ((VideoPlayerView) mPlayerView).exitFullScreen();
        }
    }

    @Override
    public void enterFullScreen() {
        super.enterFullScreen();
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            if (((VideoPlayerView) mPlayerView).willGoToBuy()) {
                sendSystemMessage("进入购买界面");
            } else {
                sendSystemMessage("进入全屏");
                ((VideoPlayerView) mPlayerView).enterFullScreen(
                        ActivityStacks.get().getCurrentActivity());
            }
        }
    }

    @Override
    public boolean isFullScreen() {
        boolean is = false;
        if (mPlayerView != null && mPlayerView instanceof VideoPlayerView) {
            is = ((VideoPlayerView) mPlayerView).isFullScreen();
        }
        Log.d(TAG, "isFullScreen = " + is);
        sendSystemMessage("是否全屏状态:" + is);
        return is;
    }

    /**
     * For example, it's becomes it\'s, and a line break becomes \n, so the single-quoted literal
     * stays closed. A null message becomes the text null through concatenation. The call is posted
     * to the WebView, so it runs on the UI thread even when invoked from another thread. It calls
     * s on the object registered as "Logger".
     */
    private void sendSystemMessage(String message) {
        if (mWebView != null) {
            // 转义后放入JS字符串字面量
            final String escaped = message == null ? null : message.replace("\\", "\\\\")
                    .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:window.Logger.s('" + escaped + "')");
                }
            });
        }
    }

    /**
     * Matches Build.MODEL exactly against three model strings. On those devices the host Context
     * is finished after a jump when it is an Activity; on all other devices the page stays open.
     */
    private void checkFinish() {
        if (TextUtils.equals(Build.MODEL, "Konka Android TV 348")
                || TextUtils.equals(Build.MODEL, "Konka Android TV 638")
                || TextUtils.equals(Build.MODEL, "Konka Android MGTV 638")) {
            // 这些机型需要强制退出
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
