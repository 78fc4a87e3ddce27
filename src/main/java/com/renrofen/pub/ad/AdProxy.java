/*
 * Lazily sets up the ad SDK on an IO thread and routes ad queries, reports and config accessors
 * through one shared instance created by init. Requests that arrive while setup runs are stored in
 * AdRequests as a type code plus positional arguments. After a successful setup, checkAdRequests
 * replays the head of the queue, and each finished request's callback pulls the next one, so the
 * backlog drains one request at a time. If setup fails, every queued callback receives an error
 * and the queue is emptied. The config getters and setters pass straight through to ADConfig.
 */
package com.renrofen.pub.ad;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.renrofen.host.utils.Host;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.pub.AdContract;
import com.renrofen.pub.PubLibary;
import com.renrofen.pub.utils.FileUtil;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.pub.utils.SPrefUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.pelbevex.adsdk.AdSDK;

public class AdProxy implements IAd{

    /**
     * Stays null until init is called, so getInstance returns null before that.
     */
    private static AdProxy instance;
    /**
     * This is a FIFO backlog of calls made while the SDK was still preparing. It is locked on
     * itself when requests are added or taken in checkAdRequests.
     */
    private final List<AdRequest> AdRequests = new ArrayList<>();
    /**
     * Holds the setup subscription so it can be disposed once a result or error arrives.
     */
    private Disposable mDisposable;
    /**
     * mAdPrepared is written on the IO thread from the SDK's init result. mPreparing is true from
     * the start of setup until onNext or onError runs on the main thread. Together they stop setup
     * from starting twice.
     */
    private boolean mAdPrepared = false;
    private boolean mPreparing = false;
    private AdContract.AdPresenter mAdPresenter;
    private String mAdUrl = "";

    private AdProxy(String mAdUrl) {
        this.mAdUrl = mAdUrl;
    }

    /**
     * Only the first call creates the instance, so URLs passed in later calls are ignored.
     */
    public static synchronized void init(String url) {
        if(instance == null) {
            instance = new AdProxy(url);
        }
    }

    public static AdProxy getInstance(){
        return instance;
    }

    /**
     * Disposes only if the subscription is still live, then drops the reference so a later setup
     * can store its own.
     */
    private void clearDisposable() {
        if(mDisposable != null) {
            if(!mDisposable.isDisposed()){
                mDisposable.dispose();
            }
            mDisposable = null;
        }
    }

    /**
     * Returns at once if setup already succeeded or is running. After a failure both flags are
     * false, so the next request tries setup again.
     */
    private void initializeAdSdk() {
        if (mAdPrepared || mPreparing) {
            return;
        }
        mPreparing = true;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The user agent is handed to the SDK before init, so init runs with it already
                // set.
                AdSDK.getInstance().setValueByKey("USER_AGENT",getUserAgent());
                String mac = SystemUtils.getMac(PubLibary.getContext());
                // The result goes straight into the field on the IO thread. onNext reads this
                // field, not the emitted value.
                mAdPrepared = AdSDK.getInstance().init(mAdUrl, mac, PubLibary.getAppKey(), PubLibary.getChannelId(), FileUtil.getCacheDirectory(PubLibary.getContext(), "ad_cache").getAbsolutePath(), PubLibary.getContext());
                emitter.onNext(mAdPrepared);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Clears the flag first, so requests made from here on are either served or
                // retried, not queued.
                mPreparing = false;
                if (mAdPrepared) {
                    Log.d("AdRemoteImpl", "ADSdk初始化成功");
                    // Starts only the head of the queue. The rest follow through the completion
                    // callbacks of each request.
                    checkAdRequests();
                } else {
                    Log.e("AdRemoteImpl", "ADSdk初始化失败");
                    // Fails every queued request, because nothing would ever replay them after a
                    // failed setup.
                    dispatchRequestError("ADSdk初始化失败");
                }
                clearDisposable();
            }

