package com.renrofen.plugin.usercenter.util;

/**
 * The user centre's name of the app's log helper; all methods are those of pub.utils.LogUtils.
 */
public class LogUtils extends com.renrofen.pub.utils.LogUtils {
}
