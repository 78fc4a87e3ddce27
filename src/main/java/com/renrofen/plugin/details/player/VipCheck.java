/*
 * Holds the vip flag codes and a check for whether a flag means the content must be paid for.
 */
package com.renrofen.plugin.details.player;

public class VipCheck {
    private static final String TAG = "VipCheck";
    /**
     * 会员免费观看
     */
    public static final String VIP_FLAG_VIP = "3";
    /**
     * 单剧购买
     */
    public static final String VIP_FLAG_BUY = "4";
    /**
     * 会员且需购买
     */
    public static final String VIP_FLAG_VIP_BUY = "1";
    /**
     * 免费
     */
    public static final String VIP_FLAG_FREE = "0";

    /**
     * Only "1", "3" and "4" count as paid; null, "0" or any other value returns false.
     */
    public static boolean isPay(String vipFlag){
        return VIP_FLAG_VIP_BUY .equals(vipFlag)
                || VIP_FLAG_VIP.equals(vipFlag)
                || VIP_FLAG_BUY.equals(vipFlag);
    }


    public interface BuyFlagListener{
        void buyFlag(boolean flag);
    }
}