            @Override
            public void onError(Throwable e) {
                mPreparing = false;
                Log.e("AdRemoteImpl", "ADSdk初始化失败");
                dispatchRequestError("ADSdk初始化失败");
                clearDisposable();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * For each queued request, scans its arguments for an IAdCallback and calls onAdError with
     * code "1". Report requests carry no callback, so they are removed without notice.
     */
    private void dispatchRequestError(String msg) {
        Iterator<AdRequest> iterator = AdRequests.iterator();
        while (iterator.hasNext()) {
            AdRequest req = iterator.next();
            for (Object obj : req.mArgs) {
                if (obj instanceof IAdCallback) {
                    ((IAdCallback) obj).onAdError("1", msg);
                }
            }
            iterator.remove();
        }
    }

    /**
     * Returns the value cached in shared preferences if present. Otherwise it takes the WebView
     * default user agent (on API 17 and above, or when that call throws) or the http.agent
     * property, escapes it, caches it and returns it. If anything throws while doing so, the error
     * is logged and the unescaped value fetched so far is returned without caching.
     */
    private String getUserAgent() {
        String mUserAgent = (String) SPrefUtils.getValue(PubLibary.getContext(), "userAgent", "");
        if (TextUtils.isEmpty(mUserAgent)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    try {
                        mUserAgent = WebSettings.getDefaultUserAgent(PubLibary.getContext());
                    } catch (Exception e) {
                        mUserAgent = System.getProperty("http.agent");
                    }
                } else {
                    mUserAgent = System.getProperty("http.agent");
                }

                StringBuffer sb = new StringBuffer();
                int i = 0;

                // escape anything outside printable ASCII
                for(int length = mUserAgent.length(); i < length; ++i) {
                    char c = mUserAgent.charAt(i);
                    if (c > 31 && c < 127) {
                        sb.append(c);
                    } else {
                        sb.append(String.format("\\u%04x", (int)c));
                    }
                }

                String escaped = sb.toString();
                // Caching the escaped form lets later calls skip the WebView lookup.
                SPrefUtils.setValue(PubLibary.getContext(), "userAgent", escaped);
                return escaped;
            } catch (Exception e) {
                Log.e("AdRemoteImpl", e.getMessage());
            }
        }

