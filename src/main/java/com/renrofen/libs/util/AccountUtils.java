/*
 * Constants holding the short string code for each login type.
 */
package com.renrofen.libs.util;

public class AccountUtils {

    public static final String LOGIN_PH = "ph";
    public static final String LOGIN_QQ = "qq";
    public static final String LOGIN_WX = "wx";
    public static final String LOGIN_VU = "vu";
}
