/*
 * Polls a remote auth-result endpoint for each queued entry every 5 seconds, on one shared
 * scheduled thread, and reports each entry to its callback once it reaches a final outcome.
 * addEntry adds to the shared list and starts the executor running PollTask if none is running.
 * PollTask settles expired entries locally and posts a request for the rest, using inFlight so an
 * entry never has two requests outstanding. Each final branch sets done before calling the
 * callback and then calls stopPollingIfDone. Once no entry is pending, that method shuts the
 * executor down and clears the list.
 */
package com.jd.smartcloudmobilesdk.shopping.b;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.shopping.a.ApiClient;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthResultRecv;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Collections;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理扫码后的授权轮询.
 */
@NBSInstrumented
public final class AuthPoller {
    /**
     * Created on first use by getInstance and shared by every caller after that.
     */
    public static AuthPoller instance;

    // 待处理的列表
    public CopyOnWriteArrayList<AuthEntry> entries = null;

    /**
     * Set by stopPollingIfDone when all entries are done, so a tick that is already under way does
     * nothing. It is reset when addEntry starts a new executor.
     */
    boolean finished = false;
    /**
     * Null means no polling is running, and addEntry uses that to decide whether to start one. It
     * is nulled again when polling stops.
     */
    ScheduledExecutorService executor = null;
    public PollTask pollTask;
    // Entries whose request has been sent and whose response has not yet arrived.
    private final Set<AuthEntry> inFlight =
            Collections.newSetFromMap(new ConcurrentHashMap<AuthEntry, Boolean>());

    public static AuthPoller getInstance() {
        if (instance == null) {
            instance = new AuthPoller();
        }
        return instance;
    }

    /**
     * 插入待处理数据，并自动触发执行.
     *
     * @param entry 待处理数据结构
     */
    public final synchronized void addEntry(AuthEntry entry) {
        // The list is created lazily. As a CopyOnWriteArrayList, it lets PollTask iterate a
        // snapshot while entries are added or cleared from other threads.
        if (entries == null) {
            entries = new CopyOnWriteArrayList<AuthEntry>();
        }
        entries.add(entry);
        // 如果定时器中没有任务，给定时调度器添加一个任务
        if (executor == null) {
            // Clears the flag left by an earlier stop, so the new task is not skipped on its first
            // run.
            finished = false;
            pollTask = new PollTask();
            executor = Executors.newScheduledThreadPool(1);
            // An initial delay of 0 sends the first request at once. After that a run starts every
            // 5 seconds.
            executor.scheduleAtFixedRate(pollTask, 0, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * 列表全完成了，就停止定时任务.
     */
    public final synchronized void stopPollingIfDone() {
        // 判断是否全部处理完毕
        boolean found = false;
        // Any entry whose done is false keeps polling alive. An empty list counts as all done.
        for (AuthEntry entry : entries) {
            if (!entry.done) {
                found = true;
                break;
            }
        }
        // 如果都处理完毕了，就关闭定时器
        if (!found) {
            finished = true;
            // 关闭轮询任务
            if (executor != null) {
                executor.shutdown();
                // Dropping the reference lets the next addEntry build a fresh executor, since a
                // shut-down one cannot be reused.
                executor = null;
            }
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
            // Clears the settled entries so the next polling session does not scan them again.
            entries.clear();
        }
    }

    /**
     * Extends TimerTask but is run as a plain Runnable by the scheduled executor.
     */
    public final class PollTask extends TimerTask {
        private PollTask() {}

        @Override
        public final void run() {
            // 都处理完毕了，就不发起任务了
            if (finished) {
                return;
            }
            // 遍历
            for (final AuthEntry entry : entries) {
                // 如果已经找到对应信息，就不用再处理了
                if (entry.done) {
                    continue;
                } else {
                    // getExpiresIn is compared as an absolute millisecond deadline. Past it, the
                    // entry is settled locally with code 30004 and no request is sent.
                    if (System.currentTimeMillis() >= entry.request.getExpiresIn()) {
                        // 这个二维码过期了
                        AuthResultRecv recv = new AuthResultRecv();
                        recv.setCode("30004");
                        recv.setErrorMsg("未找到二维码对应信息");
                        // done is set before the callback and stopPollingIfDone, so this entry
                        // already counts as finished.
                        entry.done = true;
                        entry.callback.netDataCallback(0, entry.request, recv);
                        stopPollingIfDone();
                        continue;
                    }
                }
                // add returns false while a request for this entry is still pending. For example,
                // a response that takes 8 seconds makes the next tick skip the entry instead of
                // sending a duplicate.
                if (!inFlight.add(entry)) {
                    continue;
                }
                // 尝试效验反馈
                JSONObject requestJson = new JSONObject();
                try {
                    // If put fails, the error is only printed and the request is still sent with
                    // whatever fields were added.
                    requestJson.put("device_id", AppManager.getInstance().getDeviceId());
                    requestJson.put("user_qrcode", entry.request.getUserQrcode());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                
                // 生成请求ID
                AppManager.getInstance().getRequestId();
                
                ApiClient.post("https://api.example/endpoint", "jingdong.smart.api.auth.getresult",
                        NBSJSONObjectInstrumentation.toString(requestJson), new ResponseCallback() {
                    @Override
                    public final void onSuccess(String response) {
                        // Removal comes first, so even the early returns below let the next tick
                        // poll this entry again.
                        inFlight.remove(entry);
                        // The entry may already have been settled while this request was
                        // outstanding, for example by the expiry check. Returning here keeps the
                        // callback from firing twice.
                        if (entry.done) {
                            return;
                        }
                        AuthResultRecv recv = ResponseParser.parseAuthResult(response);
                        if (recv.getCode() != null &&
                                (recv.getCode().equals("200") ||
                                        recv.getCode().equals("0"))) { // 操作成功

                            entry.done = true;
                            entry.callback.netDataCallback(0, entry.request, recv);
                            stopPollingIfDone();
                        } else {
                            int code;
                            // A null or non-numeric code throws NumberFormatException. The entry
                            // then stays pending and is polled again on the next tick.
                            try {
                                code = Integer.parseInt(recv.getCode());
                            } catch (NumberFormatException ex) {
                                return;
                            }
                            // Only the listed codes end polling for the entry. Any other numeric
                            // code falls out of the switch, and the entry is polled again in 5
                            // seconds.
                            switch (code) {
                                case 30003:
                                    // no break
                                case 30004:
                                    // no break
                                case 30005:
                                    // no break
                                case 30006:
                                    // no break
                                case 30007:
                                    // no break
                                case 30010:
                                    // no break
                                case 30011:
                                    // no break
                                case 30013:
                                    // no break
                                case 30014:
                                    // no break
                                case 30015:
                                    // no break
                                case 30016:
                                    // no break
                                case 30017:
                                    entry.done = true;
                                    entry.callback.netDataCallback(0, entry.request, recv);
                                    stopPollingIfDone();
                                    return;
                            }
                        }
                    }

                    @Override
                    public final void onFailure(String response) {
                        inFlight.remove(entry);
                        if (entry.done) {
                            return;
                        }
                        // A network failure is final and is not retried. The callback gets status
                        // -1 and a null result.
                        entry.done = true;
                        entry.callback.netDataCallback(-1, entry.request, null);
                        stopPollingIfDone();
                    }
                });
            }
        }
    }
}
