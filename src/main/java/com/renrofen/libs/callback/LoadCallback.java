package com.renrofen.libs.callback;

import android.support.annotation.Nullable;

/**
 * The failure callback reuses type T, and its argument may be null.
 */
public interface LoadCallback<T> {

  /**
   * 加载成功
   *
   * @param data
   */
  void onSuccess(T data);

  /**
   * 加载失败
   *
   * @param error
   */
  void onFailed(@Nullable T error);

}
