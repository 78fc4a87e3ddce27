package com.renrofen.libs.uc;

/**
 * Only a boolean is passed, and no reason accompanies a denial.
 */
public interface IProgramRightCallback {
    /**
     * 是否有权限
     * @param programRight 是否有限
     */
    void programRightCallback(boolean programRight);
}
