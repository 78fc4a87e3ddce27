/*
 * Result of bindAlias; code stays -1 when the JSON lacks it.
 */
package com.renrofen.auth.model;

public class LoginBean {
    public int code=-1;
    public String msg;
}
