package com.renrofen.plugin.usercenter.util;

/**
 * The user centre's name of the numeric log upload; all methods are those of
 * pub.uplog.util.LogUploadUtils.
 */
public class LogUploadUtils extends com.renrofen.pub.uplog.util.LogUploadUtils {
}
