package tv.newtv.screening.common;

/**
 * 加密解密接口
 */
public class Crypto
{
    static {
        System.loadLibrary("screening");
    }

    private static Crypto mInstance;

    public static final int AES_CRYPTO = 0;
    public static final int RSA_CRYPTO = 1;
    public static final int MD5_CRYPTO = 2;

    private Crypto() {

    }

    public static Crypto getInstance() {
        synchronized(Crypto.class) {
            if (mInstance == null) {
                mInstance = new Crypto();
            }

            return mInstance;
        }
    }

    /**
     * 加密
     * @param type 加密类型
     * @param msg 明文
     * @return 密文
     */
    public String encrypt(int type, String msg) {
        return NativeApi.encrypt(type, msg);
    }

    /**
     * 解密
     * @param type 加密类型
     * @param msg 密文
     * @return 明文
     */
    public String decrypt(int type, String msg) {
        return NativeApi.decrypt(type, msg);
    }
}
