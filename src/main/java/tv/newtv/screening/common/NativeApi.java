/*
 * Native encrypt and decrypt entry points, each taking a type code and text.
 */
package tv.newtv.screening.common;

public class NativeApi {
    /**
     * 加密工具
     */
    public static native String encrypt(int type, String msg);

    /**
     * 解密工具
     */
    public static native String decrypt(int type, String msg);
}
