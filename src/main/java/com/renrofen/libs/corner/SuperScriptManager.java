/*
 * Holds one static ICorner that callers can replace with registerInstance; getInstance falls back
 * to this class, whose methods do nothing and whose lookup returns null.
 */
package com.renrofen.libs.corner;

import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.ICorner;
import com.renrofen.pub.bean.CornerItem;

public class SuperScriptManager implements ICorner {

  private static ICorner mCorner;

  /**
   * Overwrites any existing instance, including the default, and is not synchronized, unlike
   * getInstance.
   */
  public static void registerInstance(ICorner corner) {
    mCorner = corner;
  }

  private SuperScriptManager() {

  }

  /**
   * Creates the no-op default only when nothing has been registered yet.
   */
  public static synchronized ICorner getInstance() {
    if (mCorner == null) {
      mCorner = new SuperScriptManager();
    }
    return mCorner;
  }

  @Override
  public void processVipSuperScript(Context context, String personTips, String personQrUrl, int containerWidth,
                                    ViewGroup superscriptLayout) {

  }

  @Override
  public void processAdCorner(ViewGroup containerLayout, int containerWidth) {

  }

  @Override
  public CornerItem getSuperscriptInfoById(String id) {
    return null;
  }

  @Override
  public void processSuperScript(Builder builder) {

  }

}
