/*
 * Every public method turns its arguments into one blocking SDK call. The call fills a
 * StringBuffer and returns an int code. Code and text travel as a two-element array, code first
 * and text second, to deliver. deliver picks between the callback's result and error paths. A
 * thrown exception skips deliver and reaches onAdError with an empty code and the exception's
 * message.
 */
package com.renrofen.pub;

import android.content.Context;

import com.renrofen.pub.ad.IAdCallback;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tv.pelbevex.adsdk.AdSDK;

/**
 * Ad requests through the ad SDK: each request runs off the main thread and its callback comes
 * back on the main thread, with the SDK's JSON or, when the SDK wrote nothing, an error with its
 * return code.
 */
public class AdContract {

    public static class AdPresenter {

        private final Context mContext;

        public AdPresenter(Context context) {
            mContext = context;
        }

        public void getAd(String p1, String p2, String p3, String p4, String p5, String p6, IAdCallback callback) {
            request(p1, p2, p3, p4, p5, p6, callback);
        }

        public void getAdByType(String p1, String p2, String p3, Map contents, IAdCallback callback) {
            // p4 and p5 are passed as null. Because extend gets no prefix, p6 becomes the contents
            // alone.
            request(p1, p2, p3, null, null, extend(null, contents), callback);
        }

        /**
         * The ads of a local (pre-loaded) ad space.
         */
        public void getAdByUrl(final String url, final IAdCallback callback) {
            Observable.fromCallable(() -> {
                StringBuffer sb = new StringBuffer();
                // getLocalAd writes the ads into sb and returns a code. Both are packed into the
                // array so deliver can choose between result and error.
                int code = AdSDK.getInstance().getLocalAd(url, sb);
                return new Object[]{code, sb.toString()};
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> deliver(result, callback),
                            e -> callback.onAdError("", String.valueOf(e.getMessage())));
        }

        public void getCarouselAd(String p1, String p2, String p3, String p4, IAdCallback callback) {
            request(p1, p2, p3, p4, null, null, callback);
        }

        public void getAdByChannel(String p1, String p2, String p3, String p4, String p5, String p6,
                                   Map contents, IAdCallback callback) {
            // p6 and contents are merged into one string. For example, p6 "x=1" with contents
            // {y=2} gives "x=1&y=2".
            request(p1, p2, p3, p4, p5, extend(p6, contents), callback);
        }

        /**
         * p6 followed by the contents as "key=value&..." pairs.
         */
        private String extend(String p6, Map contents) {
            StringBuilder builder = new StringBuilder();
            if (p6 != null) {
                builder.append(p6);
            }
            if (contents != null) {
                for (Object key : contents.keySet()) {
                    // The separator is added only once the builder holds something, so the string
                    // never starts with "&". With neither p6 nor contents, the result is "".
                    if (builder.length() > 0) {
                        builder.append("&");
                    }
                    // Pairs follow the map's iteration order, and values are appended without
                    // encoding. A null value appends the text "null".
                    builder.append(key).append("=").append(contents.get(key));
                }
            }
            return builder.toString();
        }

        private void request(final String p1, final String p2, final String p3, final String p4,
                             final String p5, final String p6, final IAdCallback callback) {
            // fromCallable defers the SDK call until subscription. subscribeOn runs that call on
            // the io scheduler, and observeOn moves both callbacks to the main thread.
            Observable.fromCallable(() -> {
                StringBuffer sb = new StringBuffer();
                int code = AdSDK.getInstance().getAD(p1, p2, p3, p4, p5, p6, sb);
                return new Object[]{code, sb.toString()};
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> deliver(result, callback),
                            e -> callback.onAdError("", String.valueOf(e.getMessage())));
        }

        private void deliver(Object[] result, IAdCallback callback) {
            // A null callback drops the result silently.
            if (callback == null) {
                return;
            }
            String json = (String) result[1];
            // Empty or null text counts as no ad, whatever the code says. The code is reported
            // only in that case.
            if (json != null && !json.isEmpty()) {
                callback.onAdResult(json);
            } else {
                // result[0] is the boxed int code, so String.valueOf gives its decimal text; for
                // example, -1 gives "-1".
                callback.onAdError(String.valueOf(result[0]), "no ad");
            }
        }
    }
}
