/*
 * Drives a sequence of ad items through a listener: each non-video item gets a one-second
 * countdown from its play time, while video items are advanced by playback ticks passed to
 * updateTime. When an item's time runs out, the index moves on and notifyChangeAD hands the next
 * item to the listener. If no item or no live listener remains, notifyChangeAD calls cancel
 * instead, which reports completion. currentTime adds up elapsed seconds across all items and is
 * reported together with the total time. loadAd ties image loading to this flow: a successful load
 * starts the countdown and a failed one cancels.
 */
package com.renrofen.libs.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AD {
    /**
     * Elapsed seconds summed over every item played so far; nothing resets it, not even start.
     */
    private int currentTime = 0;

    /**
     * Index into adItems of the item now playing; only start resets it, otherwise it only grows,
     * so past the end getCurrentAdItem returns null.
     */
    private int currentIndex = 0;

    public List<ADItem> adItems;
    /**
     * Total seconds of all items, set by ADParser as the sum of their play times and reported as
     * totalTime.
     */
    public int time;
    private int adTime; //当前广告剩余时间
    /**
     * Held weakly so the listener can be collected; every notify checks get() for null and skips
     * the call then.
     */
    private WeakReference<ADListener> mListener;

    /**
     * Last tick and last video length seen by updateTime; the starting -1 and 9999 let the very
     * first call pass its guard.
     */
    private final int[] timeUpdate = {-1, 9999};

    /**
     * Each subscription made in run starts its own one-second count from the beginning.
     */
    private Observable<Long> observable = Observable.interval(1000, TimeUnit.MILLISECONDS);
    /**
     * Set in onSubscribe and cleared by unSubscribe, so a later run can store its own
     * subscription.
     */
    private Disposable mDisposable;

    /**
     * Package-private, so instances are built within this package, as ADParser does when it fills
     * time and adItems.
     */
    AD() {
    }

    /**
     * 加载广告图片
     */
    public void loadAd(@Nullable ImageView imageView, @NonNull Context context, @NonNull Object url, int placeHolder,
                       int errorHolder, boolean isHasCorner, @Nullable LoadCallback<Drawable> callback) {

        // The item's timer starts only once the image has loaded; a failed load ends the whole
        // sequence through cancel rather than moving to the next item.
        IImageLoader.Builder<Drawable> builder = new IImageLoader.Builder<>(imageView, context, url)
                .setPlaceHolder(placeHolder)
                .setErrorHolder(errorHolder)
                .setHasCorner(isHasCorner)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable bitmap) {
                        if (callback != null) {
                            callback.onSuccess(bitmap);
                        }
                        //如果广告图片加载成功则开始计时更新广告
                        AD.this.run();
                    }

                    @Override
                    public void onFailed(Drawable bitmap) {
                        if (callback != null) {
                            callback.onFailed(bitmap);
                        }
                        //跳过广告
                        AD.this.cancel();
                    }
                });
        ImageLoader.loadImage(builder);
    }

    /**
     * 开始广告计时
     */
    @Deprecated
    public void start() {
        currentIndex = 0;
        notifyChangeAD();
    }

    public boolean isAdHasEvent() {
        ADItem adItem = getCurrentAdItem();
        return !(adItem == null
                || TextUtils.isEmpty(adItem.eventType)
                || !"uri".equals(adItem.eventType)
                || TextUtils.isEmpty(adItem.eventContent));
    }

    public ADItem getCurrentAdItem() {
        // An index out of range, such as after the last item, logs and yields null, which
        // notifyChangeAD and run treat as the end.
        if (adItems.size() > 0 && currentIndex <= adItems.size() - 1) {
            return adItems.get(currentIndex);
        }

        Log.e("AD", "aditem = null , currentIndex=" + currentIndex);
        return null;
    }

    private void notifyTimeChange() {
        if (mListener != null && mListener.get() != null) {
            // Reports elapsed seconds across all items against the total, not the current item's
            // own remaining time.
            mListener.get().onTimeChange(currentTime, time);
        }
    }

    /**
     * 视频外贴是否播放完毕
     */
    public boolean isPlayComplete() {
        if (adItems == null) {
            return true;
        }
        // True once the index has moved past the last item, or on the last item once its
        // remaining time reaches 0. A null list counts as complete.
        return currentIndex >= adItems.size() || (currentIndex == adItems.size() - 1 && adTime == 0);
    }

    private void notifyChangeAD() {
        if (mListener != null && mListener.get() != null) {
            ADItem adItem = getCurrentAdItem();
            if (adItem != null) {
                mListener.get().changeAD(adItem);
                // Video items get no timer here; adTime is only primed for isPlayComplete, and
                // playback then advances through updateTime.
                if (!"video".equals(adItem.AdType)) {
                    // A listener returning true loads the item itself, and the timer is left to
                    // loadAd, whose success starts it.
                    if (!mListener.get().insideLoadAD()) {
                        run();
                    }
                } else {

                    adTime = adItem.PlayTime;

                }
                return;
            }
        }
        // Reached when no live listener or no current item exists, which ends the sequence.
        cancel();
    }

    public void setAdListener(ADListener listener) {
        this.mListener = new WeakReference<>(listener);
    }

    private void unSubscribe() {
        if (mDisposable != null) {
            // Disposing stops further ticks; clearing the field lets the next run store a fresh
            // disposable.
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            mDisposable = null;
        }
    }

    /**
     * 计时
     */
    private void run() {

        ADItem adItem = getCurrentAdItem();
        if (adItem == null) {
            cancel();
            return;
        }
        // Each countdown starts from the item's PlayTime; e.g. PlayTime 5 gives five ticks, after
        // which adTime hits 0 and the next item is loaded.
        adTime = adItem.PlayTime;
        notifyTimeChange();
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Object aLong) {
                        // Runs on the main thread because of observeOn above.
                        currentTime++;
                        adTime--;
                        MainLooper.get().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyTimeChange();
                            }
                        });
                        if (adTime == 0) {
                            // Must come before notifyChangeAD, which may start a new subscription
                            // through run; unsubscribing afterwards would dispose that new one.
                            unSubscribe();
                            currentIndex++;
                            notifyChangeAD();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 取消广告计时
     */
    public void cancel() {

        // The listener's onComplete is posted through MainLooper.get() rather than called inline.
        unSubscribe();

        MainLooper.get().post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && mListener.get() != null) {
                    mListener.get().onComplete();
                }
            }
        });

    }

    /**
     * changeAD is always called inline from notifyChangeAD, while onComplete is always posted
     * through MainLooper.
     */
    public interface ADListener {
        /**
         * 广告时间变化,包括广告图片
         *
         * @param currentTime 当前时间s
         * @param totalTime   广告总时间s
         */
        void onTimeChange(int currentTime, int totalTime);

        /**
         * 广告播放完毕
         */
        void onComplete();

        /**
         * 广告切换
         */
        void changeAD(ADItem adItem);

        /**
         * 是否由监听方自行加载广告，为true时切换广告后不自动开始计时
         */
        default boolean insideLoadAD() {
            // With this default, notifyChangeAD starts each non-video item's timer itself.
            return false;
        }

    }

    /**
     * 更新当前时间
     */
    public void updateTime(int tick, int videoLength) {
        // A tick of 0 marks a new video, so the previous tick is reset to 0 and this call adds no
        // time.
        if (tick == 0) {
            timeUpdate[0] = 0;
        }
        int before = timeUpdate[0];
        // Ignores ticks once the stored tick has reached the stored length; e.g. after tick 15 of
        // a 15-second video, tick 16 fails 16 <= 15 until a tick 0 resets the pair.
        if (before + 1 <= timeUpdate[1]) {
            // Adds the seconds since the previous tick; a smaller tick, as after seeking back,
            // subtracts.
            currentTime += tick - before;

            // Compared with the previous call's length, since timeUpdate[1] is stored only below;
            // for length 15, ticks up to 14 give at most 14, and tick 15 gives 15 and moves to the
            // next item.
            int after = Math.max(before + 1, tick);
            if (after >= timeUpdate[1]) {
                unSubscribe();
                currentIndex++;
                notifyChangeAD();
            }

            MainLooper.get().post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null && mListener.get() != null) {
                        mListener.get().onTimeChange(currentTime, time);
                    }
                }
            });
            // Stored after the checks, so the next call compares against this tick and length.
            timeUpdate[0] = tick;
            timeUpdate[1] = videoLength;
        }
    }
}
