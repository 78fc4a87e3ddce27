/*
 * Holds one process-wide instance of the implemented interface. registerInstance replaces it, and
 * get() lazily falls back to this class, whose prepare returns false and whose jump does nothing.
 */
package com.renrofen;

public class TencentCP implements ITencentCp {

    private static ITencentCp mTencentCp;

    public static synchronized void registerInstance(ITencentCp tecentCp) {
        mTencentCp = tecentCp;
    }

    public static synchronized ITencentCp get() {
        if (mTencentCp == null) {
            mTencentCp = new TencentCP();
        }
        return mTencentCp;
    }

    @Override
    public boolean prepare(String cid, String livePid) {
        return false;
    }

    @Override
    public void jump(String sid) {

    }
}
