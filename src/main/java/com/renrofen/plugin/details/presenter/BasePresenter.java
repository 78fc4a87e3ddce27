/*
 * Tracks RxJava disposables of request executors so that subclasses can cancel them. Untagged
 * executors go into a composite that onStop clears. Tagged executors are kept in a map by model
 * key, and registering a new one disposes the previous one still running for that key.
 */
package com.renrofen.plugin.details.presenter;

import com.renrofen.cms.Executor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public  class BasePresenter {
    protected CompositeDisposable compositeDisposable;
    protected Map<String, Disposable> disposableMap;

    public BasePresenter() {
        compositeDisposable = new CompositeDisposable();
        disposableMap = new HashMap<>();
    }

    /**
     * Executors without a disposable are ignored.
     */
    protected void addExecutor(Executor executor) {
        if(executor.getDisposable()!=null) {
            compositeDisposable.add(executor.getDisposable());
        }
    }

    protected void addExecutor(String model, Executor executor) {
        if(executor.getDisposable()!=null) {
            // put returns the disposable previously stored under the same key. For example, a
            // second request for one model cancels the first, so only the newest stays live.
            Disposable disposable = disposableMap.put(model, executor.getDisposable());
            if(disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    private void clear() {
        if(compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    private void dispose() {
        if(compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Returns true only when a stored disposable for model exists and is not yet disposed; it
     * leaves that disposable running.
     */
    protected  boolean dispose(String model) {
        Disposable disposable = disposableMap.get(model);
        if(disposable != null && !disposable.isDisposed()) {
            return true;
        }
        return false;
    }



    /**
     * clear disposes current members but leaves the composite usable; map-tagged disposables are
     * untouched.
     */
    public void onStop(){
        clear();
    }

    public void onPause(){
    }

    public void onDestory(){
    }
}
