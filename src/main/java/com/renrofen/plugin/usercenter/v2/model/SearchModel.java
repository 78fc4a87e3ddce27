/*
 * Runs a keyword search against the remote search API and hands the parsed result back to a view
 * callback. SearchPresenter builds the request from the caller's parameter map plus the app key
 * and channel id from Libs. It does the network call on an IO thread, parses the JSON body into
 * SearchResultBean with Gson, and calls ISearchView.onSearchResult on the Android main thread. The
 * presenter keeps the Disposable of the latest request, so a newer search or destroy() cancels an
 * older one that is still running.
 */
package com.renrofen.plugin.usercenter.v2.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.renrofen.cms.RetryWithDelay;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.bean.SearchResultBean;
import com.renrofen.plugin.usercenter.net.NetClient;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class SearchModel {

    private static final String TAG = "SearchModel";

    /**
     * Gets the outcome of a search. A null argument means no usable result: the parameters were
     * null, the request failed, or the body could not be read or parsed.
     */
    public interface ISearchView {
        void onSearchResult(SearchResultBean searchResultBean);
    }

    interface Presenter {
        void search(Map<String, String> param);

        void destroy();
    }

    /**
     * Holds the view and the current subscription. Call destroy() when the view goes away so that
     * a pending request no longer calls back into it.
     */
    public static class SearchPresenter implements Presenter {

        private ISearchView mSearchView;
        private Context mContext;
        /**
         * Subscription of the latest request. It is swapped in onSubscribe and disposed after a
         * response, an error, a completion or destroy().
         */
        private Disposable mDisposable;

        public SearchPresenter(Context context, ISearchView searchView) {
            mContext = context;
            mSearchView = searchView;
        }

        @Override
        public void destroy() {
            unSubscribe(mDisposable);
        }

        @Override
        public void search(Map<String, String> param) {
            try{

                // Without a view there is nobody to report to, so no request is made at all.
                if (mSearchView == null) {
                    return;
                }

                // A null parameter map is answered at once with a null result, and no network call
                // is made.
                if (param == null) {
                    mSearchView.onSearchResult(null);
                    return;
                }
                // Failed attempts are handed to RetryWithDelay with the arguments 5 and 5 seconds
                // before onError is reached. The work is subscribed on the IO scheduler, so the
                // blocking body read in onNext also happens after observeOn has moved delivery to
                // the main thread.
                NetClient.INSTANCE.getSearchApi()
                        .getSearchKey(Libs.get().getAppKey(), Libs.get().getChannelId(), param)
                        .retryWhen(new RetryWithDelay(5, 5, TimeUnit.SECONDS))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Disposes any earlier request still in flight before storing this
                                // one, so only the most recent search can reach the view.
                                unSubscribe(mDisposable);
                                mDisposable = d;
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {

                                try {
                                    Gson gson = new Gson();
                                    SearchResultBean searchResultBean = NBSGsonInstrumentation.fromJson(gson, responseBody.string(), SearchResultBean.class);
                                    // A body that parses to null is reported as a null result. If
                                    // reading or parsing throws, it is logged and the view gets
                                    // a null result.
                                    if(searchResultBean != null){
                                        mSearchView.onSearchResult(searchResultBean);
                                    }else{
                                        mSearchView.onSearchResult(null);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    Log.e(TAG,"wqs:onNext:Exception:" + e.toString());
                                    mSearchView.onSearchResult(null);
                                }
                                // The search returns a single body, so the subscription is
                                // released right after it is handled.
                                unSubscribe(mDisposable);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Every error that gets past the retry policy ends as a null
                                // result for the view.
                                Log.e("CBoxTV","wqs:onError:" + e.toString());
                                mSearchView.onSearchResult(null);
                                unSubscribe(mDisposable);

                            }

                            @Override
                            public void onComplete() {
                                unSubscribe(mDisposable);
                            }
                        });

            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG,"wqs:requestPage:Exception:" + e.toString());
                mSearchView.onSearchResult(null);
            }
        }

        /**
         * Safe to call more than once. A null or already disposed subscription is ignored.
         */
        public void unSubscribe(Disposable disposable) {
            if (disposable == null || disposable.isDisposed()) {
                return;
            }
            disposable.dispose();
        }
    }
}
