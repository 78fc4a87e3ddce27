/*
 * Holds the process-wide INavigation and creates an inert default when none has been registered.
 * The default ignores attach, detach and the setters, returns empty strings for the UUID and
 * title, and reports no page as current.
 */
package com.renrofen.invoker;

import com.renrofen.INavigation;
import com.renrofen.libs.callback.NavigationChange;

/**
 * 框架层控制类
 */
public final class Navigation implements INavigation{
  /**
   * Because the constructor is private, only get and registerInstance can set this value.
   */
  private static INavigation mInstance;
  public static final int VERSION=3;//版本号
  public static void registerInstance(INavigation navigation){
    mInstance = navigation;
  }

  public static synchronized INavigation get(){
    if(mInstance==null){
      mInstance = new Navigation();
    }
    return mInstance;
  }

  //将单例模式设置为私有
  private Navigation(){

  }

  @Override
  public void attach(NavigationChange navigationChange) {

  }

  @Override
  public void detach(NavigationChange navigationChange) {

  }

  @Override
  public String getCurrentUUID() {
    return "";
  }

  @Override
  public void setCurrentUUID(String secondUUID) {

  }

  @Override
  public String getCurrentNavTitle() {
    return "";
  }

  @Override
  public void setCurrentNavTitle(String secondTitle) {

  }

  @Override
  public boolean isCurrentPage(String pageId) {
    return false;
  }

  @Override
  public void setScrollState(int state) {

  }
}
