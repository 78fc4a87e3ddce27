package com.renrofen.libs.db;

/**
 * Callers should branch on code, because only 1 means success.
 */
public interface DBCallback<T> {

  /**
   *
   * @param code -1-请求异常,0-操作失败,1-操作成功,-2-未找到结果集,-3-其他
   * @param data
   */
  void onResult(int code, T data);

}