        return mUserAgent;
    }


    /**
     * This and the following accessors hold no state here. Each forwards to the shared ADConfig.
     */
    @Override
    public String getCarousel() {
        return ADConfig.get().getCarousel();
    }

    @Override
    public void setCarousel(String carousel) {
        ADConfig.get().setCarousel(carousel);
    }

    @Override
    public String getProgramId() {
        return ADConfig.get().getProgramId();
    }

    @Override
    public void setProgramId(String programId) {
        ADConfig.get().setProgramId(programId);
    }

    @Override
    public void setSeriesID(String programId, boolean isFromPlayLists) {
        ADConfig.get().setSeriesID(programId, isFromPlayLists);
    }

    @Override
    public String getSeriesID() {
        return ADConfig.get().getSeriesID();
    }

    @Override
    public String getCategoryIds() {
        return ADConfig.get().getCategoryIds();
    }

    @Override
    public void setCategoryIds(String ids) {
        ADConfig.get().setCategoryIds(ids);
    }

    @Override
    public int getIntSecondDuration() {
        return ADConfig.get().getIntSecondDuration();
    }

    @Override
    public int getIntMillisDuration() {
        return ADConfig.get().getIntMillisDuration();
    }

    @Override
    public String getSeriesUUID() {
        return ADConfig.get().getSeriesUUID();
    }

    @Override
    public void setSeriesUUID(String uuid) {
        ADConfig.get().setSeriesUUID(uuid);
    }

    @Override
    public String getVipFlag() {
        return ADConfig.get().getVipFlag();
    }

    @Override
    public void setVipFlag(String vipFlag) {
        ADConfig.get().setVipFlag(vipFlag);
    }

    @Override
    public String getDuration() {
        return ADConfig.get().getDuration();
    }

    @Override
    public void setDuration(String duration) {
        ADConfig.get().setDuration(duration);
    }

    @Override
    public String getColumnId() {
        return ADConfig.get().getColumnId();
    }

    @Override
    public void setColumnId(String columnId) {
        ADConfig.get().setColumnId(columnId);
    }

    @Override
    public String getSecondColumnId() {
        return ADConfig.get().getSecondColumnId();
    }

    @Override
    public void setSecondColumnId(String secondColumnId) {
        ADConfig.get().setSecondColumnId(secondColumnId);
    }

    @Override
    public String getVideoType() {
        return ADConfig.get().getVideoType();
    }

    @Override
    public void setVideoType(String videoType) {
        ADConfig.get().setVideoType(videoType);
    }

    @Override
    public String getVideoClass() {
        return ADConfig.get().getVideoClass();
    }

    @Override
    public void setVideoClass(String videoClass) {
        ADConfig.get().setVideoClass(videoClass);
    }

    @Override
    public String getSource() {
        return ADConfig.get().getSource();
    }

    @Override
    public void setSource(String source) {
        ADConfig.get().setSource(source);
    }

    @Override
    public String getTag() {
        return ADConfig.get().getTag();
    }

    @Override
    public void setTag(String tag) {
        ADConfig.get().setTag(tag);
    }

    @Override
    public String getpName() {
        return ADConfig.get().getpName();
    }

    @Override
    public void setpName(String pName) {
        ADConfig.get().setpName(pName);
    }

    @Override
    public boolean isHasCategoryIdsHasBeenSet() {
        return ADConfig.get().isHasCategoryIdsHasBeenSet();
    }

    @Override
    public boolean isLiving() {
        return ADConfig.get().isLiving();
    }

    @Override
    public void setLiving(boolean enable) {
        ADConfig.get().setLiving(enable);
    }

    @Override
    public void reset() {
        ADConfig.get().reset();
    }

    /**
     * Takes the head of the queue and calls the matching public method. It casts the arguments in
     * the same positions in which the enqueuing method built its Object[]. Because Java monitors
     * are reentrant, the called method may enqueue again or recurse back here while this lock is
     * held.
     */
    private void checkAdRequests() {
        synchronized (AdRequests) {
            // An empty queue ends the chain of replays.
            if (AdRequests == null || AdRequests.size() <= 0) {
                return;
            }
            AdRequest req = AdRequests.remove(0);

            Log.d("AdRemoteImpl", "CacheRequest -> " + req.toString());

            // There is no default branch, so a request with an unknown type is dropped without any
            // callback.
            switch (req.mType) {
                case AdRequest.TYPE_GET_AD_BY_CHANNEL:
                    // Index order must match the array built in getAdByChannel: the six strings,
                    // then the map, then the callback.
                    getAdByChannel(
                            (String) req.mArgs[0],
                            (String) req.mArgs[1],
                            (String) req.mArgs[2],
                            (String) req.mArgs[3],
                            (String) req.mArgs[4],
                            (String) req.mArgs[5],
                            (Map) req.mArgs[6],
                            (IAdCallback) req.mArgs[7]);
                    break;
                case AdRequest.TYPE_GET_AD_BY_TYPE:
                    getAdByType(
                            (String) req.mArgs[0],
                            (String) req.mArgs[1],
                            (String) req.mArgs[2],
                            (Map) req.mArgs[3],
                            (IAdCallback) req.mArgs[4]);
                    break;
                case AdRequest.TYPE_GET_AD_BY_URL:
                    getAdByUrl(
                            (String) req.mArgs[0],
                            (IAdCallback) req.mArgs[1]);
                    break;
                case AdRequest.TYPE_GET_AD_CAROUSEL:
                    getCarouselAd(
                            (String) req.mArgs[0],
                            (String) req.mArgs[1],
                            (String) req.mArgs[2],
                            (String) req.mArgs[3],
                            (IAdCallback) req.mArgs[4]);
                    break;
                case AdRequest.TYPE_GET_AD:
                    // extend already carries appversion from the first call, so the contains check
                    // in getAd keeps it from being appended again.
                    getAd(
                            (String) req.mArgs[0],
                            (String) req.mArgs[1],
                            (String) req.mArgs[2],
                            (String) req.mArgs[3],
                            (String) req.mArgs[4],
                            (String) req.mArgs[5],
                            (IAdCallback) req.mArgs[6]);
                    break;
                case AdRequest.TYPE_AD_REPORT:
                    // Arguments follow the report signature. There is no callback, and report
                    // itself advances the queue when it completes.
                    report(
                            (String) req.mArgs[0],
                            (String) req.mArgs[1],
                            (String) req.mArgs[2],
                            (String) req.mArgs[3],
                            (String) req.mArgs[4],
                            (String) req.mArgs[5],
                            (String) req.mArgs[6]
                    );
                    break;
            }
        }
    }

    /**
     * Starts setup if needed before checking the state below. That way a first call starts setup
     * and is queued instead of failing.
     */
    @Override
    public void getAd(String mid, String aid, String id, String mediaSourceName, String url, String extend, IAdCallback callback) {
        initializeAdSdk();
        // This makes sure an app version is sent. For example, "a=1" becomes
        // "a=1&appversion=<versionName>", an empty or null extend becomes
        // "appversion=<versionName>", and any text already containing "appversion" is left as it
        // is.
        if (!TextUtils.isEmpty(extend)) {
            if (!extend.contains("appversion")) {
                extend = extend + "&appversion=" + SystemUtils.getVersionName(Host.getContext());
            }
        } else {
            extend = "appversion=" + SystemUtils.getVersionName(Host.getContext());
        }
        // This is reached when setup has not succeeded. If it is still running the call is queued.
        // Otherwise setup has already ended without success by this check.
        if (!mAdPrepared) {
            if (mPreparing) {
                synchronized (AdRequests) {
                    // The array order here is the order checkAdRequests reads back for
                    // TYPE_GET_AD.
                    AdRequests.add(new AdRequest(AdRequest.TYPE_GET_AD, new Object[]{mid, aid, id, mediaSourceName, url, extend, callback}));
                }
            } else {
                // The callback is called directly here, unlike the null-checked wrapper used once
                // the SDK is ready.
                callback.onAdError("", "ADSdk初始化失败");
                // Replays the next queued request. That request fails the same way and recurses
                // here, so the whole backlog gets errors.
                checkAdRequests();
            }
            return;
        }
        // The presenter is created on the first request that finds the SDK ready, and reused
        // afterwards.
        if (mAdPresenter == null) {
            mAdPresenter = new AdContract.AdPresenter(PubLibary.getContext());
        }
        // The wrapper forwards to the caller's callback when it is non-null, then replays the next
        // queued request. This is what drains the backlog one request at a time.
        mAdPresenter.getAd(mid, aid, id, mediaSourceName, url, extend, new IAdCallback() {
            @Override
            public void onAdResult(String adInfos) {
                if (callback != null) {
                    callback.onAdResult(adInfos);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + adInfos);
                // The queue advances on both success and error, so one failed ad does not stall
                // the requests behind it.
                checkAdRequests();
            }

            @Override
            public void onAdError(String errorCode, String message) {
                if (callback != null) {
                    callback.onAdError(errorCode, message);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + errorCode + "," + message);
                checkAdRequests();
            }
        });
    }

    @Override
    public void getAdByType(String mediaSourceName, String positionId, String adType, Map contents, IAdCallback callback) {
        initializeAdSdk();
        if (!mAdPrepared) {
            if (mPreparing) {
                synchronized (AdRequests) {
                    AdRequests.add(new AdRequest(AdRequest.TYPE_GET_AD_BY_TYPE, new Object[]{mediaSourceName, positionId, adType, contents, callback}));
                }
            } else {
                callback.onAdError("", "ADSdk初始化失败");
                checkAdRequests();
            }
            return;
        }
        if (mAdPresenter == null) {
            mAdPresenter = new AdContract.AdPresenter(PubLibary.getContext());
        }
        // On either outcome the next queued request runs after the caller is notified.
        mAdPresenter.getAdByType(mediaSourceName, positionId, adType, contents, new IAdCallback() {
            @Override
            public void onAdResult(String adInfos) {
                if (callback != null) {
                    callback.onAdResult(adInfos);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + adInfos);
                checkAdRequests();
            }

            @Override
            public void onAdError(String errorCode, String message) {
                if (callback != null) {
                    callback.onAdError(errorCode, message);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + errorCode + "," + message);
                checkAdRequests();
            }
        });
    }

    @Override
    public void getAdByUrl(String url, IAdCallback callback) {
        initializeAdSdk();
        if (!mAdPrepared) {
            if (mPreparing) {
                synchronized (AdRequests) {
                    AdRequests.add(new AdRequest(AdRequest.TYPE_GET_AD_BY_URL, new Object[]{url, callback}));
                }
            } else {
                callback.onAdError("", "ADSdk初始化失败");
                checkAdRequests();
            }
            return;
        }
        if (mAdPresenter == null) {
            mAdPresenter = new AdContract.AdPresenter(PubLibary.getContext());
        }
        // Completing this request, with success or error, triggers the next replay.
        mAdPresenter.getAdByUrl(url, new IAdCallback() {
            @Override
            public void onAdResult(String adInfos) {
                if (callback != null) {
                    callback.onAdResult(adInfos);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + adInfos);
                checkAdRequests();
            }

            @Override
            public void onAdError(String errorCode, String message) {
                if (callback != null) {
                    callback.onAdError(errorCode, message);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + errorCode + "," + message);
                checkAdRequests();
            }
        });
    }

    @Override
    public void getCarouselAd(String mediaSourceName, String carousel_id, String positionId, String adType, IAdCallback callback) {
        initializeAdSdk();
        if (!mAdPrepared) {
            if (mPreparing) {
                synchronized (AdRequests) {
                    AdRequests.add(new AdRequest(AdRequest.TYPE_GET_AD_CAROUSEL, new Object[]{mediaSourceName, carousel_id, positionId, adType, callback}));
                }
            } else {
                callback.onAdError("", "ADSdk初始化失败");
                checkAdRequests();
            }
            return;
        }
        if (mAdPresenter == null) {
            mAdPresenter = new AdContract.AdPresenter(PubLibary.getContext());
        }
        // As in the other query methods, the wrapper notifies the caller and then advances the
        // queue.
        mAdPresenter.getCarouselAd(mediaSourceName, carousel_id, positionId, adType, new IAdCallback() {
            @Override
            public void onAdResult(String adInfos) {
                if (callback != null) {
                    callback.onAdResult(adInfos);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + adInfos);
                checkAdRequests();
            }

            @Override
            public void onAdError(String errorCode, String message) {
                if (callback != null) {
                    callback.onAdError(errorCode, message);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + errorCode + "," + message);
                checkAdRequests();
            }
        });
    }

    @Override
    public void getAdByChannel(String mediaSourceName, String positionID, String carousel_id, String channel_type, String channel_id, String columnID, Map contents, IAdCallback callback) {
        initializeAdSdk();
        if (!mAdPrepared) {
            if (mPreparing) {
                synchronized (AdRequests) {
                    AdRequests.add(new AdRequest(AdRequest.TYPE_GET_AD_BY_CHANNEL, new Object[]{mediaSourceName, positionID, carousel_id, channel_type, channel_id, columnID, contents, callback}));
                }
            } else {
                callback.onAdError("", "ADSdk初始化失败");
                checkAdRequests();
            }
            return;
        }
        if (mAdPresenter == null) {
            mAdPresenter = new AdContract.AdPresenter(PubLibary.getContext());
        }
        // The result is forwarded and the backlog advanced, the same as in the other query
        // methods.
        mAdPresenter.getAdByChannel(mediaSourceName, positionID, carousel_id, channel_type, channel_id, columnID, contents, new IAdCallback() {
            @Override
            public void onAdResult(String adInfos) {
                if (callback != null) {
                    callback.onAdResult(adInfos);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + adInfos);
                checkAdRequests();
            }

            @Override
            public void onAdError(String errorCode, String message) {
                if (callback != null) {
                    callback.onAdError(errorCode, message);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + errorCode + "," + message);
                checkAdRequests();
            }
        });
    }

    @Override
    public void report(String key, String adId, String adUrl, String positionID, String status, String sidType, String rc) {
        initializeAdSdk();
        if (!mAdPrepared) {
            if (mPreparing) {
                synchronized (AdRequests) {
                    AdRequests.add(new AdRequest(AdRequest.TYPE_AD_REPORT, new Object[]{key, adId, adUrl, positionID, status, sidType, rc}));
                }
            } else {
                LogUtils.e("ADSdk初始化失败");
                checkAdRequests();
            }
            return;
        }

        // A one-element array lets the anonymous observer store and later dispose its own
        // subscription, since a captured local must be effectively final.
        final Disposable[] uploadDisposable = {null};
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The SDK report runs on an IO thread, and its boolean result is only logged on
                // the main thread.
                emitter.onNext(AdSDK.getInstance().report(key, adId, adUrl, positionID, status, sidType, rc));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Boolean>() {
              @Override
              public void onSubscribe(Disposable d) {
                  uploadDisposable[0] = d;
              }

              @Override
              public void onNext(Boolean aBoolean) {
                  Log.d("AdRemote", "ad report = " + aBoolean);
              }

              @Override
              public void onError(Throwable e) {
                  // Disposes the subscription on error without advancing the queue. Only
                  // onComplete calls checkAdRequests.
                  if (uploadDisposable[0] != null && !uploadDisposable[0].isDisposed()) {
                      uploadDisposable[0].dispose();
                  }
              }

              @Override
              public void onComplete() {
                  if (uploadDisposable[0] != null && !uploadDisposable[0].isDisposed()) {
                      uploadDisposable[0].dispose();
                  }
                  // The next queued request is replayed only after a report that ends normally.
                  checkAdRequests();
              }
          });
    }

    @Override
    public List<ADItem> parseAdItems(String jsonStr) {
        return ADHelper.getInstance().parseADToAdItems(PubLibary.getContext(), jsonStr);
    }

    @Override
    public String getAdSync(String mediaSourceName, String positionId, String contentId, String seriesId, String seriesType, String carouselId) {
        initializeAdSdk();
        if (!mAdPrepared) {
            LogUtils.e("ADSdk初始化失败");
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // The SDK fills the buffer, and its contents are returned. The result is an empty string
        // if nothing was appended.
        AdSDK.getInstance().getAD(mediaSourceName, positionId, contentId, seriesId, seriesType, carouselId, sb);
        return sb.toString();
    }

    @Override
    public String getLocalAdSync(String gid) {
        initializeAdSdk();
        if (!mAdPrepared) {
            LogUtils.e("ADSdk初始化失败");
            return null;
        }
        StringBuffer sb = new StringBuffer();
        AdSDK.getInstance().getLocalAd(gid, sb);
        return sb.toString();
    }

    /**
     * Records one deferred call: which method to replay and its arguments, in parameter order.
     */
    private static class AdRequest {
        /**
         * These codes are only compared in the switch in checkAdRequests, so each must stay
         * distinct.
         */
        private static final int TYPE_GET_AD_BY_CHANNEL = 0;
        private static final int TYPE_GET_AD_BY_TYPE = 1;
        private static final int TYPE_GET_AD_BY_URL = 2;
        private static final int TYPE_GET_AD = 3;
        private static final int TYPE_GET_AD_CAROUSEL = 4;
        private static final int TYPE_AD_REPORT = 5;

        private int mType;
        /**
         * The array's length and element order are set by the enqueuing method for each type and
         * must match the casts used when replaying.
         */
        private Object[] mArgs;

        AdRequest(int type, Object[] args) {
            mType = type;
            mArgs = args;
        }

        @Override
        public String toString() {
            return "AdRequest{" +
                    "mArgs=" + Arrays.toString(mArgs) +
                    ", mType=" + mType +
                    '}';
        }
    }
}
